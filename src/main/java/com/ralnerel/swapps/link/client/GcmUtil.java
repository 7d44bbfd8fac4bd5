/*
 * Manages this device's GCM registration. The constructor registers when no id is stored or the
 * DoRegister flag is set; otherwise it broadcasts success at once. Registration runs in an
 * AsyncTask that retries with exponential backoff, registers the id with the server under
 * email/localName, and stores it with the app version and an expiry. Each outcome is broadcast as
 * a REGISTER intent with status 1 or 0. cleanup cancels a pending task and closes the GCM client.
 */
package com.ralnerel.swapps.link.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralnerel.swapps.link.H;

import java.io.IOException;
import java.util.Random;

public class GcmUtil {


    /**
     * 1000 * 3600 * 24 * 7 is 604,800,000 ms, which is below the int limit, so computing it in int
     * arithmetic cannot overflow.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static final String TAG = "GcmUtil";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME =
            "onServerExpirationTimeMs";
    private GoogleCloudMessaging gcm;
    /**
     * This field is static, so each new GcmUtil replaces the context used by every instance and by
     * the background task.
     */
    static Context ctx;
    private SharedPreferences prefs;
    private static String memail;
    private static String mlocalName;



    private String islogenabled = "";

    private AsyncTask<Void, Void, Boolean> registrationTask;

    public GcmUtil(Context ctx1) {


        ctx = ctx1;

        islogenabled = H.checkisLogisEnbaled(ctx, TAG);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        H.MyLog(ctx, islogenabled, TAG, "GcmUtil");
        memail =  H.ReadString(ctx,"EmailForPush","");
        mlocalName =  H.ReadString(ctx,"LocalName","");
        String regid = prefs.getString(PROPERTY_REG_ID, "");
        Log.i("test", String.valueOf(regid.length()));
        Log.i("regid", regid);

        // Registers when no id is stored or DoRegister is set. The flag is cleared only after
        // registration succeeds. gcm is still null here, so doInBackground fetches its own
        // instance.
        if ((regid.length() == 0)|H.ReadBoolean(ctx,"DoRegister",false)) {
            Log.i("regid", "1");
            registerBackground();
        } else {
            Log.i("regid", "2");
            broadcastStatus(true);
        }
        gcm = GoogleCloudMessaging.getInstance(ctx);
    }

    /**
     * Returns empty when no id is stored, when the app version differs, or when the id has
     * expired. A missing version reads as Integer.MIN_VALUE, so it never matches a real
     * versionCode.
     */
    private String getRegistrationId() {
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            return "";
        }
        int registeredVersion =
                prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            return "";
        }
        return registrationId;
    }

    private void setRegistrationId(String regId) {
        int appVersion = getAppVersion();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // The expiry is seven days from the moment the id is saved.
        long expirationTime =
                System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;


        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        // commit writes synchronously, so the id is persisted before the task returns TRUE.
        editor.commit();
    }

    private int getAppVersion()  {
        try {
            PackageInfo packageInfo =
                    ctx.getPackageManager().getPackageInfo(
                            ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package failing is treated as fatal rather than returned as
            // a version.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private boolean isRegistrationExpired() {
        long expirationTime =
                prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }

    @SuppressWarnings("unchecked")
    private void registerBackground() {
    registrationTask   = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String regid = null;
                // The first wait is 2000 to 2999 ms and doubles after each failure. Over 5
                // attempts there are four waits, for example 2000, 4000, 8000 and 16000 ms, and
                // there is no wait after the last attempt.
                long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
                for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(ctx);
                        }
                        Log.i("registerBackground",mlocalName);
                        regid = gcm.register(Constants.SENDER_ID);
                        Log.i("register",regid);
                        // The server receives the id keyed by the stored email and local name
                        // joined with a slash.
                        ServerUtilities.register(ctx, memail+"/"+mlocalName, regid);
                        H.showToastMessageLongTest(ctx, "Registration was ok" + regid);

                        // This runs only after both register calls return, so an IOException from
                        // either one leaves the stored id and the DoRegister flag unchanged, and
                        // the next attempt repeats both calls.
                        setRegistrationId(regid);
                        H.SaveBoolean(ctx,"DoRegister",false);
                        return Boolean.TRUE;
                    } catch (IOException ex) {
                        Log.e(TAG, "Failed to register on attempt " + i + ":" + ex);
                        H.showToastMessageLongTest(ctx,"Failed to register on attempt " + i + ":" + ex);

                        if (i == MAX_ATTEMPTS) {
                            break;
                        }
                        try {

                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {
                            // Restores the interrupt flag and goes on to the next attempt without
                            // the full wait.
                            Thread.currentThread().interrupt();
                        }
                        backoff *= 2;
                    }
                }
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                // Runs on the main thread with TRUE or FALSE from doInBackground.
                broadcastStatus(status);
            }

        };
        registrationTask.execute(null, null, null);
    }

    private void broadcastStatus(boolean status) {
        Intent intent = new Intent("com.ralnerel.swapps.link.REGISTER");
        // The receiver gets 1 for success and 0 for failure; the constructor's shortcut sends 1
        // without any network call.
        intent.putExtra("status", status ? 1 : 0);
        ctx.sendBroadcast(intent);
    }

    public void cleanup() {
        if (registrationTask != null) {
            // cancel(true) may interrupt a backoff sleep; the loop then keeps going, since the
            // interrupt is only re-flagged.
            registrationTask.cancel(true);
        }
        if (gcm != null) {
            gcm.close();
        }


    }
}
