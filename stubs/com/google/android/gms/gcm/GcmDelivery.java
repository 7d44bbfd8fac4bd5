package com.google.android.gms.gcm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the server side of Google Cloud Messaging (not a class of Google's library): it
 * hands a message to the device that holds a registration id made by
 * {@link GoogleCloudMessaging#register}. The relay replacement (stubs/relay) calls it. Plain
 * Java, so that the relay runs outside Android.
 */
public final class GcmDelivery {

	private GcmDelivery() {
	}

	/** Delivers the data to the device; an IOException when the device can't be reached or has no such id. */
	public static void send(String registrationId, Map<String, String> data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(registrationId).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode(data).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) throw new IOException("Delivery failed with error code " + status);
		} finally {
			conn.disconnect();
		}
	}

	/** Form encoding (UTF-8) of the data. */
	public static String encode(Map<String, String> data) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	public static Map<String, String> decode(String body) throws UnsupportedEncodingException {
		Map<String, String> data = new LinkedHashMap<String, String>();
		if (body.length() == 0) return data;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) data.put(URLDecoder.decode(pair, "UTF-8"), "");
			else data.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return data;
	}

	public static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
		return bytes.toString("UTF-8");
	}
}
