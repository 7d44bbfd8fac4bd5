package com.google.android.gms.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves.
 * The device side of the push service, with the members the app calls: register gives this
 * device a registration id, and a message sent to that id (by {@link GcmDelivery}, the server
 * side) comes to the app as the broadcast com.google.android.c2dm.intent.RECEIVE, its data as
 * String extras, as the real service delivers it. Here the id is the address of a small HTTP
 * endpoint on this machine, opened by the first register of the process.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** The extra that carries the message type of a delivery; a plain message has none. */
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static HttpServer endpoint;
	private static final Map<String, Context> devices = new ConcurrentHashMap<String, Context>();

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** A new registration id for this app; messages sent to it are delivered to the app. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) throw new IOException("SERVICE_NOT_AVAILABLE");
		String token = UUID.randomUUID().toString();
		devices.put(token, context);
		return "http://127.0.0.1:" + endpoint().getAddress().getPort() + "/gcm/" + token;
	}

	/** The message type of a received intent: MESSAGE_TYPE_MESSAGE unless the delivery says otherwise. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	public void close() {
	}

	private static synchronized HttpServer endpoint() throws IOException {
		if (endpoint == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/gcm/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					String path = exchange.getRequestURI().getPath();
					Context device = devices.get(path.substring(path.lastIndexOf('/') + 1));
					InputStream in = exchange.getRequestBody();
					Map<String, String> data = GcmDelivery.decode(GcmDelivery.readAll(in));
					in.close();
					if (device != null) {
						// One delivery at a time: the next request waits until this broadcast is done.
						CountDownLatch done = new CountDownLatch(1);
						deliver(device, data, done);
						try {
							done.await(5, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					exchange.sendResponseHeaders(device == null ? 404 : 200, -1);
					OutputStream out = exchange.getResponseBody();
					out.close();
				}
			});
			server.start();
			endpoint = server;
		}
		return endpoint;
	}

	/** Hands the data to the app on its main thread, as the ordered RECEIVE broadcast. */
	private static void deliver(final Context device, Map<String, String> data, final CountDownLatch done) {
		final Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(device.getPackageName());
		intent.addCategory(device.getPackageName());
		for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				device.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
					public void onReceive(Context context, Intent result) {
						done.countDown();
					}
				}, null, Activity.RESULT_OK, null, null);
			}
		});
	}
}
