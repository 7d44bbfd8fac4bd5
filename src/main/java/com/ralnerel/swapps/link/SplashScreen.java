/*
 * Shows a full-screen Activity over the lock screen and chooses what it displays from the "Action"
 * string extra of the intent that started it. The screens are ringing alarms, a broken-link alert,
 * call and SMS notifications, a call menu, battery screens, an SMS compose form, a clipboard
 * sender and a text-entry dialog. onCreate calls one builder per action; most builders set a
 * layout, colour it from ATheme and give each button an integer tag. onClick, onLongClick and
 * onShakeAction then branch on the same action string and that tag to decide which H call to make
 * and when to finish. Static fields carry the caller, SMS text, ringtone, saved ringer mode and
 * dismiss flag between builders, handlers and delayed Runnables. A "Splash" broadcast, fixed
 * timeouts or user input close the screen, and onStop and onDestroy put sound and flags back.
 */
package com.ralnerel.swapps.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.enrique.stackblur.StackBlurManager;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Items.ATheme;

import org.michaelevans.colorart.library.ColorArt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both click interfaces so every button on every layout reports to this one onClick and
 * onLongClick. They tell buttons apart only by the action field plus the Integer tag each builder
 * sets, so a new button needs a tag that no other button under the same action already uses.
 */
public class SplashScreen extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "SplashScreen";

    /**
     * Request code given to startActivityForResult in speak(). onActivityResult tests it before
     * the contact-picker switch, so a voice result never reaches the picker handling.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;

    /**
     * Request code used by doLaunchContactPicker and matched by the single case of the switch in
     * onActivityResult.
     */
    private static final int REQUEST_CONTACTPICKER = 1;

    private static final int CONTACT_PICKER_RESULT = 1001;

    private static final int GET_PHONE_NUMBER = 3007;

    /**
     * Dispatch key copied from the intent's "Action" extra; onClick, onShakeAction, onLongClick
     * and onStop all compare it with string literals. GetSMS overwrites it with "GetSMS", so after
     * the compose form opens the handlers treat every click as a compose-form click.
     */
    String action;
    /**
     * Read from the intent only for the "Notification" action; the shown code does nothing with it
     * except log it.
     */
    String NotificationID;
    /**
     * The static fields here and below are shared by every instance of this Activity, so a newer
     * screen that sets them changes what an older, still-running instance later reads in its
     * handlers or delayed Runnables.
     */
    static String SMSText;
    /**
     * Time string taken from H.getTime() in onCreate; the shake listener passes it to H.getDelai
     * and acts only when that result exceeds 1000.
     */
    static String SplashTime;
    static String BatteryLevel;
    static String NotificationApp;
    static String NotificationText;
    String titre;
    String mess;
    /**
     * Preference key under which CustomDialog stores the confirmed text through H.SaveString; the
     * value "EmailForPush" also triggers extra H calls first.
     */
    String varname;
    /**
     * Decimal string that CustomDialog parses with Integer.parseInt into the EditText input type;
     * onClick also compares it with the string form of InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
     * to decide whether to check the text as an email.
     */
    String texttype;
    String themepath;
    /**
     * Contact _ID string that GetContactPhotoUriFromNum2 finds for CallerNum, or "Unknown" when no
     * contact matches. retrieveContactPhoto parses it as a Long, so it must not be called while
     * the value is "Unknown".
     */
    static String contactid26;

    /**
     * Default shared preferences, loaded in onCreate and read there only for the "showtime" flag.
     */
    static SharedPreferences preferences;

    private StackBlurManager _stackBlurManager;

    /**
     * Wake lock created with ACQUIRE_CAUSES_WAKEUP so that acquiring it turns the screen on; each
     * builder releases it straight away and relies on the window flags from onCreate to keep the
     * activity visible.
     */
    PowerManager.WakeLock wl;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * Ringtone started by the alarm, call and SMS builders. The stop paths in onClick,
     * onShakeAction, onStop and the timeout Runnables call r.stop() only for actions whose builder
     * assigned it.
     */
    static Ringtone r;
    /**
     * Ringer mode read before a builder changes it, so the stop paths can pass it back to
     * AudioManager.setRingerMode.
     */
    static int RingerMode;
    /**
     * Application context kept in a static field so the anonymous Runnables, the shake listener
     * and the recognition listener can pass it to H without holding a reference to this Activity.
     */
    static Context context;
    /**
     * "showtime" preference (default true); when it is set, the call and SMS screens show the
     * current time in HH:mm form.
     */
    static Boolean showtime;

    ImageView findmyphone;
    ImageView fullview;

    Action mAction;

    private ATheme atheme;

    private Boolean OngoingVoice = false;
    /**
     * Static speech recognizer, created only in startVoiceRecognitionActivity. It is null until
     * that method runs, which is why each destroy() call sits in a try block that catches
     * Exception.
     */
    private static SpeechRecognizer sr;

    private static ImageView VoiceLogo;

    /**
     * Auto-dismiss switch for the SMS screen. onCreate sets it to true, the reply-by-SMS tag sets
     * it to false, and the IncomingSMS timeout finishes only while it is still true. It is static,
     * so the reset in onCreate matters when an earlier instance left it false.
     */
    static Boolean dismiss;

    private NotificationSWApp notificationSWApp;

    /**
     * Runs the setup that all actions share, then the builder for the "Action" extra. The dispatch
     * is a chain of independent ifs, so only the branch whose literal equals action runs. An
     * unknown action keeps the themed splash_screen layout. The shake listener and the local
     * broadcast receiver are registered after the builder whatever the action, so they also exist
     * for screens that finish at once.
     */
    @Override
             /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        action = "";
        // Reset because the field is static: without it, a reply-by-SMS from an earlier screen
        // would keep the next SMS screen from auto-dismissing.
        dismiss = true;
        // Stores the application context, not this Activity, in the static field, so the Activity
        // is not kept alive through it after it finishes.
        this.context = getApplicationContext();
        islogenabled = H.checkisLogisEnbaled(context, TAG);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here; later changes to the preference affect only screens created after the
        // change.
        showtime = preferences.getBoolean("showtime", true);
        SplashTime = H.getTime();

        H.SaveBoolean(context, "donotshowclockatstartup", true);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen hides the status bar; the flags that follow wake the screen, dismiss the
        // keyguard and show the window over the lock screen, so a call or alarm is visible without
        // unlocking.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Comes after requestWindowFeature and the window flags, because the platform rejects a
        // window feature requested after content has been set. Builders that call setContentView
        // again replace this layout.
        setContentView(R.layout.splash_screen);

        // Set to true here and back to false in onDestroy, so the stored value is true only while
        // an instance of this screen exists.
        H.SaveBoolean(context, "SplashScreenOn", true);

        atheme = H.getTheme(context);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        // The base layout takes the theme colour "appnotification1"; builders that keep this
        // layout (the alarm, battery and microphone screens) show their image on top of it.
        background.setBackgroundColor(atheme.getColor(context, "appnotification1"));

        // The intent must carry extras with a non-null "Action"; otherwise getString, Log.i or
        // equals below throws and the activity fails to start.
        Bundle extras = getIntent().getExtras();

        action = extras.getString("Action");
        Log.i(TAG, action);

        // FindMyPhoneReply and OSDTimer both ring at full ringer volume for up to 40 seconds;
        // onStop and onClick handle the two the same way.
        if (action.equals("FindMyPhoneReply")) {
            Log.i("FindMyPhoneReply2", "FindMyPhoneReply2");
            FindMyPhoneReply();
        }

        if (action.equals("OSDTimer")) {
            Log.i("FindMyPhoneReply2", "OSDTimer");
            OSDTimer();
        }

        if (action.equals("MicrophoneReply")) {
            Log.i("MicrophoneReply", "MicrophoneReply");
            MicrophoneReply();
        }

        if (action.equals("BrokenLeash")) {
            Log.i("BrokenLeash", "BrokenLeash");
            BrokenLeash();
        }

        // The call actions read the caller name and number into static fields before the builder
        // runs, because the builder and later clicks read them from there. CallerNum must be
        // non-null, since Log.i throws on a null message.
        if (action.equals("CallMenu")) {
            CallerContact = extras.getString("CallerContact");
            CallerNum = extras.getString("CallerNum");
            Log.i("CallMenu", CallerNum);
            CallMenu();
        }

        if (action.equals("IncomingCall")) {
            CallerContact = extras.getString("CallerContact");
            CallerNum = extras.getString("CallerNum");
            Log.i("IncomingCall", CallerNum);
            IncomingCall();
        }

        if (action.equals("OutGoingCall")) {
            CallerContact = extras.getString("CallerContact");
            CallerNum = extras.getString("CallerNum");
            Log.i("OutGoingCall", CallerNum);
            OutGoingCall();
        }

        // SMSText must be set before IncomingSMS, which puts it straight into the message view.
        if (action.equals("IncomingSMS")) {
            CallerContact = extras.getString("CallerContact");
            CallerNum = extras.getString("CallerNum");
            SMSText = extras.getString("SMSText");
            Log.i("IncomingSMS", CallerNum);
            IncomingSMS();
        }

        // BatteryLevel must hold a decimal integer string; the builder parses it and a non-numeric
        // value throws NumberFormatException.
        if (action.equals("BatteryLevel")) {
            BatteryLevel = extras.getString("BatteryLevel");
            Log.i("BatteryLevel", BatteryLevel);
            BatteryLevel();
        }

        if (action.equals("LowBatteryRequest")) {
            BatteryLevel = extras.getString("BatteryLevel");
            Log.i("LowBatteryRequest", BatteryLevel);
            LowBatteryRequest();
        }

        // Remotecall and RemoteSMS both open the phone picker; action keeps which one it was, and
        // onActivityResult uses that to either request a call or open a compose screen.
        if (action.equals("Remotecall")) {

            Log.i("Remotecall", "Remotecall");
            doLaunchContactPicker();

        }

        if (action.equals("RemoteSMS")) {

            Log.i("RemoteSMS", "RemoteSMS");
            doLaunchContactPicker();

        }

        if (action.equals("RemoteClipBoard")) {

            Log.i("RemoteClipBoard", "RemoteClipBoard");
            RemoteClipBoard();

        }

        // The contact lookup runs before GetSMS so contactid26 is ready; GetSMS then renames
        // action to "GetSMS".
        if (action.equals("ComposeSMS")) {

            Log.i("Composesms", "Composesms");
            CallerContact = extras.getString("CallerContact");
            CallerNum = extras.getString("CallerNum");
            GetContactPhotoUriFromNum2(CallerNum);
            GetSMS();

        }

        // The Notification action only records its id here; the screen keeps the base layout.
        if (action.equals("Notification")) {

            NotificationID = extras.getString("NotificationID");
            Log.i("NotificationID", NotificationID);

        }

        if (action.equals("showSplash")) {

            titre = extras.getString("titre");
            mess = extras.getString("mess");
            Log.i("showSplash titre", titre);
            Log.i("mess", mess);
            showSplash();

        }

        // CustomDialog needs "mess", "varname" and "texttype"; texttype must be a decimal integer
        // because the builder parses it as an input type.
        if (action.equals("CustomDialog")) {

            mess = extras.getString("mess");
            varname = extras.getString("varname");
            texttype = extras.getString("texttype");
            Log.i("CustomDialog titre", mess);
            Log.i("mess", mess);
            CustomDialog();

        }

        if (action.equals("CustomDialogEmail")) {

            mess = extras.getString("mess");
            varname = extras.getString("varname");
            Log.i("CustomDialogEmail titre", mess);
            Log.i("mess", mess);
            CustomDialogEmail();

        }

        // The shake detector is fed by the accelerometer; onStop removes it with
        // unregisterListener and nothing here registers it again.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                Log.i("test", "onShakeAction0");
                Boolean shakefornotif = H.ReadBoolean(SplashScreen.context, "useshakefornotif", false);

                // Shakes count only when the user enabled "useshakefornotif" and
                // H.getDelai(SplashTime) exceeds 1000. The single & evaluates both sides, so the
                // preference is read and the delay computed on every shake.
                if (H.getDelai(SplashTime) > 1000 & shakefornotif) {
                    onShakeAction();
                    Log.i("test", "onShakeAction");
                }
            }
        });

        // SENSOR_DELAY_UI asks for readings at the rate suited to user-interface updates, which is
        // enough to notice a shake.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        // This registration goes through LocalBroadcastManager and is separate from the system
        // registration in onResume. onPause undoes only the system one, onDestroy this one.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("Splash"));

    }

    // closes the screen when a "Splash" broadcast reports the call has ended
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Get extra data included in the Intent
            String message = intent.getStringExtra("Message");
            Log.d("BroadcastReceiver splash", "Got message: " + message);
            // Any Message other than "CallEnded" is only logged. The same receiver object serves
            // the local registration from onCreate and the system one from onResume, so a
            // broadcast on either channel can close the screen.
            if (message.equals("CallEnded"))
                finish();

        }
    };

    /**
     * Registration happens again on every resume and is undone on every pause, so system "Splash"
     * broadcasts reach the screen only while it is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with unregisterReceiver in onPause, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        // Only this app's broadcasts reach it; from target SDK 34 saying so is required.
        if (android.os.Build.VERSION.SDK_INT >= 26) registerReceiver(mMessageReceiver, new IntentFilter("Splash"), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mMessageReceiver, new IntentFilter("Splash"));
    }

    @Override
    public void onPause() {
        super.onPause();
        H.MyLog(context, islogenabled, "splashscreent", "onpause");
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Removes the shake listener, ends a ringing alarm, destroys the recognizer and calls
     * H.enableSound every time the screen leaves view. Other actions are not finished here, so
     * they stay in the back stack.
     */
    @Override
    public void onStop() {
        super.onStop();
        H.MyLog(context, islogenabled, "splashscreent", "onstop");
        mSensorManager.unregisterListener(mShakeDetector);

        // Leaving an alarm screen (home button, screen off, another activity on top) ends it the
        // same way a tap does. The ringtone stops, the saved ringer mode comes back, sound is
        // disabled again if "disablesound" is set, NoRingSync is cleared one second later, and the
        // screen finishes.
        if (action.equals("FindMyPhoneReply") | action.equals("OSDTimer")) {
            r.stop();
            AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(RingerMode);
            if (H.ReadBoolean(context, "disablesound", false))
                H.disableSound(context);
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    H.SaveBoolean(context, "NoRingSync", false);
                }
            }, 1000);
            finish();
        }

        try {
            // sr is null until startVoiceRecognitionActivity runs; the catch absorbs that case and
            // any failure from the recognizer itself.
            sr.destroy();
        } catch (Exception x) {
            Log.e(TAG, "Exception:" + x.toString());
        }

        H.enableSound(context);

    }

    /**
     * Undoes what onCreate set up: the local receiver registration, the recognizer and the
     * SplashScreenOn flag. It also calls H.enableSound and H.EnableKeyGuard whatever action this
     * screen showed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        H.MyLog(context, islogenabled, "splashscreent", "ondestroy");
        Log.i("MainActvity", "onDestroy");
        // Pairs with the LocalBroadcastManager registration in onCreate; the system registration
        // has already been undone in onPause by the time onDestroy runs.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);

        try {
            sr.destroy();

        } catch (Exception x) {
            Log.e(TAG, "Exception:" + x.toString());
        }

        H.enableSound(context);

        // Cleared last so the flag stays true until the rest of the teardown has run.
        H.SaveBoolean(context, "SplashScreenOn", false);
        H.EnableKeyGuard(context);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("SWApp Link");
    }

    private SensorManager mSensorManager;

    static String CallerContact;
    static String CallerNum;

    private View content = null;
    private String islogenabled = "";

    /**
     * Rings the phone so it can be found. Sound is enabled first when "disablesound" is set, the
     * screen is woken, the ringer mode is saved and forced to normal, and the default ringtone
     * plays. A themed image is shown; tapping it stops everything. After 40 seconds a Runnable
     * does the same restore. Example: ringing starts at 0 s, stops and restores the ringer at 40
     * s, and NoRingSync is cleared at 41 s.
     */
    private void FindMyPhoneReply() {

        if (H.ReadBoolean(context, "disablesound", false))
            H.enableSound(context);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        // NoRingSync stays true while the alarm rings; the onClick, onStop and timeout paths set
        // it back to false one second after they restore the ringer.
        H.SaveBoolean(context, "NoRingSync", true);
        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // Saved before forcing RINGER_MODE_NORMAL; forcing it lets the ringtone sound even when
        // the phone was silent or on vibrate.
        RingerMode = am.getRingerMode();
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        ImageView btn1 = (ImageView) findViewById(R.id.findmyphone);
        Bitmap background = H.getDrawableFromTheme(context, "findmyphone2");
        btn1.setImageBitmap(background);
        // The image itself is the stop button; onClick ends the alarm for any view while action is
        // FindMyPhoneReply, so it needs no tag.
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

        Handler handler2 = new Handler();
        // 40000 ms timeout. The Runnable is not cancelled when the user stops the alarm earlier,
        // so it still runs at 40 s and repeats the stop, restore and finish on the finished
        // activity.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                r.stop();
                AudioManager am = (AudioManager) SplashScreen.this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                am.setRingerMode(RingerMode);
                if (H.ReadBoolean(context, "disablesound", false))
                    H.disableSound(context);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        H.SaveBoolean(context, "NoRingSync", false);
                    }
                }, 1000);
                finish();

            }
        }, 40000);


    }

    /**
     * Same ringing alarm as FindMyPhoneReply, with two differences: it also disables the keyguard
     * through the lock returned by H.getKeyguardLock, and it shows the "timer" image. Stop paths,
     * the 40-second timeout and the NoRingSync handling match FindMyPhoneReply.
     */
    private void OSDTimer() {

        if (H.ReadBoolean(context, "disablesound", false))
            H.enableSound(context);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        H.SaveBoolean(context, "NoRingSync", true);
        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        RingerMode = am.getRingerMode();
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        ImageView btn1 = (ImageView) findViewById(R.id.findmyphone);
        Bitmap background = H.getDrawableFromTheme(context, "timer");
        btn1.setImageBitmap(background);
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                r.stop();
                AudioManager am = (AudioManager) SplashScreen.this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                am.setRingerMode(RingerMode);
                if (H.ReadBoolean(context, "disablesound", false))
                    H.disableSound(context);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        H.SaveBoolean(context, "NoRingSync", false);
                    }
                }, 1000);
                finish();

            }
        }, 40000);


    }

    /**
     * Shows the broken-link alert. The ringer mode is saved but not changed, so the default
     * notification sound follows the phone's current ringer setting. The code passes 500 to
     * H.Vibrate, shows the "brokenlinkbig" image, and finishes after 40 seconds unless a tap or
     * shake finishes it sooner.
     */
    private void BrokenLeash() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // Saved so the tap and shake paths can call setRingerMode with it; this builder never
        // changes the mode, so those calls set back the same value.
        RingerMode = am.getRingerMode();
        H.Vibrate(context, 500);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        ImageView btn1 = (ImageView) findViewById(R.id.findmyphone);
        Bitmap background = H.getDrawableFromTheme(context, "brokenlinkbig");
        btn1.setImageBitmap(background);
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 40000);


    }

    /**
     * Replaces the layout with a themed title and message screen built from the titre and mess
     * extras.
     */
    private void showSplash() {

        setContentView(R.layout.splashlayout);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

        TextView notiftext = (TextView) findViewById(R.id.notiftext);
        notiftext.setTypeface(atheme.getFont(context, "appnotificationtext"));
        notiftext.setTextColor(atheme.getFontColor(context, "appnotificationtext"));
        notiftext.setText(mess);

        TextView from = (TextView) findViewById(R.id.from);
        from.setText(titre);
        from.setTypeface(atheme.getFont(context, "appnotificationtitle"));
        from.setTextColor(atheme.getFontColor(context, "appnotificationtitle"));

    }

    /**
     * Builds the SMS compose form and renames action to "GetSMS", so whichever screen opened the
     * form, its buttons reach the call/SMS branch of onClick. Tag 5 cancels, 6 sends and 7 starts
     * voice input. CallerContact must be non-null: the header shows the name, or the number when
     * the name is empty.
     */
    private void GetSMS() {

        setContentView(R.layout.composesms);

        action = "GetSMS";

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "getsms1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "getsms2"));

        Log.i("test", "GetSMS");

        TextView contact = (TextView) findViewById(R.id.callersms);
        contact.setTypeface(atheme.getFont(context, "getsmstitle"));
        contact.setTextColor(atheme.getFontColor(context, "getsmstitle"));
        if (!CallerContact.equals(""))
            contact.setText("Send SMS to " + CallerContact);
        else
            contact.setText("Send SMS to " + CallerNum);

        EditText smstext = (EditText) findViewById(R.id.smstext);
        smstext.setTypeface(atheme.getFont(context, "getsmstext"));
        smstext.setTextColor(atheme.getFontColor(context, "getsmstext"));

        ImageView btn1 = (ImageView) findViewById(R.id.cancelsms);
        Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
        btn1.setImageBitmap(cancel);
        btn1.setOnClickListener(this);
        btn1.setTag(5);

        ImageView btn2 = (ImageView) findViewById(R.id.sendsms);
        Bitmap check = H.getDrawableFromTheme(context, "check");
        btn2.setImageBitmap(check);
        btn2.setOnClickListener(this);
        btn2.setTag(6);

        ImageView btn3 = (ImageView) findViewById(R.id.smsmic);
        Bitmap googlevoice = H.getDrawableFromTheme(context, "googlevoice");
        btn3.setImageBitmap(googlevoice);
        btn3.setOnClickListener(this);
        btn3.setTag(7);

    }

    /**
     * Reuses the compose layout as a "send to remote clipboard" form, filled in advance with the
     * local clipboard text. Its cancel, send and mic buttons carry tags 1, 2 and 3, which the
     * RemoteClipBoard branch of onClick reads.
     */
    @SuppressLint("NewApi")
    private void RemoteClipBoard() {

        setContentView(R.layout.composesms);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "dialog2"));


        EditText smstext = (EditText) findViewById(R.id.smstext);
        smstext.setTypeface(atheme.getFont(context, "dialog"));
        smstext.setTextColor(atheme.getFontColor(context, "dialog"));

        // The content ClipboardManager service is read only on API 11 and later; on older versions
        // the field starts empty.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            smstext.setText(clipboard.getText());
        }

        TextView text = (TextView) findViewById(R.id.callersms);
        text.setText(R.string.sendtoremoteclipboard);
        text.setTypeface(atheme.getFont(context, "dialogtitre"));
        text.setTextColor(atheme.getFontColor(context, "dialogtitre"));

        ImageView btn1 = (ImageView) findViewById(R.id.cancelsms);
        Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
        btn1.setImageBitmap(cancel);
        btn1.setOnClickListener(this);
        btn1.setTag(1);

        ImageView btn2 = (ImageView) findViewById(R.id.sendsms);
        Bitmap clipboardbutton = H.getDrawableFromTheme(context, "clipboardbutton");
        btn2.setImageBitmap(clipboardbutton);
        btn2.setOnClickListener(this);
        btn2.setTag(2);

        ImageView btn3 = (ImageView) findViewById(R.id.smsmic);
        Bitmap googlevoice = H.getDrawableFromTheme(context, "googlevoice");
        btn3.setImageBitmap(googlevoice);
        btn3.setOnClickListener(this);
        btn3.setTag(3);

    }

    private void CustomDialogEmail() {

    }

    /**
     * Builds a single-field input dialog. The field's input type comes from texttype, so the
     * caller chooses the keyboard, for example email or number, and onClick can check email
     * addresses. Tag 1 clears the field, 2 saves it under varname, and 3 starts voice input.
     */
    private void CustomDialog() {

        setContentView(R.layout.customdialog);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

        TextView message = (TextView) findViewById(R.id.callersms);
        message.setText(mess);
        message.setTypeface(atheme.getFont(context, "dialogtitre"));
        message.setTextColor(atheme.getFontColor(context, "dialogtitre"));
        message.setBackgroundColor(atheme.getColor(context, "dialog2"));

        EditText text = (EditText) findViewById(R.id.text);
        // Throws NumberFormatException when texttype is null or not a decimal integer, so every
        // CustomDialog intent must supply it.
        text.setInputType(Integer.parseInt(texttype));
        text.setTypeface(atheme.getFont(context, "dialog"));
        text.setTextColor(atheme.getFontColor(context, "dialog"));
        text.setBackgroundColor(atheme.getColor(context, "dialog2"));

        ImageView btn1 = (ImageView) findViewById(R.id.cancelsms);
        Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
        btn1.setImageBitmap(cancel);
        btn1.setOnClickListener(this);
        btn1.setTag(1);

        ImageView btn2 = (ImageView) findViewById(R.id.sendsms);
        Bitmap check = H.getDrawableFromTheme(context, "check");
        btn2.setImageBitmap(check);
        btn2.setOnClickListener(this);
        btn2.setTag(2);

        ImageView btn3 = (ImageView) findViewById(R.id.smsmic);
        Bitmap googlevoice = H.getDrawableFromTheme(context, "googlevoice");
        btn3.setImageBitmap(googlevoice);
        btn3.setOnClickListener(this);
        btn3.setTag(3);

    }

    /**
     * Variant of CustomDialog on the customdialognottextentry layout with only cancel (tag 1) and
     * confirm (tag 2) buttons. It reads the same mess and texttype fields, so texttype must again
     * be a parseable integer.
     */
    private void CustomDialogNoTextEntry() {

        setContentView(R.layout.customdialognottextentry);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "dialog2"));


        TextView message = (TextView) findViewById(R.id.callersms);
        message.setText(mess);
        message.setTypeface(atheme.getFont(context, "dialogtitre"));
        message.setTextColor(atheme.getFontColor(context, "dialogtitre"));

        EditText text = (EditText) findViewById(R.id.text);
        text.setInputType(Integer.parseInt(texttype));
        text.setTypeface(atheme.getFont(context, "dialog"));
        text.setTextColor(atheme.getFontColor(context, "dialog"));

        ImageView btn1 = (ImageView) findViewById(R.id.cancelsms);
        Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
        btn1.setImageBitmap(cancel);
        btn1.setOnClickListener(this);
        btn1.setTag(1);

        ImageView btn2 = (ImageView) findViewById(R.id.sendsms);
        Bitmap check = H.getDrawableFromTheme(context, "check");
        btn2.setImageBitmap(check);
        btn2.setOnClickListener(this);
        btn2.setTag(2);

    }

    /**
     * Shows an incoming SMS. The screen wakes, the keyguard is disabled, the phone vibrates for
     * 500 ms, and the default notification sound plays under the current ringer mode. It shows the
     * contact photo when one is found, plus the time, sender and text. Buttons dismiss (tag 4),
     * reply by SMS (3) or call back (8). The screen can close itself after a delay set in
     * preferences.
     */
    private void IncomingSMS() {

        setContentView(R.layout.smsnotification);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "smsnotification1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "smsnotification2"));

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) this.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        RingerMode = am.getRingerMode();

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        TextView spacenotif;

        spacenotif = (TextView) findViewById(R.id.smsspacenotif);
        spacenotif.setOnClickListener(this);
        // Tapping the empty space carries the same tag 4 as the reject button, so it also
        // dismisses the screen.
        spacenotif.setTag(4);

        Log.i(TAG, "test");

        // get here the contact id
        GetContactPhotoUriFromNum2(CallerNum);

        Log.i("contactid26", contactid26);

        // Guard needed because retrieveContactPhoto parses contactid26 as a Long, and "Unknown"
        // would throw NumberFormatException.
        if (!contactid26.equals("Unknown")) {

            ImageView imageView = (ImageView) findViewById(R.id.smsnotifbackground);
            imageView.setImageBitmap(retrieveContactPhoto());
        }

        if (showtime) {
            // HH:mm is the 24-hour clock, so 2:05 pm shows as 14:05.
            String currentDateTimeString = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
            TextView time = (TextView) findViewById(R.id.timenotifsms);
            time.setText(currentDateTimeString);
            time.setTypeface(atheme.getFont(context, "smsnotificationdate"));
            time.setTextColor(atheme.getFontColor(context, "smsnotificationdate"));
            time.setVisibility(View.VISIBLE);
            time.setBackgroundColor(atheme.getColor(context, "smsnotification2"));
        }

        TextView contact = (TextView) findViewById(R.id.smscaller);
        contact.setText(CallerContact);
        contact.setTypeface(atheme.getFont(context, "smsnotificationtitle"));
        contact.setTextColor(atheme.getFontColor(context, "smsnotificationtitle"));
        contact.setBackgroundColor(atheme.getColor(context, "smsnotification2"));

        TextView smstxt = (TextView) findViewById(R.id.smstxt);
        smstxt.setText(SMSText);
        smstxt.setTypeface(atheme.getFont(context, "smsnotificationtext"));
        smstxt.setTextColor(atheme.getFontColor(context, "smsnotificationtext"));
        smstxt.setBackgroundColor(atheme.getColor(context, "smsnotification2"));

        ImageView btn;

        btn = (ImageView) findViewById(R.id.rejectsms);
        Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
        btn.setImageBitmap(cancel);
        btn.setOnClickListener(this);
        btn.setTag(4);

        btn = (ImageView) findViewById(R.id.replytosms);
        Bitmap notifsms = H.getDrawableFromTheme(context, "notifsms");
        btn.setImageBitmap(notifsms);
        btn.setOnClickListener(this);
        btn.setTag(3);

        btn = (ImageView) findViewById(R.id.calltosms);
        Bitmap notifcall = H.getDrawableFromTheme(context, "notifcall");
        btn.setImageBitmap(notifcall);
        btn.setOnClickListener(this);
        btn.setTag(8);

        Boolean autodismiss = H.ReadBoolean(context, "notifautodismiss", false);

        if (autodismiss) {
            // The delay preference is in seconds; the default "15" gives 15 * 1000 = 15000 ms. A
            // non-numeric stored value throws NumberFormatException here.
            int delai = Integer.parseInt(H.ReadString(context, "notifautodismisstime", "15"));

            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Skipped when the user tapped reply by SMS (tag 3), which sets dismiss to
                    // false, so the compose form opened from this screen is not closed under the
                    // user.
                    if (dismiss)
                        finish();

                }
            }, delai * 1000);
        }

    }

    /**
     * Shows an incoming call with the caller's name or number and, if a local photo exists, a
     * scaled photo with a themed or colour-derived background. Take call (tag 1, with a long-press
     * variant), reject (2) and reply by SMS (3) send actions through H.NewAction. The screen
     * finishes itself after 30 seconds.
     */
    @SuppressLint("NewApi")
    private void IncomingCall() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) this.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        setContentView(R.layout.callnotification);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "incomingcall1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "incomingcall2"));

        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        RingerMode = am.getRingerMode();

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        TextView spacenotif;
        spacenotif = (TextView) findViewById(R.id.spacenotif);
        // This view gets the click listener but no tag, so onClick reads a null tag and the call
        // branch ignores the tap.
        spacenotif.setOnClickListener(this);

        Log.i(TAG, "test");

        // Screen size comes from stored preferences with 240 x 240 as the default, unlike CallMenu
        // and OutGoingCall, which measure the display.
        int width = H.ReadInt(context, "devicescreenwidth", 240);
        int height = H.ReadInt(context, "devicescreenheight", 240);

        TextView time = (TextView) findViewById(R.id.timenotifcall);
        if (showtime) {
            String currentDateTimeString = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

            time.setText(currentDateTimeString);
            time.setTypeface(atheme.getFont(context, "callnotificationdate"));
            time.setTextColor(atheme.getFontColor(context, "callnotificationdate"));
            time.setBackgroundColor(atheme.getColor(context, "incomingcall2"));
            time.setVisibility(View.VISIBLE);

        }

        TextView contact = (TextView) findViewById(R.id.caller);

        if (!CallerContact.equals(""))
            contact.setText(CallerContact);
        else
            contact.setText(CallerNum);
        contact.setTypeface(atheme.getFont(context, "callnotificationcontact"));
        contact.setTextColor(atheme.getFontColor(context, "callnotificationcontact"));
        contact.setBackgroundColor(atheme.getColor(context, "incomingcall2"));

        // After the name view is filled, an empty name becomes the "unknown" string resource, and
        // the photo lookup below is then done with that label. The field is static, so later
        // readers such as GetSMS see the label too.
        if (CallerContact.equals("")) CallerContact = getString(R.string.unknown);

        Bitmap temp = null;

        if (!CallerContact.equals(""))
            temp = H.getContactLocalPhotoBitmap(context, CallerContact);
        if (temp != null) {
            int imageWidth = temp.getWidth();
            int imageHeight = temp.getHeight();
            H.MyLog(context, islogenabled, "imageWidth", imageWidth);
            H.MyLog(context, islogenabled, "imageHeight", imageHeight);

            int calltextbackground = Integer.parseInt(H.ReadString(context, "calltextbackground", "3"));
            int calltextcolor = Integer.parseInt(H.ReadString(context, "calltextcolor", "2"));

            ImageView imageView = (ImageView) findViewById(R.id.callnotifbackground2);

            Bitmap bitmapScalled;
            Bitmap mask;

            // Scales the photo to fill the screen on its shorter side while keeping its aspect
            // ratio. Wide photo: height becomes the screen height and width = imageWidth * height
            // / imageHeight; for example, 300x200 at height 240 gives 360x240. Square or tall
            // photo: width becomes the screen width; for example, 200x300 at width 240 gives
            // 240x360. Multiplying before dividing keeps integer rounding to a single step.
            if (imageWidth > imageHeight) {
                float ratio = imageWidth / imageHeight;
                bitmapScalled = Bitmap.createScaledBitmap(temp, imageWidth * height / imageHeight, height, true);
                H.MyLog(context, islogenabled, "imageWidth 1", imageWidth * height / imageHeight);
                H.MyLog(context, islogenabled, "imageWidth / imageHeight", 10 * ratio);
                // The mask is scaled to exactly the photo's size so that drawing both at (0, 0)
                // lines up each pixel in the DST_IN pass below.
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), imageWidth * height / imageHeight, height, true);
            } else {
                float ratio = imageHeight / imageWidth;
                bitmapScalled = Bitmap.createScaledBitmap(temp, width, imageHeight * width / imageWidth, true);
                H.MyLog(context, islogenabled, "imageHeight 1", (int) (imageWidth * ratio));
                H.MyLog(context, islogenabled, "imageHeight / imageWidth", 10 * ratio);
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), width, imageHeight * width / imageWidth, true);
            }

            // ColorArt derives background, primary and secondary colours from the scaled photo;
            // below, only the background and primary colours are used.
            ColorArt colorArt = new ColorArt(bitmapScalled);
            int primary = colorArt.getPrimaryColor();
            int secundary = colorArt.getSecondaryColor();

            H.MyLog(context, islogenabled, "calltextbackground", calltextbackground);

            // calltextbackground chooses the look behind the name: 3 (the default) draws a
            // blurred, masked copy of the photo and makes the name and panel transparent; 2 uses
            // the ColorArt background colour; 4 makes both transparent. Any other value keeps the
            // theme colours set earlier.
            if (calltextbackground == 3) {

                _stackBlurManager = new StackBlurManager(bitmapScalled);
                // Blurs with radius 10, using the scaled photo as the source, so the blur covers
                // the same area as the sharp image.
                _stackBlurManager.process(10);
                ImageView imageView3 = (ImageView) findViewById(R.id.callnotifbackground3);
                Bitmap result = Bitmap.createBitmap(bitmapScalled.getWidth(), bitmapScalled.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the blurred image (the destination) only where the mask (the
                // source) is opaque, multiplying its alpha by the mask's alpha, so the blur fades
                // out where the mask is transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(_stackBlurManager.returnBlurredImage(), 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                // Clears the transfer mode once the mask pass is drawn; the Paint is not reused
                // afterwards.
                paint.setXfermode(null);
                imageView3.setImageBitmap(result);
                imageView3.setVisibility(View.VISIBLE);

                contact.setBackgroundColor(Color.parseColor("#00000000"));
                background2.setBackgroundColor(Color.parseColor("#00000000"));

            } else {
                if (calltextbackground == 2) {
                    contact.setBackgroundColor(colorArt.getBackgroundColor());
                    background2.setBackgroundColor(colorArt.getBackgroundColor());
                } else if (calltextbackground == 4) {
                    contact.setBackgroundColor(Color.parseColor("#00000000"));
                    background2.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }

            // calltextcolor chooses the name colour: 2 (the default) uses the photo's ColorArt
            // primary colour, 3 black, 4 white. Any other value keeps the theme font colour.
            if (calltextcolor == 2) {
                contact.setTextColor(colorArt.getPrimaryColor());
            } else if (calltextcolor == 3)
                contact.setTextColor(Color.parseColor("#000000"));
            else if (calltextcolor == 4)
                contact.setTextColor(Color.parseColor("#FFFFFF"));

            imageView.setImageBitmap(bitmapScalled);

        }

        ImageView btn;

        btn = (ImageView) findViewById(R.id.takecall);
        Bitmap open = H.getDrawableFromTheme(context, "takecall");
        btn.setImageBitmap(open);
        btn.setOnClickListener(this);
        // Only this button has a long-click listener; onLongClick answers it with the loudspeaker
        // variant of taking the call.
        btn.setOnLongClickListener(this);
        btn.setTag(1);

        btn = (ImageView) findViewById(R.id.rejectcall);
        Bitmap endcall = H.getDrawableFromTheme(context, "endcall");
        btn.setImageBitmap(endcall);
        btn.setOnClickListener(this);
        btn.setTag(2);

        btn = (ImageView) findViewById(R.id.replywithsms);
        Bitmap answerwithsms = H.getDrawableFromTheme(context, "answerwithsms");
        btn.setImageBitmap(answerwithsms);
        btn.setOnClickListener(this);
        btn.setTag(3);

        Handler handler2 = new Handler();
        // 30000 ms timeout. It is not cancelled by answering or rejecting; it runs finish() again
        // on the already finishing activity.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 30000);

    }

    /**
     * Shows a call menu for a known contact with the same photo and colour treatment as
     * IncomingCall, but with no ringing, vibration or timeout. The two buttons request a call (tag
     * 3) or open the SMS compose form (tag 4). Screen size comes from the display rather than from
     * preferences.
     */
    @SuppressLint("NewApi")
    private void CallMenu() {

        setContentView(R.layout.callmenu);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "incomingcall1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "incomingcall2"));

        TextView spacenotif;

        spacenotif = (TextView) findViewById(R.id.spacenotif);
        spacenotif.setOnClickListener(this);

        Log.i(TAG, "test");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // Display.getSize gives the app's usable display area in pixels; for example, on a
        // 1080x1920 display a square 720x720 photo takes the else branch and scales to 1080 x (720
        // * 1080 / 720) = 1080x1080.
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        TextView contact = (TextView) findViewById(R.id.caller);

        if (!CallerContact.equals(""))
            contact.setText(CallerContact);
        else
            contact.setText(CallerNum);
        contact.setTypeface(atheme.getFont(context, "callnotificationcontact"));
        contact.setTextColor(atheme.getFontColor(context, "callnotificationcontact"));
        contact.setBackgroundColor(atheme.getColor(context, "incomingcall2"));

        // As in IncomingCall, an empty name turns into the "unknown" label after the name view is
        // filled, and the photo lookup then runs with that label.
        if (CallerContact.equals("")) CallerContact = getString(R.string.unknown);

        Bitmap temp = null;

        if (!CallerContact.equals(""))
            temp = H.getContactLocalPhotoBitmap(context, CallerContact);
        if (temp != null) {
            int imageWidth = temp.getWidth();
            int imageHeight = temp.getHeight();
            H.MyLog(context, islogenabled, "imageWidth", imageWidth);
            H.MyLog(context, islogenabled, "imageHeight", imageHeight);

            int calltextbackground = Integer.parseInt(H.ReadString(context, "calltextbackground", "3"));
            int calltextcolor = Integer.parseInt(H.ReadString(context, "calltextcolor", "2"));

            ImageView imageView = (ImageView) findViewById(R.id.callnotifbackground2);

            Bitmap bitmapScalled;
            Bitmap mask;

            if (imageWidth > imageHeight) {
                float ratio = imageWidth / imageHeight;
                bitmapScalled = Bitmap.createScaledBitmap(temp, imageWidth * height / imageHeight, height, true);
                H.MyLog(context, islogenabled, "imageWidth 1", imageWidth * height / imageHeight);
                H.MyLog(context, islogenabled, "imageWidth / imageHeight", 10 * ratio);
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), imageWidth * height / imageHeight, height, true);
            } else {
                float ratio = imageHeight / imageWidth;
                bitmapScalled = Bitmap.createScaledBitmap(temp, width, imageHeight * width / imageWidth, true);
                H.MyLog(context, islogenabled, "imageHeight 1", (int) (imageWidth * ratio));
                H.MyLog(context, islogenabled, "imageHeight / imageWidth", 10 * ratio);
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), width, imageHeight * width / imageWidth, true);
            }

            ColorArt colorArt = new ColorArt(bitmapScalled);
            int primary = colorArt.getPrimaryColor();
            int secundary = colorArt.getSecondaryColor();

            H.MyLog(context, islogenabled, "calltextbackground", calltextbackground);

            if (calltextbackground == 3) {

                _stackBlurManager = new StackBlurManager(bitmapScalled);
                _stackBlurManager.process(10);
                ImageView imageView3 = (ImageView) findViewById(R.id.callnotifbackground3);
                Bitmap result = Bitmap.createBitmap(bitmapScalled.getWidth(), bitmapScalled.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(_stackBlurManager.returnBlurredImage(), 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
                imageView3.setImageBitmap(result);
                imageView3.setVisibility(View.VISIBLE);

                contact.setBackgroundColor(Color.parseColor("#00000000"));
                background2.setBackgroundColor(Color.parseColor("#00000000"));

            } else {
                if (calltextbackground == 2) {
                    contact.setBackgroundColor(colorArt.getBackgroundColor());
                    background2.setBackgroundColor(colorArt.getBackgroundColor());
                } else if (calltextbackground == 4) {
                    contact.setBackgroundColor(Color.parseColor("#00000000"));
                    background2.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }

            if (calltextcolor == 2) {
                contact.setTextColor(colorArt.getPrimaryColor());
            } else if (calltextcolor == 3)
                contact.setTextColor(Color.parseColor("#000000"));
            else if (calltextcolor == 4)
                contact.setTextColor(Color.parseColor("#FFFFFF"));

            imageView.setImageBitmap(bitmapScalled);

        }

        ImageView btn;

        btn = (ImageView) findViewById(R.id.calllink);
        Bitmap calllink = H.getDrawableFromTheme(context, "calllink");
        btn.setImageBitmap(calllink);
        btn.setOnClickListener(this);
        btn.setTag(3);

        btn = (ImageView) findViewById(R.id.writesmslink);
        Bitmap writesmslink = H.getDrawableFromTheme(context, "writesmslink");
        btn.setImageBitmap(writesmslink);
        btn.setOnClickListener(this);
        btn.setTag(4);

    }

    /**
     * Shows the ongoing outgoing call on the callnotification layout with the outgoing theme keys.
     * The three buttons are reused: the take-call slot becomes a microphone toggle (tag 9), reject
     * ends the call (2), and the reply-by-SMS slot becomes a loudspeaker toggle (10). There is no
     * timeout; a "CallEnded" broadcast or a button closes it.
     */
    private void OutGoingCall() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.x;
        int height = size.y;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        Vibrator v = (Vibrator) this.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        setContentView(R.layout.callnotification);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "outgoingcall1"));

        LinearLayout background2 = (LinearLayout) findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "outgoingcall2"));


        AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        RingerMode = am.getRingerMode();

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        TextView spacenotif;
        spacenotif = (TextView) findViewById(R.id.spacenotif);
        spacenotif.setOnClickListener(this);

        if (showtime) {
            String currentDateTimeString = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

            TextView time = (TextView) findViewById(R.id.timenotifcall);
            time.setText(currentDateTimeString);
            time.setTypeface(atheme.getFont(context, "outcallnotificationdate"));
            time.setTextColor(atheme.getFontColor(context, "outcallnotificationdate"));
            time.setBackgroundColor(atheme.getColor(context, "outgoingcall2"));
            time.setVisibility(View.VISIBLE);
        }

        TextView contact = (TextView) findViewById(R.id.caller);
        if (!CallerContact.equals(""))
            contact.setText(CallerContact);
        else
            contact.setText(CallerNum);
        contact.setTypeface(atheme.getFont(context, "outcallnotificationcontact"));
        contact.setTextColor(atheme.getFontColor(context, "outcallnotificationcontact"));
        contact.setBackgroundColor(atheme.getColor(context, "outgoingcall2"));

        Log.i(TAG, "test");

        Bitmap temp = null;
        // The lookup and scaling match IncomingCall except that no empty name is replaced first;
        // an empty name here skips the photo.
        if (!CallerContact.equals(""))
            temp = H.getContactLocalPhotoBitmap(context, CallerContact);
        if (temp != null) {
            int imageWidth = temp.getWidth();
            int imageHeight = temp.getHeight();
            H.MyLog(context, islogenabled, "imageWidth", imageWidth);
            H.MyLog(context, islogenabled, "imageHeight", imageHeight);

            int calltextbackground = Integer.parseInt(H.ReadString(context, "calltextbackground", "3"));
            int calltextcolor = Integer.parseInt(H.ReadString(context, "calltextcolor", "2"));

            ImageView imageView = (ImageView) findViewById(R.id.callnotifbackground2);
            Bitmap bitmapScalled;
            Bitmap mask;

            if (imageWidth > imageHeight) {
                float ratio = imageWidth / imageHeight;
                bitmapScalled = Bitmap.createScaledBitmap(temp, imageWidth * height / imageHeight, height, true);
                H.MyLog(context, islogenabled, "imageWidth 1", imageWidth * height / imageHeight);
                H.MyLog(context, islogenabled, "imageWidth / imageHeight", 10 * ratio);
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), imageWidth * height / imageHeight, height, true);
            } else {
                float ratio = imageHeight / imageWidth;
                bitmapScalled = Bitmap.createScaledBitmap(temp, width, imageHeight * width / imageWidth, true);
                H.MyLog(context, islogenabled, "imageHeight 1", (int) (imageWidth * ratio));
                H.MyLog(context, islogenabled, "imageHeight / imageWidth", 10 * ratio);
                mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask), width, imageHeight * width / imageWidth, true);
            }

            ColorArt colorArt = new ColorArt(bitmapScalled);
            int primary = colorArt.getPrimaryColor();
            int secundary = colorArt.getSecondaryColor();

            H.MyLog(context, islogenabled, "calltextbackground", calltextbackground);

            if (calltextbackground == 3) {

                _stackBlurManager = new StackBlurManager(bitmapScalled);
                _stackBlurManager.process(10);
                ImageView imageView3 = (ImageView) findViewById(R.id.callnotifbackground3);
                Bitmap result = Bitmap.createBitmap(bitmapScalled.getWidth(), bitmapScalled.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(_stackBlurManager.returnBlurredImage(), 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
                imageView3.setImageBitmap(result);
                imageView3.setVisibility(View.VISIBLE);

                contact.setBackgroundColor(Color.parseColor("#00000000"));
                background2.setBackgroundColor(Color.parseColor("#00000000"));

            } else {
                if (calltextbackground == 2) {
                    contact.setBackgroundColor(colorArt.getBackgroundColor());
                    background2.setBackgroundColor(colorArt.getBackgroundColor());
                } else if (calltextbackground == 4) {
                    contact.setBackgroundColor(Color.parseColor("#00000000"));
                    background2.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }

            if (calltextcolor == 2) {
                contact.setTextColor(colorArt.getPrimaryColor());
            } else if (calltextcolor == 3)
                contact.setTextColor(Color.parseColor("#000000"));
            else if (calltextcolor == 4)
                contact.setTextColor(Color.parseColor("#FFFFFF"));

            imageView.setImageBitmap(bitmapScalled);

        }

        ImageView btn;

        btn = (ImageView) findViewById(R.id.takecall);
        Bitmap micoff = H.getDrawableFromTheme(context, "micoff");
        btn.setImageBitmap(micoff);
        btn.setOnClickListener(this);
        // Tag 9 starts the mic toggle cycle: clicking sends SetMicOff and changes the button to
        // tag 11, whose click sends SetMicOn and changes it back to tag 9.
        btn.setTag(9);

        btn = (ImageView) findViewById(R.id.rejectcall);
        Bitmap endcall = H.getDrawableFromTheme(context, "endcall");
        btn.setImageBitmap(endcall);
        btn.setOnClickListener(this);
        btn.setTag(2);

        // The reply-by-SMS slot is given the loudspeaker role here; tag 10 sends SetLoud and
        // switches to tag 12, which sends SetLoudOff and returns to tag 10.
        btn = (ImageView) findViewById(R.id.replywithsms);
        btn.setOnClickListener(this);

        Bitmap btn0 = H.getDrawableFromTheme(context, "loud");
        btn.setImageBitmap(btn0);
        btn.setTag(10);

    }

    /**
     * Shows the battery level on the base layout set in onCreate. The icon is picked by range:
     * above 80 shows bigbatt100, 61-80 bigbatt80, 41-60 bigbatt60, 21-40 bigbatt40, and 20 or less
     * bigbatt20. For example, "65" shows bigbatt80 and "65 %". A tap finishes the screen.
     */
    private void BatteryLevel() {

        RelativeLayout background0 = (RelativeLayout) findViewById(R.id.background);
        background0.setBackgroundColor(atheme.getColor(context, "batterylevel"));

        // Throws NumberFormatException for a null or non-numeric BatteryLevel, so the intent must
        // carry a plain integer string.
        int i = Integer.parseInt(BatteryLevel);

        ImageView btn1 = (ImageView) findViewById(R.id.battery);

        if (i > 80) {
            Bitmap background = H.getDrawableFromTheme(context, "bigbatt100");
            btn1.setImageBitmap(background);
        } else if (i > 60) {
            Bitmap background = H.getDrawableFromTheme(context, "bigbatt80");
            btn1.setImageBitmap(background);
        } else if (i > 40) {
            Bitmap background = H.getDrawableFromTheme(context, "bigbatt60");
            btn1.setImageBitmap(background);
        } else if (i > 20) {
            Bitmap background = H.getDrawableFromTheme(context, "bigbatt40");
            btn1.setImageBitmap(background);
        } else {
            Bitmap background = H.getDrawableFromTheme(context, "bigbatt20");
            btn1.setImageBitmap(background);
        }

        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

        TextView contactnum = (TextView) findViewById(R.id.number);
        contactnum.setText(BatteryLevel + " %");
        contactnum.setTypeface(atheme.getFont(context, "batterylevel"));
        contactnum.setTextColor(atheme.getFontColor(context, "batterylevel"));

    }

    /**
     * Low-battery alert on the base layout. It wakes the screen, disables the keyguard, vibrates
     * for 500 ms, always shows the bigbatt20 icon whatever the value, and finishes after 20
     * seconds unless tapped first.
     */
    private void LowBatteryRequest() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
        wl.acquire();
        wl.release();

        KeyguardManager.KeyguardLock key = H.getKeyguardLock(context);
        key.disableKeyguard();

        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) this.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        Log.i("test", "LowBatteryRequest");

        ImageView btn1 = (ImageView) findViewById(R.id.battery);
        Bitmap background = H.getDrawableFromTheme(context, "bigbatt20");
        btn1.setImageBitmap(background);
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

        TextView contact = (TextView) findViewById(R.id.contact);
        contact.setText("Low Battery on Linked");
        TextView contactnum = (TextView) findViewById(R.id.number);
        contactnum.setText(BatteryLevel + " %");

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 20000);

    }

    /**
     * Shows the full-screen view; while action is MicrophoneReply, tapping it (or shaking) calls
     * HangUp and finishes.
     */
    private void MicrophoneReply() {

        Log.i("FindMyPhoneReply3", "FindMyPhoneReply2");

        ImageView btn1 = (ImageView) findViewById(R.id.fullview);
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.VISIBLE);

    }

    /**
     * Ends the current call through the hidden ITelephony interface: reflection finds
     * TelephonyManager's getITelephony method, makes it accessible and calls endCall on the
     * result. Any exception or LinkageError is printed and swallowed, so a failure leaves the call
     * running while the caller still finishes the screen.
     */
    private void HangUp() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
            telephonyService.endCall();
        } catch (Exception | LinkageError e) {
            // Many things can go wrong with reflection calls
            System.out.println("error on end call : " + e.getMessage());
            e.printStackTrace();
        }
    }

    static Long contactID;

    /**
     * Looks up a contact for a number through PhoneLookup and returns the id read from the first
     * row, or null when the lookup returns no rows.
     */
    private Long GetContactPhotoUriFromNum(String num) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
        Cursor cursorCaller = getBaseContext().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, "number=?", new String[]{num}, null);
        Long contactID = null;
        if (cursorCaller.getCount() > 0) {
            cursorCaller.moveToFirst();
            contactID = cursorCaller.getLong(cursorCaller.getColumnIndex(ContactsContract.PhoneLookup._ID));

        }
        return contactID;
    }

    /**
     * Builds a Data content URI by appending the numeric id; Long.parseLong throws
     * NumberFormatException for a non-numeric string.
     */
    private Uri GetPhotoContactFromNum(String photoid) {
        Uri person = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Long.parseLong(photoid));
        return person;

    }

    /**
     * Loads the photo of the contact in contactid26, asking for the high-resolution version when
     * the contact has one. It returns null below API 14 or when the contact has no photo stream,
     * and callers must skip it when contactid26 is "Unknown".
     */
    @SuppressLint("NewApi")
    private Bitmap retrieveContactPhoto() {

        Bitmap photo = null;
        Boolean preferHighres = true;

        if (android.os.Build.VERSION.SDK_INT >= 14) {

            InputStream inputStream = Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(Contacts.CONTENT_URI, new Long(contactid26)), preferHighres);
            Log.i("SplashScreen", "test");
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
            }
            return photo;

        }

        return photo;

    }

    /**
     * Same photo lookup as retrieveContactPhoto, but it puts the result straight into the
     * callnotifbackgroundsms view and closes the stream. An IOException from closing is printed
     * and ignored.
     */
    @SuppressLint("NewApi")
    private void retrieveContactPhoto2() {

        Boolean preferHighres = true;

        if (android.os.Build.VERSION.SDK_INT >= 14) {

            InputStream inputStream = null;
            try {
                inputStream = Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(Contacts.CONTENT_URI, new Long(contactid26)), preferHighres);
                Log.i("SplashScreen", "test");
                if (inputStream != null) {
                    Bitmap photo = BitmapFactory.decodeStream(inputStream);
                    ImageView imageView = (ImageView) findViewById(R.id.callnotifbackgroundsms);
                    imageView.setImageBitmap(photo);
                }
                assert inputStream != null;
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Finds the contact _ID for CallerNum and stores it in the static contactid26, or "Unknown"
     * when nothing matches. Both callers pass CallerNum, the same value the lookup URI is built
     * from. When several contacts share the number, the loop keeps the id of the last row. The
     * field is set to null first so a previous screen's id cannot leak into this result.
     */
    private void GetContactPhotoUriFromNum2(String num) {

        contactid26 = null;

        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = null;

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(CallerNum));

        Log.i(TAG, "GetContactPhotoUriFromNum");
        cursor = contentResolver.query(
                uri,
                new String[]{Data.DISPLAY_NAME, Phone._ID},
                null,
                null,
                null);

        Log.i(TAG, "GetContactPhotoUriFromNum1");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Data.DISPLAY_NAME));
                contactid26 = cursor.getString(cursor.getColumnIndexOrThrow(Phone._ID));
            }
            cursor.close();
        }

        Log.i(TAG, "GetContactPhotoUriFromNum2");

        // The "Unknown" placeholder lets callers test with equals instead of a null check, and
        // IncomingSMS relies on it to avoid parsing a non-numeric id.
        if (contactid26 == null)
            contactid26 = "Unknown";

    }

    /**
     * Lists the activities that answer ACTION_RECOGNIZE_SPEECH and shows a short toast when there
     * are none.
     */
    public void checkVoiceRecognition() {
        // Check if voice recognition is present
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {

            CharSequence text = "Voice recognizer not present";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, text, duration);
            toast.show();

        }
    }

    /**
     * Starts the speech recognizer activity for a result when the "com.google.android.voicesearch"
     * package is installed; the recognized text comes back through onActivityResult with
     * VOICE_RECOGNITION_REQUEST_CODE. Otherwise it calls H.askUserToInstallApp and, when that
     * returns true, calls H.sendUserData with "GoogleVoiceInstall".
     */
    public void speak() {

        if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")) {

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Specify the calling package to identify your application
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());

            // Display an hint to the user about what he should say.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Enter SMS text to send");

            // Given an hint to the recognizer about what the user is going to say
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);


            // Start the Voice recognizer activity for the result.
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        } else {
            if (H.askUserToInstallApp(context, "com.google.android.voicesearch", R.string.googlevoice, R.string.googlevoiceisnotinstalled)) {
                H.sendUserData(context, "GoogleVoiceInstall", "");
            }
        }
    }

    /**
     * Handles the two kinds of result this screen asks for. Voice results (1001) append the best
     * match to the SMS text or show a toast for each error code. Contact picks (1) either request
     * a remote call or open a compose screen for the chosen number. The second block runs for both
     * codes, but its switch has no case for 1001, so a voice result passes through it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {

            //If Voice recognition is successful then it returns RESULT_OK
            if (resultCode == RESULT_OK) {

                ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Only the first, most likely match is used; it is appended after a space, so
                // "call me" plus "later" gives "call me later". An empty field gives a leading
                // space. The view with id smstext must exist in the current layout, which the
                // compose layout provides.
                if (!textMatchList.isEmpty()) {
                    // append the first match to the SMS text

                    TextView smstext = (TextView) findViewById(R.id.smstext);
                    String thesmstext = smstext.getText().toString() + " " + textMatchList.get(0);
                    smstext.setText(thesmstext);

                }
                //Result code for various error.
            } else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
                showToastMessage("Audio Error");
            } else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
                showToastMessage("Client Error");
            } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                showToastMessage("Network Error");
            } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                showToastMessage("No Match");
            } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                showToastMessage("Server Error");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACTPICKER:
                    Log.i("test", "test");
                    if (data != null) {
                        Uri contactUri = data.getData();
                        if (contactUri != null) {
                            Cursor cursor = null;
                            try {
                                // The columns are read by position, so the order NUMBER, TYPE,
                                // DISPLAY_NAME must match the getString(0), getInt(1) and
                                // getString(2) calls below.
                                cursor = this.getContentResolver().query(contactUri, new String[]{Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME}, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    String number = cursor.getString(0);
                                    int type = cursor.getInt(1);
                                    CallerContact = cursor.getString(2);

                                    // action still holds the value from the launching intent,
                                    // because neither picker action calls GetSMS in this instance.
                                    if (action.equals("Remotecall")) {
                                        Log.i("RemotecallRemotecall", number);
                                        H.NewAction(context, "SPLASH", number, "RemotecallRequest");
                                        finish();
                                    } else if (action.equals("RemoteSMS")) {

                                        CallerNum = number;
                                        Log.i("CallerContact", CallerContact);
                                        // The compose form opens in a new SplashScreen instance
                                        // with the "ComposeSMS" action, carrying the picked name
                                        // and number as extras; this picker screen then finishes.
                                        Intent i3 = new Intent(this.getBaseContext(), SplashScreen.class);
                                        i3.putExtra("Action", "ComposeSMS");
                                        i3.putExtra("CallerNum", CallerNum);
                                        i3.putExtra("CallerContact", CallerContact);
                                        // Required because the start goes through the base context
                                        // rather than an Activity, and starting an activity from a
                                        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                                        i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        this.getBaseContext().startActivity(i3);
                                        finish();

                                    }

                                }

                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                    break;

            }

        } else {
            // gracefully handle failure
            Log.w(TAG, "Warning: activity result not ok");
        }
    }

    public void showSelectedNumber(int type, String number) {
        Toast.makeText(this, type + ": " + number, Toast.LENGTH_LONG).show();
    }

    void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for a single phone-number row (Phone.CONTENT_ITEM_TYPE) instead of a whole contact, so
     * the returned URI points at a Data row whose NUMBER and DISPLAY_NAME can be read directly in
     * onActivityResult.
     */
    public void doLaunchContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contactPickerIntent.setType(Phone.CONTENT_ITEM_TYPE);
        startActivityForResult(contactPickerIntent, REQUEST_CONTACTPICKER);
    }

    /**
     * Decodes a drawable resource and, on OutOfMemoryError, retries with inSampleSize 2, then 4,
     * then 6. A sample size of 2 halves each dimension, so a 2000x1000 image decodes at 1000x500,
     * a quarter of the pixels. An error on the last try reaches the caller.
     */
    private Bitmap getBitmap(int wallpaper) {
        Bitmap bitmap = null;
        try {

            bitmap = BitmapFactory.decodeResource(getResources(), wallpaper);
        } catch (OutOfMemoryError e) {
            // retry with increasing sample sizes to fit through the memory barrier
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), wallpaper, options);
            } catch (OutOfMemoryError e1) {
                options.inSampleSize = 4;
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), wallpaper, options);
                } catch (OutOfMemoryError e2) {
                    options.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeResource(getResources(), wallpaper, options);
                }
            }
        }

        return bitmap;
    }

    /**
     * Runs the shake response for the current action, once the onCreate listener has let a shake
     * through. Alarm screens stop the ringtone and restore the ringer before finishing, microphone
     * replies hang up, and the battery, call, SMS and notification screens just finish. Other
     * actions ignore the shake.
     */
    private void onShakeAction() {

        Log.i("test", "onShakeAction2");

        // Unlike the tap path, this branch does not clear NoRingSync; onStop clears it later for
        // FindMyPhoneReply, because finishing stops the activity.
        if (action.equals("FindMyPhoneReply")) {

            r.stop();
            AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(RingerMode);
            if (H.ReadBoolean(context, "disablesound", false))
                H.disableSound(context);
            finish();
        }

        if (action.equals("BrokenLeash")) {

            r.stop();
            AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(RingerMode);
            finish();
        }

        if (action.equals("BatteryLevel")) {
            finish();
        }

        // Covers the screens named after their launching action; once the compose form has renamed
        // action to "GetSMS", a shake no longer closes it.
        if (action.equals("IncomingCall") | action.equals("IncomingSMS") | action.equals("ComposeSMS") | action.equals("RemoteSMS")) {
            finish();
        }

        if (action.equals("Notification")) {
            finish();
        }

        if (action.equals("MicrophoneReply")) {
            HangUp();
            finish();

        }

    }

    /**
     * Handles every button click as a chain of independent ifs keyed on action, then on the view's
     * Integer tag. The same tag number means different things under different actions: tag 3 is
     * voice input in CustomDialog and RemoteClipBoard, a call request in CallMenu and reply by SMS
     * on call screens. Branches that call GetSMS change action partway through.
     */
    @Override
    public void onClick(View v) {

        // The alarm image has no tag, so any click ends the alarm: stop the ringtone, restore the
        // ringer, disable sound again if configured, clear NoRingSync after one second and finish.
        if (action.equals("FindMyPhoneReply") | action.equals("OSDTimer")) {
            r.stop();
            AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(RingerMode);
            if (H.ReadBoolean(context, "disablesound", false))
                H.disableSound(context);
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    H.SaveBoolean(context, "NoRingSync", false);
                }
            }, 1000);
            finish();
        }

        if (action.equals("BrokenLeash")) {
            r.stop();
            AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(RingerMode);
            finish();
        }

        if (action.equals("showSplash")) {
            finish();
        }

        // Dialog buttons: tag 1 empties the field without closing, tag 2 validates and stores the
        // text, tag 3 starts voice input through speak().
        if (action.equals("CustomDialog")) {

            Integer tag = (Integer) v.getTag();
            Log.i("RemoteClipBoard", String.valueOf(tag));
            Log.i("click", "CustomDialog");

            if (tag == 1) {

                EditText text = (EditText) findViewById(R.id.text);
                text.setText("");

            }

            if (tag == 2) {
                EditText smstext = (EditText) findViewById(R.id.text);

                // An empty field shows "Enter text first" and leaves the dialog open, so the user
                // can correct it.
                if (smstext.getText() != null) {
                    String message = smstext.getText().toString();

                    if (message.equals(""))
                        showToastMessage("Enter text first");
                    else {

                        // The email check runs only when the dialog was opened with the email
                        // input type. Any other texttype stores the text unchecked, and an invalid
                        // email keeps the dialog open with a toast.
                        if (!H.isEmailValid(message) & texttype.equals(String.valueOf(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))) {
                            H.showToastMessageLong(context, R.string.pleaseenteravalidemail);
                        } else {

                            // For the push-registration email the code calls H.registerPush and
                            // H.checkUser and saves three flag values before the address itself is
                            // stored under varname.
                            if (varname.equals("EmailForPush")) {
                                H.registerPush(context);
                                H.checkUser(context);
                                H.SaveBoolean(context, "checkuserrequested", true);
                                H.SaveBoolean(context, "isuseremailok", true);
                                H.SaveString(context, "lasttimeregister", "0");
                            }
                            H.SaveString(context, varname, message);

                            Log.i(TAG, message);

                            finish();
                        }

                    }
                }
            }

            if (tag == 3) {

                speak();

            }
        }

        // Battery screens finish on any click; their only clickable view is the battery icon,
        // which has no tag.
        if (action.equals("BatteryLevel") | action.equals("LowBatteryRequest")) {
            Log.i("click", "BatteryLevel");
            finish();
        }

        // Clipboard form: tag 1 cancels, tag 2 sends the text, tag 3 starts voice input. An empty
        // text shows a toast and keeps the form open.
        if (action.equals("RemoteClipBoard")) {

            Integer tag = (Integer) v.getTag();
            Log.i("RemoteClipBoard", String.valueOf(tag));
            Log.i("click", "RemoteClipBoard");

            if (tag == 1)
                finish();

            if (tag == 2) {
                EditText smstext = (EditText) findViewById(R.id.smstext);

                if (smstext.getText() != null) {
                    String message = smstext.getText().toString();

                    if (message.equals(""))
                        showToastMessage("Enter text first");
                    else {

                        // The text is added after a slash in the action string, so "hello" goes
                        // out as "RemoteClipBoardSend/hello".
                        H.NewAction(context, "SPLASH", "", "RemoteClipBoardSend/" + message);
                        Log.i(TAG, message);
                        finish();
                    }
                }
            }

            if (tag == 3) {

                speak();

            }
        }

        // Call menu: tag 3 requests a call to CallerNum and closes; tag 4 replaces the layout with
        // the compose form.
        if (action.equals("CallMenu")) {

            Integer tag = (Integer) v.getTag();
            Log.i("CallMenu", String.valueOf(tag));

            if (tag != null) {

                if (tag == 3) {
                    H.NewAction(context, "SPLASH", CallerNum, "RemotecallRequest");
                    Log.i("CallMenu", "RemotecallRequest");
                    finish();
                }

                if (tag == 4) {
                    GetSMS();
                }
            }

        }
        // Tag map for the call and SMS screens: 1 take call, 2 reject call, 3 reply by SMS, 4
        // dismiss SMS, 5 cancel compose, 6 send SMS, 7 voice input, 8 call back. Tags 9 and 11
        // swap the mic button and 10 and 12 swap the loudspeaker button. "GetSMS" is listed
        // because GetSMS() renames the action, so compose buttons land here whichever screen
        // opened the form. The else keeps the click that opened the form from the call menu
        // from landing here too.
        else if (action.equals("IncomingCall") | action.equals("OutGoingCall") | action.equals("IncomingSMS") | action.equals("ComposeSMS") | action.equals("RemoteSMS") | action.equals("GetSMS")) {

            // The empty-space view on the call screens has no tag, so its clicks read null and
            // fall through every test here.
            Integer tag = (Integer) v.getTag();
            Log.i("TakeCall", String.valueOf(tag));

            if (tag != null) {

                if (tag == 1) {
                    H.NewAction(context, "SPLASH", "", "TakeCall");
                    Log.i("TakeCall", "TakeCall");
                    finish();
                }

                if (tag == 2) {
                    H.NewAction(context, "SPLASH", "", "RejectCall");
                    Log.i("TakeCall", "RejectCall");
                    finish();
                }

                if (tag == 3) {
                    Log.i(TAG, "ReplyWithSMS");
                    // Cleared before opening the compose form so the SMS auto-dismiss timer, if
                    // running, leaves the form open while the user types.
                    dismiss = false;
                    GetSMS();

                }

                if (tag == 4) {
                    finish();
                }

                if (tag == 5) {
                    finish();
                }

                if (tag == 6) {
                    EditText smstext = (EditText) findViewById(R.id.smstext);
                    // The compose layout, from GetSMS, holds the smstext field; the message goes
                    // to CallerNum, so a reply from a call or SMS screen goes to that caller.
                    String message = smstext.getText().toString();

                    if (message.equals(""))
                        showToastMessage("Enter text first");
                    else {

                        // The SMS text follows a slash in the action string, so "on my way" is
                        // sent as "RemoteSendSMS/on my way" with CallerNum as the target.
                        H.NewAction(context, "SPLASH", CallerNum, "RemoteSendSMS/" + message);
                        Log.i(TAG, message);
                        finish();
                    }

                }

                if (tag == 7) {
                    speak();
                }

                if (tag == 8) {
                    H.NewAction(context, "SPLASH", CallerNum, "RemotecallRequest");
                    Log.i("RemotecallRequest", "RemotecallRequest");
                    finish();
                }

                // The button image and tag are swapped after sending, so the next click sends the
                // opposite command; for example, micoff/9 → SetMicOff → micon/11 → SetMicOn →
                // micoff/9.
                if (tag == 9) {
                    H.NewAction(context, "SPLASH", CallerNum, "SetMicOff");
                    ImageView btn1 = (ImageView) findViewById(R.id.takecall);
                    Bitmap btn = H.getDrawableFromTheme(context, "micon");
                    btn1.setImageBitmap(btn);
                    btn1.setOnClickListener(this);
                    btn1.setTag(11);

                    Log.i("SetMicOff", "SetMicOff");

                }

                if (tag == 11) {

                    H.NewAction(context, "SPLASH", CallerNum, "SetMicOn");
                    ImageView btn1 = (ImageView) findViewById(R.id.takecall);
                    Bitmap btn = H.getDrawableFromTheme(context, "micoff");
                    btn1.setImageBitmap(btn);
                    btn1.setOnClickListener(this);
                    btn1.setTag(9);

                    Log.i("SetMicOn", "SetMicOn");

                }

                // Same swap pattern for the loudspeaker: loud/10 → SetLoud → loudoff/12 →
                // SetLoudOff → loud/10.
                if (tag == 10) {
                    H.NewAction(context, "SPLASH", CallerNum, "SetLoud");
                    ImageView btn3 = (ImageView) findViewById(R.id.replywithsms);
                    btn3.setOnClickListener(this);
                    Bitmap btn0 = H.getDrawableFromTheme(context, "loudoff");
                    btn3.setImageBitmap(btn0);
                    btn3.setTag(12);
                    Log.i("SetLoud", "SetLoud");
                }

                if (tag == 12) {

                    H.NewAction(context, "SPLASH", CallerNum, "SetLoudOff");
                    ImageView btn3 = (ImageView) findViewById(R.id.replywithsms);
                    btn3.setOnClickListener(this);
                    Bitmap btn0 = H.getDrawableFromTheme(context, "loud");
                    btn3.setImageBitmap(btn0);
                    btn3.setTag(10);

                    Log.i("SetLoudOff", "SetLoudOff");

                }

            }
        }

        // Notification buttons: tag 1 closes, 2 passes NotificationApp to H.RunApp, 3 sends
        // "OpenApplication/" plus NotificationApp through H.SendSMStoLinked, and 4 passes
        // notificationSWApp to H.updateNotificationReadStatus. Each one finishes afterwards.
        if (action.equals("Notification")) {

            Integer tag = (Integer) v.getTag();

            if (tag != null) {

                if (tag == 1) {
                    finish();
                }

                if (tag == 2) {
                    H.RunApp(context, NotificationApp);
                    finish();
                }

                if (tag == 3) {
                    H.SendSMStoLinked(context, "OpenApplication/" + NotificationApp);
                    Log.i(TAG, "OpenApplication" + NotificationApp);
                    finish();
                }

                if (tag == 4) {
                    H.updateNotificationReadStatus(context, notificationSWApp);
                    Log.i(TAG, "updateNotificationReadStatus" + notificationSWApp.getId());
                    finish();
                }
            }

        }

        // Any click on the microphone screen ends the call and closes it.
        if (action.equals("MicrophoneReply")) {
            HangUp();
            finish();
        }

        Log.i("click", "cliqué");
    }

    /**
     * Starts an in-app SpeechRecognizer session, but only when H.isNetworkAvailable reports a
     * connection. Any previous recognizer is destroyed first so only one is ever listening. The
     * listener restarts this method on errors and on unrecognised results, so listening goes on
     * until a keyword result, teardown, or a lost connection stops it.
     */
    private void startVoiceRecognitionActivity() {

        if (H.isNetworkAvailable(context)) {
            if (sr != null) sr.destroy();
            sr = SpeechRecognizer.createSpeechRecognizer(this);
            sr.setRecognitionListener(new listener());
            Log.i("startVoiceRecognitionActivity", "ok");

            if (H.ReadBoolean(context, "disablesound", false))
                H.disableSound(context);

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "voice.recognition.test");
            // Asks the recognizer for speech input of at least 2000 ms, and for up to 5 candidate
            // transcriptions, which onResults joins before searching for keywords.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            sr.startListening(intent);
        } else {
            Log.i("startVoiceRecognitionActivity", "no internet");
        }
    }

    /**
     * Only a long press on the take-call button (tag 1) of an incoming call does anything: it
     * sends TakeCallLoud and finishes. It returns false in every case, leaving the event
     * unconsumed by this listener.
     */
    @Override
    public boolean onLongClick(View v) {

        if (action.equals("IncomingCall")) {

            Integer tag = (Integer) v.getTag();
            if (tag != null)
                if (tag == 1) {
                    H.NewAction(context, "SPLASH", "", "TakeCallLoud");
                    Log.i("TakeCall", "TakeCallLoud");
                    finish();
                }
        }

        return false;
    }

    /**
     * Reacts to the in-app recognizer started by startVoiceRecognitionActivity. It shows VoiceLogo
     * while listening and hides it at the end of speech, and turns the spoken result into an
     * action. onError and unrecognised results call startVoiceRecognitionActivity again, which
     * keeps listening in a loop.
     */
    class listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");
            VoiceLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
            VoiceLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndofSpeech");
            // Calls H.enableSound here because startVoiceRecognitionActivity may have called
            // H.disableSound when "disablesound" is set.
            VoiceLogo.setVisibility(View.INVISIBLE);
            H.enableSound(context);
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "error " + error);
            // Every error, including "no match" and timeouts, restarts recognition, so the loop
            // stops only on a keyword result, on teardown, or when no network is available.
            startVoiceRecognitionActivity();
        }

        @Override
        public void onResults(Bundle results) {
            String str = new String();
            Log.d(TAG, "onResults " + results);
            // All candidates are joined with no separator, so the keyword tests match any of them.
            // For example, ["dismiss it", "this miss"] becomes "dismiss itthis miss", which
            // contains "dismiss".
            ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            for (int i = 0; i < data.size(); i++) {
                Log.d(TAG, "result " + data.get(i));
                str += data.get(i);
            }
            Log.d(TAG, "results " + str);

            // Keywords are tested in the order dismiss, local, remote, stop, so a phrase holding
            // both "remote" and "dismiss" dismisses. The matching branches destroy the recognizer,
            // call H.enableSound and finish.
            if (str.toLowerCase().contains("dismiss")) {

                Log.i("MainActvity", "onDestroy");

                try {
                    sr.destroy();
                } catch (Exception x) {
                    Log.e(TAG, "Exception:" + x.toString());
                }

                H.enableSound(context);
                finish();

            } else if (str.toLowerCase().contains("local") & applocal) {

                // The "local" keyword counts only when applocal is true; it then passes
                // NotificationApp to H.RunApp before tearing down.
                H.RunApp(context, NotificationApp);

                Log.i("MainActvity", "onDestroy");

                try {
                    sr.destroy();
                } catch (Exception x) {
                    Log.e(TAG, "Exception:" + x.toString());
                }

                H.enableSound(context);
                finish();

            } else if (str.toLowerCase().contains("remote")) {

                // "remote" sends the open-application request for NotificationApp to the linked
                // device instead of launching it here.
                H.SendSMStoLinked(context, "OpenApplication/" + NotificationApp);
                Log.i(TAG, "OpenApplication" + NotificationApp);

                Log.i("MainActvity", "onDestroy");

                try {
                    sr.destroy();
                } catch (Exception x) {
                    Log.e(TAG, "Exception:" + x.toString());
                }

                H.enableSound(context);
                finish();

            } else if (str.toLowerCase().contains("stop")) {

                // "stop" only hides the logo; no new session starts, so listening ends without
                // closing the screen.
                VoiceLogo.setVisibility(View.INVISIBLE);

            } else {
                // Any other phrase starts a new listening session, so the user can simply try
                // again.
                OngoingVoice = false;
                startVoiceRecognitionActivity();
            }

        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "onEvent " + eventType);
        }
    }

    /**
     * Static switch read only by the "local" voice keyword branch; it is unboxed there.
     */
    private static Boolean applocal;

}
