package relay;

import com.google.android.gms.gcm.GcmDelivery;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the push relay server that client/Constants.SERVER_URL names and that can't be had.
 * A small HTTP server on this machine for client/ServerUtilities (form-encoded POSTs):
 * <ul>
 * <li>{@code register} (name, regId): keeps the device's registration id under its name,
 * "email/LocalName", case ignored;</li>
 * <li>{@code send} (from, to, message): hands the message for the device registered as "to" to the
 * GCM stand-in's delivery, with the extras message, senderEmail and receiverEmail; 404 when no
 * device is registered under that name, 502 when it can't be reached;</li>
 * <li>{@code checkuser} (email, name, regId): the trial. This replacement always refuses (403) and
 * never starts a trial by itself;</li>
 * <li>{@code userinfo} and {@code userdata}: the reports of a user, kept under the name.</li>
 * </ul>
 * Start: {@code java -cp target/classes relay.RelayServer [port]} (default 8080); the app's
 * preference "ServerURL" is then set to the address it prints.
 */
public class RelayServer {

	private final HttpServer server;
	private final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();

	public RelayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				Map<String, String> params = GcmDelivery.decode(GcmDelivery.readAll(in));
				in.close();
				String path = exchange.getRequestURI().getPath();
				int status = "POST".equals(exchange.getRequestMethod())
						? answer(path.substring(path.lastIndexOf('/') + 1), params) : 405;
				exchange.sendResponseHeaders(status, -1);
				OutputStream out = exchange.getResponseBody();
				out.close();
			}
		});
	}

	public RelayServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address to give the app, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The registration id kept under a name, null when there is none. */
	public String registration(String name) {
		return registrations.get(name.toLowerCase());
	}

	/** What a user reported, null when nothing. */
	public Map<String, String> user(String name) {
		return users.get(name.toLowerCase());
	}

	private int answer(String endpoint, Map<String, String> p) {
		if (endpoint.equals("register")) {
			if (!p.containsKey("name") || !p.containsKey("regId")) return 400;
			registrations.put(p.get("name").toLowerCase(), p.get("regId"));
			return 200;
		}
		if (endpoint.equals("send")) {
			if (!p.containsKey("from") || !p.containsKey("to") || !p.containsKey("message")) return 400;
			String regId = registrations.get(p.get("to").toLowerCase());
			if (regId == null) return 404;
			Map<String, String> data = new LinkedHashMap<String, String>();
			data.put("message", p.get("message"));
			data.put("senderEmail", p.get("from"));
			data.put("receiverEmail", p.get("to"));
			try {
				GcmDelivery.send(regId, data);
				return 200;
			} catch (IOException e) {
				return 502;
			}
		}
		if (endpoint.equals("checkuser")) return 403;
		if (endpoint.equals("userinfo") || endpoint.equals("userdata")) {
			if (!p.containsKey("name")) return 400;
			String name = p.remove("name").toLowerCase();
			Map<String, String> user = users.get(name);
			if (user == null) users.put(name, user = new ConcurrentHashMap<String, String>());
			if (endpoint.equals("userdata")) user.put(String.valueOf(p.get("event")), String.valueOf(p.get("value")));
			else user.putAll(p);
			return 200;
		}
		return 404;
	}

	public static void main(String[] args) throws IOException {
		RelayServer relay = new RelayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("Relay server at " + relay.url());
	}
}
