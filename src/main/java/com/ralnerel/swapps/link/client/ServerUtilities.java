package com.ralnerel.swapps.link.client;

import android.content.Context;
import android.os.Build;

import com.ralnerel.swapps.link.H;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the push relay server: form-encoded POSTs to the address in the preference
 * "ServerURL" (default Constants.SERVER_URL). A device is known there as "email/LocalName".
 * Every call blocks: run it off the main thread. A refusal or an unreachable server is an
 * IOException.
 */
public final class ServerUtilities {

    /** The preference that points the app at a relay server. */
    public static final String PROPERTY_SERVER_URL = "ServerURL";

    private ServerUtilities() {
    }

    /** Keeps the registration id of this device under its name on the server. */
    public static void register(Context ctx, String name, String regId) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", name);
        params.put("regId", regId);
        post(ctx, "register", params);
    }

    /** Sends a text to the linked device. */
    public static void send2(String text, Context ctx) throws IOException {
        send(ctx, H.ReadString(ctx, "LinkName", ""), text);
    }

    /** Sends a text to the device of this e-mail named toName (LinkName, or LocalName for this one). */
    public static void send(Context ctx, String toName, String text) throws IOException {
        String email = H.getEmailPush(ctx);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("from", email + "/" + H.ReadString(ctx, "LocalName", ""));
        params.put("to", email + "/" + toName);
        params.put("message", text);
        post(ctx, "send", params);
    }

    /** Asks the server for this user's trial; its answer comes back as a FirstInstall push. */
    public static void checkUser(Context ctx) throws IOException {
        Map<String, String> params = user(ctx);
        params.put("regId", H.ReadString(ctx, GcmUtil.PROPERTY_REG_ID, ""));
        post(ctx, "checkuser", params);
    }

    /** Reports the user, the app's version and the device. */
    public static void sendUserInfo(Context ctx) throws IOException {
        Map<String, String> params = user(ctx);
        params.put("version", String.valueOf(appVersion(ctx)));
        params.put("model", String.valueOf(Build.MODEL));
        post(ctx, "userinfo", params);
    }

    /** Reports an event of the user, e.g. "GoogleVoiceInstall". */
    public static void sendUserData(Context ctx, String event, String value) throws IOException {
        Map<String, String> params = user(ctx);
        params.put("event", event);
        params.put("value", value);
        post(ctx, "userdata", params);
    }

    private static Map<String, String> user(Context ctx) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("email", H.getEmailPush(ctx));
        params.put("name", H.getEmailPush(ctx) + "/" + H.ReadString(ctx, "LocalName", ""));
        return params;
    }

    private static int appVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void post(Context ctx, String endpoint, Map<String, String> params) throws IOException {
        String server = H.ReadString(ctx, PROPERTY_SERVER_URL, Constants.SERVER_URL);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(new URL(server), endpoint).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            if (status != 200) throw new IOException("Post to " + endpoint + " failed with error code " + status);
        } finally {
            conn.disconnect();
        }
    }
}
