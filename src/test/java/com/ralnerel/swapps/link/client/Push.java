package com.ralnerel.swapps.link.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralnerel.swapps.link.H;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import relay.RelayServer;

/** Test support: the relay replacement in-process, the push identity, and what push delivers here. */
public class Push {

	public final Context ctx;
	public final RelayServer relay;
	/** The pushes delivered to this app, as GCM broadcasts them. */
	public final List<Intent> delivered = new CopyOnWriteArrayList<Intent>();

	/** Phone "Ph" linked to watch "Watch" under me@example.com, pushcom on, the app pointed at a new relay. */
	public Push(Context ctx) throws Exception {
		this.ctx = ctx;
		relay = new RelayServer(0).start();
		H.SaveString(ctx, ServerUtilities.PROPERTY_SERVER_URL, relay.url());
		H.SaveString(ctx, "EmailForPush", "me@example.com");
		H.SaveString(ctx, "LocalName", "Ph");
		H.SaveString(ctx, "LinkName", "Watch");
		H.SaveBoolean(ctx, "pushcom", true);
		IntentFilter filter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
		filter.addCategory(ctx.getPackageName());
		ctx.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				delivered.add(intent);
			}
		}, filter);
	}

	/** Plays another device under this e-mail: its pushes come to this app too. */
	public void registerDevice(String name) throws Exception {
		ServerUtilities.register(ctx, "me@example.com/" + name,
				GoogleCloudMessaging.getInstance(ctx).register(Constants.SENDER_ID));
	}

	/** The messages pushed to a device name, in order. */
	public String pushedTo(String name, int index) {
		int i = 0;
		for (Intent intent : delivered)
			if (intent.getStringExtra("receiverEmail").equalsIgnoreCase("me@example.com/" + name) && i++ == index)
				return intent.getStringExtra("message");
		return null;
	}

	/** Counts the "BTStatus" intents with a code, received locally or globally as the main screen gets them. */
	public AtomicInteger toldMain(final int code) {
		final AtomicInteger told = new AtomicInteger();
		BroadcastReceiver main = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("action", 0) == code) told.incrementAndGet();
			}
		};
		LocalBroadcastManager.getInstance(ctx).registerReceiver(main, new IntentFilter("BTStatus"));
		ctx.registerReceiver(main, new IntentFilter("BTStatus"));
		return told;
	}

	/** Lets the calls still on their way to the relay end here, so that nothing they post reaches the next test. */
	public void stop() throws Exception {
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("relay") && t.getState() == Thread.State.RUNNABLE) return false;
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle();
		relay.stop();
	}

	/** Runs the main looper until the condition holds (background work included), at most 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
		}
		fail("timed out");
	}
}
