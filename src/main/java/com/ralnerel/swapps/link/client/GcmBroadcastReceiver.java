/*
 * Handles incoming GCM broadcasts while holding a partial wake lock for all of onReceive.
 * Send-error and deleted types raise a notification. Any other type carries a message extra that
 * is either a FirstInstall record, which stores the trial start and end dates and shows trial
 * dialogs, or a From:/Message: payload. That payload may also carry remote battery, mobile, wifi
 * and missed-call figures, and its text either records a self-ping or, when sender and recipient
 * pass the checks, becomes a PUSH message handed to H.NewAction. The link and local names are
 * reloaded from the default shared preferences into static fields on every broadcast.
 */
package com.ralnerel.swapps.link.client;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;

public class GcmBroadcastReceiver extends  BroadcastReceiver {
    public static final String REG_ID = "regId";




    private static final String TAG = "GcmBroadcastReceiver";


    private Context ctx;
    public static final String SENDER_EMAIL = "senderEmail";
    public static final String RECEIVER_EMAIL = "receiverEmail";
    public static final String MESSAGE = "message";
    private Action mAction = null;
    private String islogenabled="";

    static SharedPreferences preferences;
    private static String mlinkNumber;
    private static String mlocalName;
    private static String mlinkName;

    @Override
    public void onReceive(Context context, Intent intent) {

        // sendNotification has no context parameter, so it depends on this field being set first
        // in each onReceive.
        ctx = context;
        islogenabled = H.checkisLogisEnbaled(ctx, "GcmBroadcastReceiver");
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        mlinkNumber = preferences.getString("LinkNumber", "");
        mlocalName = preferences.getString("LocalName", "");
        mlinkName = preferences.getString("LinkName", "");

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is released in the finally block, so the early returns below still release it.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GcmBroadcastReceiver");
        mWakeLock.acquire();

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

            String messageType =
                    gcm.getMessageType(intent);

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error", false);
                H.showToastMessageLongTest(context,"GcmBroadcastReceiver Send error");
                H.MyLog(context, islogenabled, "GcmBroadcastReceiver", "MESSAGE_TYPE_SEND_ERROR");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                H.showToastMessageLongTest(context, "GoogleCloudMessaging MESSAGE_TYPE_DELETED");
                H.MyLog(context, islogenabled, "GcmBroadcastReceiver", "MESSAGE_TYPE_DELETED");
                sendNotification("Deleted messages on server",false);
            } else {

                String msg = intent.getStringExtra(MESSAGE);
                intent.getStringExtra(SENDER_EMAIL);
                intent.getStringExtra(RECEIVER_EMAIL);
                // A broadcast with no message extra is acknowledged and ignored; the finally block
                // still releases the lock.
                if (msg == null) {
                    setResultCode(Activity.RESULT_OK);
                    return;
                }

                H.SaveString(context, "lasttimeregister", H.getTime());
                H.showToastMessageLongTest(context, "GcmBroadcastReceiver" + msg);
                Log.i("reception Push", msg);
                int positionfrom;
                int positionmessage;
                String from;
                String to;
                String message;

                if (msg.contains("FirstInstall")) {
                    // Keeps everything after the first colon, so the time part's own colons
                    // survive and the remainder must match yyyy/MM/dd HH:mm:ss for the date
                    // parsing below.
                    int pos = msg.indexOf(":");
                    msg = msg.substring(pos + (1));
                    H.MyLog(context, islogenabled, "FirstInstall", msg);

                    H.SaveString(context, "firstinstalldate2", msg);
                    H.SaveBoolean(context, "checkuserrequested", false);

                    // The trial end is the start plus 30 days, stored without seconds as
                    // yyyy/MM/dd HH:mm.
                    String enddate = H.addDaystoDateasStringtoString(msg, "yyyy/MM/dd HH:mm:ss", 30);
                    enddate = H.convertStringDateToAnotherFormat(enddate, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm");
                    H.MyLog(context, islogenabled, "enddate", enddate);
                    H.SaveString(context, "EndTrialDate", enddate);

                    // Dialogs go to the static MainActivity.ctx rather than the receiver's
                    // context.
                    H.messageInfo(MainActivity.ctx,
                            R.string.information,
                            R.string.ifyouhaveanyproblemdon,
                            "startingtrialperiod",
                            true,
                            false);


                    // When H.getDelaiinDays returns more than 1, the start date is shown as
                    // dd/MM/yyyy; otherwise the "starting today" text is shown.
                    if (H.getDelaiinDays(H.convertStringToDate(msg,"yyyy/MM/dd HH:mm:ss"))>1) {
                        msg = H.convertStringDateToAnotherFormat(msg, "yyyy/MM/dd HH:mm:ss","dd/MM/yyyy");
                        H.messageInfo(MainActivity.ctx,
                                R.string.trialperiod,
                                context.getString(R.string.your30daystrialperiodhasstartedthe) + " " + msg,
                                "startingtrialperiod",
                                true,
                                false);
                    } else {
                        H.messageInfo(MainActivity.ctx,
                                R.string.trialperiod,
                                R.string.your30daystrialperiodisstartingtoday,
                                "startingtrialperiod",
                                true,
                                false);
                    }

                } else {
                    // Payload: <from>From:<to>[Bat:<bat>;<3g>;<wifi>[;<missed>]]Message:<text>
                    positionfrom = msg.indexOf("From:");
                    positionmessage = msg.indexOf("Message:");
                    // Requires "From:" to be present and "Message:" to start no earlier than the
                    // end of "From:", with at least two characters after it. For example, in
                    // "AFrom:BMessage:xy" positionfrom is 1 and positionmessage is 7; 15 is not
                    // greater than 16, so parsing continues.
                    if (positionfrom < 0 || positionmessage < positionfrom + 5
                            || positionmessage + 8 > msg.length() - 1) {
                        setResultCode(Activity.RESULT_OK);
                        return;
                    }
                    // The sender is everything before the first "From:".
                    from = msg.substring(0, positionfrom);
                    int positionBat = msg.indexOf("Bat:");
                    // Only a "Bat:" that falls between the end of "From:" and "Message:" is used.
                    // Because indexOf finds the first match, a "Bat:" inside the sender name
                    // causes the section to be skipped.
                    if (positionBat >= positionfrom + 5 && positionBat + 4 <= positionmessage) {
                        to = msg.substring(positionfrom + 5, positionBat);
                        String remotebattery = msg.substring(positionBat + 4, positionmessage);
                        // For example, "80;2;3" gives battery 80, mobile 2, wifi 3 and missed
                        // calls 0. A fourth field sets missed calls, and any fields after it are
                        // ignored.
                        String[] Status = remotebattery.split(";");
                        int remotebat;
                        int remote3g;
                        int remotewifi;
                        int remotemissedcall = 0;
                        try {
                            // Too few fields, or any non-numeric field (including one with
                            // spaces), drops the whole message with RESULT_OK before anything is
                            // saved.
                            if (Status.length < 3) {
                                setResultCode(Activity.RESULT_OK);
                                return;
                            }
                            remotebat = Integer.parseInt(Status[0]);
                            remote3g = Integer.parseInt(Status[1]);
                            remotewifi = Integer.parseInt(Status[2]);
                            if (Status.length > 3) remotemissedcall = Integer.parseInt(Status[3]);
                        } catch (NumberFormatException e) {
                            setResultCode(Activity.RESULT_OK);
                            return;
                        }
                        // This runs before RemoteBatLevel is overwritten below, so it still sees
                        // the previously stored level.
                        H.testIfRemoteBatupdated(context, remotebat);
                        H.SaveInt(context, "RemoteBatLevel", remotebat);
                        H.SaveInt(context, "Remote3GLevel", remote3g);
                        H.SaveInt(context, "RemoteWifiLevel", remotewifi);
                        H.SaveInt(context, "remotemissedcall", remotemissedcall);



                    } else
                        to = msg.substring(positionfrom + 5, positionmessage);

                    H.MyLog(context, islogenabled, TAG, "GcmBroadcastReceiver1"  );

                    // These space-free copies are used only to check for blank names; the name
                    // comparisons below use the original strings.
                    String Testto = to.replace(" ", "");
                    String Testfrom = from.replace(" ", "");


                    // Drops the final character of the payload, so in the example above message is
                    // "x".
                    message = msg.substring(positionmessage + 8, msg.length() - 1);

                    // The match is on a substring, so any text containing PingSelf is treated as a
                    // ping and is never delivered as a message.
                    if (message.contains("PingSelf")) {
                        H.MyLog(context, islogenabled, TAG, "ping");
                        H.SaveString(context, "LastPingSelf", H.getTime());
                        int PUshStatutLocal = H.ReadInt(context, "PushStatutLocal", 1);
                        // Code 16 is sent to main only when the stored status changes to 1, not on
                        // every ping.
                        if (PUshStatutLocal != 1) {
                            H.SaveInt(context, "PushStatutLocal", 1);
                            H.SendIntentToMain(context, 16, 0);
                        }
                    } else {
                        boolean test0 = to.toLowerCase().equals(mlocalName.toLowerCase());
                        boolean test1 = to.toLowerCase().equals(mlinkName.toLowerCase());
                        // The recipient must equal the local name or the link name, ignoring case,
                        // and must not be blank. Since both stored names default to empty, the
                        // blank check stops an empty recipient from matching an unset name.
                        boolean testto = (test0 | test1) & (Testto.length() != 0);
                        if ((Testfrom.length() != 0)&testto) {
                            H.MyLog(context, islogenabled, TAG, "GcmBroadcastReceiver2");

                            // Each "@@@@@@" in the text becomes "+", and the sender is stored in
                            // lower case.
                            MessageSWApp newmess = H.ConverttoMessageSWApp(context, "PUSH", "", message.replace("@@@@@@", "+"), from.toLowerCase());
                            H.NewAction(context, newmess);
                        }
                    }
                }
            }
            // Reached by every path that does not return early, including messages rejected by the
            // name checks.
            setResultCode(Activity.RESULT_OK);
        } finally {
            mWakeLock.release();
        }
    }

    /**
     * Always uses id 1, so each call replaces the previous notification instead of stacking a new
     * one.
     */
    private void sendNotification(String msg, boolean showReceivedIcon) {

        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(ctx.getApplicationInfo().icon)
                .setContentText(msg);


        Notification n = builder.getNotification();
        mNotificationManager.notify(1, n);


    }
}
