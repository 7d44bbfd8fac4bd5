/*
 * Serves as the home screen of a two-device link app. It builds a grid of themed icons whose set
 * depends on the stored device role, sends taps to Launch, and keeps a status bar of battery,
 * Bluetooth and push indicators up to date. Most state lives in preferences read and written
 * through H, plus static fields (context, ctx, role, ClockActive, VoiceRecognition) that the
 * static methods and receivers share. onCreate either starts the setup wizard or builds the UI.
 * onResume registers receivers, the shake listener and optional voice recognition, and refreshes
 * the status; onPause, onStop and onDestroy undo those registrations. Other components drive the
 * screen through "BTStatus" broadcasts, whose int "action" extra selects a case in
 * mMessageReceiver.
 */
package com.ralnerel.swapps.link;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralnerel.swapps.link.Adapters.AppToControl;
import com.ralnerel.swapps.link.Adapters.CallList;
import com.ralnerel.swapps.link.Adapters.CustomGridViewAdapter;
import com.ralnerel.swapps.link.Adapters.Favoris;
import com.ralnerel.swapps.link.Adapters.NotifActivity;
import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Adapters.NotificationsArray;
import com.ralnerel.swapps.link.Adapters.RemoteQuickSettings;
import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Bluetooth.DeviceListActivity;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper;
import com.ralnerel.swapps.link.Database.GetLocalContacts;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Item;
import com.ralnerel.swapps.link.Receivers.ScreenOnOffService;
import com.ralnerel.swapps.link.client.GcmUtil;
import com.ralnerel.swapps.link.purchase.Donate;
import com.ralnerel.swapps.link.wizardpager.WizardPager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;


/**
 * Extends OrmLiteBaseActivity so that getHelper(), used in checktrial, returns the contact
 * database helper. The two listener interfaces are served by onClick and onLongClick, which
 * dispatch on the Integer tag stored on the tapped view.
 */
@SuppressLint("NewApi")
public class MainActivity extends OrmLiteBaseActivity<ContactLocalDatabaseHelper> implements  View.OnClickListener, View.OnLongClickListener{

	/**
	 * Compile-time switch for every H.MyLog call in the class; while it is true, the extra
	 * diagnostic block in startBTService also runs.
	 */
	private static final boolean D = true;
    private static final String TAG = "MainActivity";
    public static final String ACTION_REGISTER = "com.ralnerel.olink.REGISTER";
    /**
     * Set to the base context in onCreate and read by static methods, receivers and background
     * threads. Anything that uses it before onCreate has run sees null.
     */
    public static Context context;
    public static Context mainContext;
    /**
     * The activity itself, kept so that static code such as askToProcessLocalsContacts and
     * asktoupgrade can build AlertDialogs, which need an activity rather than the base context.
     */
    public static Context ctx;
    public static final String PROFILE_ID = "profile_id";
    /**
     * Reflected method looked up by bthotspot and invoked on BTSrvInstance by
     * IsBluetoothTetherEnabled.
     */
    Method mIsBTTetheringOn;
    /**
     * Read only by HideClock and by the CLOCK_UPDATE case of mMessageReceiver; that case returns
     * early while clock is null.
     */
    private static MyAnalogClock clock;
    private static MyAnalogClock clock2;
    /**
     * Adapter built in onCreate over gridArray after every conditional item has been appended, so
     * the adapter and the click handler see the same list and the same positions.
     */
    CustomGridViewAdapter customGridAdapter;
	GridView gridView;
    /**
     * Default shared preferences, loaded in onCreate to read the TestVersion and firstStart
     * values.
     */
    static SharedPreferences preferences;
    private static final int REQUEST_CODE = 1234;

    // Layout Views
    private ListView mConversationView;
    private EditText mOutEditText;
    private Button mSendButton;
    private ImageView BTLogo;
    private ImageView VoiceLogo;
    private ImageView PushArrow;
    private ImageView PushLocal;
    private ImageView PushRemote;
    private ImageView localBatt;
    private Drawable localbattdrawing;
    private ImageView remoteBatt;
    private Drawable remotebattdrawing;
    private Resources res;
    private Handler mHandler;
    private EnableNotifListener enableNotifListener;
    private static Boolean ismulticlok;
    private RelativeLayout statutright;
    private RelativeLayout statutbar;
    private RelativeLayout statuticons;
    static String Version;
    static String VersionCode;
    private DigitalClock digitalClock;
    /**
     * Refreshed from the "connection_type" preference in onCreate, onResume and the RESETBT and
     * MESSAGE_UPDATE messages, with "Push Notification" as the default.
     */
    static String ConnectionType;
    static String BTState;
    static Boolean BTEnabled;
    private static String islogenabled = "";
    AudioManager audioMgr;
    private GcmUtil gcmUtil;
    Integer oldStreamVolume;
    /**
     * Name of the connected device
     */
    private String mConnectedDeviceName = null;

    /**
     * String buffer for outgoing messages
     */
    private StringBuffer mOutStringBuffer;

    /**
     * Local Bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Member object for the chat services
     */
    private BluetoothChatService mChatService = null;
    /**
     * The three fields below hold reflection results from bthotspot: the class, its (Context,
     * ServiceListener) constructor and the instance it created.
     */
    Class<?> classBluetoothPan = null;
    Constructor<?> BTPanCtor = null;
    Object BTSrvInstance = null;
    /**
     * Empty parameter array used both to look up the reflected method and to invoke it with no
     * arguments.
     */
    Class<?>[] noparams = {};
    /**
     * onCreate writes this value under "TestVersion" through H, then reads "TestVersion" back from
     * the default preferences into a local that decides whether the camera and photo test items
     * are added to the grid.
     */
    static Boolean istestversion = false;


    // Message types exchanged with the BluetoothChatService
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Each code travels as the int "action" extra of a "BTStatus" broadcast and selects one case
     * in mMessageReceiver. Codes sent the other way, over "BTService", share this numbering space;
     * for example resetBT sends a raw 7.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_UPDATE = 6;
    public static final int MESSAGE_LEASH = 7;
    public static final int MESSAGE_CLOSE = 8;
    /**
     * The codes from here on are UI commands such as clock visibility, restart, upgrade prompts,
     * contact transfer and device-admin setup, rather than Bluetooth events.
     */
    public static final int CLOCK_UPDATE = 9;
    public static final int ACLOCK_UPDATE = 10;
    public static final int RESTART = 11;
    public static final int CLOCK_SMOOTH = 12;
    public static final int ASK_FOR_BT = 13;
    public static final int GET_PING = 14;
    public static final int GET_PINGSELF = 15;
    public static final int UPDATE = 16;
    public static final int RESETBT = 17;
    public static final int HIDECLOCK = 18;
    public static final int ASK_TO_UPGRADE = 19;
    public static final int SHOWTOAST = 20;
    /**
     * sendRequestedContacts posts SEND_CONTACTS_PHOTOS through H.SendIntentToMain once its loop
     * ends, so the photo transfer always starts after the contact texts have been queued.
     */
    public static final int SEND_CONTACTS = 21;
    public static final int SEND_CONTACTS_PHOTOS = 22;
    public static final int SET_ADMIN = 23;
    /**
     * Result of H.IsSimReady in onCreate. It decides whether the signal-strength listener is
     * registered and whether the MegaPhone and microphone actions run or show a toast.
     */
    static Boolean isSim;
    /**
     * Replaced in onCreate by getGridArray and then extended. Click handling looks titles up by
     * position in this list, so it must not be reordered without notifying customGridAdapter.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();

    private ATheme atheme;


    // Key names received from the BluetoothChatService
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    /**
     * Timestamp taken by checkpush just before it pings. Both delayed checks measure the stored
     * ping times against it, and a second checkpush inside 20 seconds overwrites it for any
     * pending check.
     */
    static Long refnow;
    /**
     * Sends only on the Enter-key path: IME_NULL together with the key's ACTION_UP, so one key
     * press (down then up) sends once. It returns true for every editor action, consuming them
     * all.
     */
    private TextView.OnEditorActionListener mWriteListener
            = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                String message = view.getText().toString();
                sendMessage(message);
            }
            if (D) H.MyLog(context,islogenabled, TAG, "END onEditorAction");
            return true;
        }
    };

    private String themepath;
    static String EndTrialDate = "05/09/2014";
    private LinearLayout background;
    /**
     * Each of these three flags, when true, appends its own tag to Version in onCreate. Because
     * checktrial compares Version with the saved "lastver", changing a flag counts as a new
     * version.
     */
    static Boolean isostore = false;
    static Boolean isftp = false;
    static Boolean pine = false;

    Action mAction;
    static Boolean TestVersion;
    /**
     * When false, UpdateStatusBar shows the grid and digital clock and UpdateBatStatus shows the
     * battery icons; when true, both hide them and apply the "hide on clock" preferences.
     */
    static Boolean ClockActive = false;
    /**
     * True between onStart and onStop.
     */
    public static boolean active = false;
	/**
	 * Parsed from the "devicetype" preference. -1 means unset and gives an empty grid.
	 * askIfPhoneOrWatch stores 0 for its first option and 1 for its second. getGridArray uses role
	 * + 1 as the column index in each icon entry.
	 */
	private static int role;
	/**
	 * Master switch for listening. startVoiceRecognitionActivity does nothing while it is false,
	 * and a shake flips it through toggleVoiceRecognition.
	 */
	public static boolean VoiceRecognition = false;
    /**
     * When onResume finds Bluetooth disconnected, it starts the service only if this is true;
     * otherwise it skips one start and sets the flag back to true.
     */
    public static boolean sortiereactivationBT = false;
	static int test = 0;
	static String contacttemp = "";
	 /**
	  * Starts true so the virtual leash cannot arm before a connection. Connected state 3 clears
	  * it, and MESSAGE_LEASH sets it again when it arms a timer, so repeated leash messages never
	  * stack timers.
	  */
	 private static Boolean alarmpending = true;
	 private static int lastint = -1;
	 /**
	  * mMessageReceiver ignores an Intent that is the very same object as the one it handled last;
	  * this is a reference comparison, so an equal but distinct Intent is still handled.
	  */
	 private static Intent lastintent = null;
    private Dialog dialog;
    private static String currentclock;
    private static String currentclock2;
    /**
     * Cleared in onPause and when a voice result matches no command.
     */
    private static Boolean OngoingVoice = false;
    /**
     * Counts live instances: incremented in onCreate, decremented in onDestroy, and only logged.
     */
    static int instances=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		instances++;
        context = getBaseContext();
		// parseInt throws on a non-numeric stored value. A stored "3" is lowered to "2"; the value
		// parsed here stays 3, but every later read gets 2.
		int textsize = Integer.parseInt(H.ReadString(context, "listtextsize", "1"));
		if (textsize==3)		
		H.SaveString(context, "listtextsize", "2");

        // Returned flag string that every MyLog call in this class receives as its enable
        // argument.
        islogenabled = H.checkisLogisEnbaled(context, "MainActivity");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
		// Read before any other setup because getGridArray, checkVersion and the role-specific
		// branches below all depend on it; the default "-1" parses to the unset role.
		MainActivity.role = Integer.parseInt(H.ReadString(context , "devicetype", "-1"));
        Boolean showstatusbar = H.ReadBoolean(context,"showstatusbar",false);

		// Must be called before setContentView, otherwise Android throws. The fullscreen and
		// keyguard-dismiss flags are added only when the user chose to hide the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!showstatusbar){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

        // The layout is inflated on both paths. When the wizard has not been completed, the whole
        // else branch is skipped, so gridView, mSensorManager, digitalClock and the status views
        // stay null, and onResume takes its own wizard branch.
        setContentView(R.layout.activity_main_clock2);
        if (!H.ReadBoolean(context,"wizardasbeendone",false))
        {
            // Started from the base context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK
            // is required.
            Intent i = new Intent(getBaseContext(), WizardPager.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(i);
        }
        else
        {

		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Stores the longer side regardless of orientation: 720x1280 and 1280x720 both save 1280.
		if (width>height){
			H.SaveInt(context, "maxscreensize", width);
		}
		else
		{
			H.SaveInt(context, "maxscreensize", height);
		}
        mHandler = new Handler();
        ctx=this;
        if (D) H.MyLog(context,islogenabled, "BluetoothChatService", "instances " +  String.valueOf(instances));
        // Cleared on every full creation, so any keep-alive request has to be made again.
        H.SaveBoolean(context, "btKeepAlive",false);
		themepath = H.ReadString(context, "themepath", "theme/firstflat/");
        atheme = H.getTheme(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
            PackageManager myapp = getPackageManager();
            String installer = myapp.getInstallerPackageName("com.ralnerel.swapps.link");
            if (D) H.MyLog(context, islogenabled, "installer", installer);
            // A null installer package is recorded as not store-installed; any non-null installer
            // counts as installed from a store. This check runs only on Honeycomb and later.
            if (installer == null) {
                if (D) H.MyLog(context, islogenabled, "installer", "null");
                H.SaveBoolean(context, "InstalledFromPlayStore", false);
            } else {
                if (D) H.MyLog(context, islogenabled, "installer", installer);
                H.SaveBoolean(context, "InstalledFromPlayStore", true);
            }
        }
        H.SaveBoolean(context,"NotificationPagerActivityON",false);
        try {
             // Builds the display version: versionName, then any flag tags, then "notPS" when not
             // store-installed. For example, versionName "2.1" with isftp true, sideloaded, gives
             // "2.1(ftp)notPS".
             Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (isostore==true) {Version = Version + "(OStore)";}
            if (isftp==true) {Version = Version + "(ftp)";}
            if (pine==true) {Version = Version + "(Pine)";}
             VersionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            if (D) H.MyLog(context, islogenabled, "Version", Version);
            if (D) H.MyLog(context, islogenabled,"versionCode",VersionCode);
            H.SaveString(context, "versionCode",VersionCode);


            if (H.ReadBoolean(context,"InstalledFromPlayStore",false)==false)
            {
                Version = Version + "notPS";
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.v("err", e.getMessage());
        }
        // Saved after the try block, so these preferences are written even when the package lookup
        // threw and Version or VersionCode kept an earlier value.
        H.SaveString(context, "Version",Version);
        H.SaveString(context, "VersionCode",VersionCode);
        H.SaveString(context, "VersionCode",VersionCode);


        // A stored clock path without "clocks/" is replaced by the default clock folder.
        if (!H.ReadString(context , "MainClock", "clocks/retrosmarthiresosd/").contains("clocks/")) {
            H.SaveString(context, "MainClock", "clocks/retrosmarthiresosd/");
        }

        // Enforces a minimum of 20: a stored "5" is rewritten as "20". parseInt throws if the
        // stored text is not a number.
        String delaipush = H.ReadString(context , "delaipush2", "20");
        int interval = Integer.parseInt(delaipush);
        if (interval <20)
        {
            H.SaveString(context, "delaipush2", "20");
        }

		getResources();
        boolean showClockAtStartup = H.ReadBoolean(context,"ShowClockAtStartup",true);
        // On role 1 with the clock-at-startup option, the screen on/off service starts and the
        // keyguard is disabled through the lock object returned by H. The non-short-circuit &
        // evaluates both operands.
        if ((role==1)&showClockAtStartup) {
            Intent service = new Intent(context, ScreenOnOffService.class);
            context.startService(service);

            KeyguardManager.KeyguardLock kl = H.getKeyguardLock(context);
            kl.disableKeyguard();
        }


			// Set true here and back to false in onDestroy, so other components can tell whether
			// the home screen exists.
			H.SaveBoolean(context,"MainActivityRunning",true);
			H.SaveBoolean(context, "serviceenabled",true);
			sortiereactivationBT = true;
        background = (LinearLayout) findViewById(R.id.background);

        background.setBackgroundColor(atheme.getColor(context, "main"));

        BTLogo = (ImageView) findViewById(R.id.btonoff);
		// View tags drive onClick and onLongClick: 0 is the digital clock, 3 is the Bluetooth
		// icon. Tag 4 on PushLocal matches no branch there.
		BTLogo.setTag(3);
        PushArrow = (ImageView) findViewById(R.id.pusharrowicon);
        PushLocal = (ImageView) findViewById(R.id.pushlocalicon);
        PushRemote = (ImageView) findViewById(R.id.pushremoteicon);
        PushLocal.setTag(4);

        localBatt = (ImageView) findViewById(R.id.localBatt);
        remoteBatt = (ImageView) findViewById(R.id.remoteBatt);
        statuticons = (RelativeLayout) findViewById(R.id.statuticons);
        statutright = (RelativeLayout) findViewById(R.id.statutright);
        statutbar = (RelativeLayout) findViewById(R.id.statutbar);
        this.mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        ConnectionType = H.ReadString(context,"connection_type","Push Notification");
        if (D) H.MyLog(context, islogenabled, "ConnectionType", ConnectionType);

        BTEnabled = H.ReadBoolean(context,"BTEnabled",false);

        VoiceLogo = (ImageView) findViewById(R.id.voicelisten);

        digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
        digitalClock.setOnClickListener(this);

        // 0 is View.VISIBLE.
        digitalClock.setVisibility(0);
		digitalClock.setTag(0);
        digitalClock.setTextColor(atheme.getFontColor(context,"statusbar"));
        digitalClock.setTypeface(atheme.getFont(context,"statusbar"));
		 if (D) H.MyLog(context, islogenabled, "digitalClock", "digitalClock");


        isSim =H.IsSimReady(context);
        if (D) H.MyLog(context, islogenabled, "isSim", isSim);

        // The notification listener helper is created only on API 18 (JELLY_BEAN_MR2) or later and
        // only while "enableswapp" is on.
        if (H.ReadBoolean(context, "enableswapp", true)) {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                enableNotifListener = new EnableNotifListener(context);
                if (D) H.MyLog(context, islogenabled, "currentapiVersion", String.valueOf(currentapiVersion));

            } else {
                if (D) H.MyLog(context, islogenabled, "currentapiVersion no", String.valueOf(currentapiVersion));
            }
        }

        mainContext = this;
		if (D) H.MyLog(context, islogenabled, "test", "11");


			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			H.SaveBoolean(context, "TestVersion", istestversion);
			// This local shadows the static TestVersion field, and it is this local that the
			// test-item block further down reads. firstStart is only logged.
			Boolean TestVersion = preferences.getBoolean("TestVersion", false);
			String firstStart;
			if (TestVersion == false) {
				firstStart = preferences.getString("firstStart", "Oui");
				if (D) H.MyLog(context, islogenabled, "firstStart", firstStart);
			}

        // Grid order: the role-filtered icons from resources, then timesync, then MegaPhone and
        // microphone, then bt, then the test items, each appended only when its condition holds.
        gridArray = getGridArray();


        // The time-sync icon needs both its preference and superuser access; without root it never
        // appears.
        if ((H.ReadBoolean(context , "enablesystemetimesyncicon", false))&&(ShellInterface.isSuAvailable()))
        {
            Bitmap timesync = H.getDrawableFromTheme(context, "timesync");
            gridArray.add(new Item(timesync, "timesync"));
        }

        // MegaPhone and microphone appear on role 0 when "watchsim" is on (default true), or on
        // role 1 when a SIM is ready.
        Boolean isSimPhone = (isSim&(role==1));
        Boolean watchSim = H.ReadBoolean(context, "watchsim",true);

        if (((role==0)&watchSim)|isSimPhone) {

			Bitmap microphone =H.getDrawableFromTheme(context, "microphone");
			Bitmap megaphone = H.getDrawableFromTheme(context, "megaphone");

            gridArray.add(new Item(megaphone, "MegaPhone"));
            gridArray.add(new Item(microphone, "microphone"));
        }
			Boolean BTCom = H.isBTComEnabled(context);
			if (BTCom) {
				Bitmap bt = H.getDrawableFromTheme(context, "bt");
				gridArray.add(new Item(bt, "bt"));


        }
        if (TestVersion == true) {

            Bitmap camera =getBitmap(R.drawable.camera);
            Bitmap photo =getBitmap(R.drawable.photo);

        gridArray.add(new Item(camera, "camera"));
        gridArray.add(new Item(photo, "photo"));
        gridArray.add(new Item(camera, "camera1"));
        gridArray.add(new Item(photo, "photo1"));
        gridArray.add(new Item(camera, "camera2"));
        gridArray.add(new Item(photo, "photo2"));

        }

		gridView = (GridView) findViewById(R.id.gridView1);	
	        Boolean layout2x2 = H.ReadBoolean(context,"layout2x2",false);

        // The 2x2 layout uses the larger row layout and a column width converted from 160.
        if (layout2x2) {
            customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid2, gridArray);
            gridView.setColumnWidth(H.convertPxtoDp(context, 160));
        }
        else
        {
            customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid, gridArray);
        }


		gridView.setAdapter(customGridAdapter);
		
		// Reads the title from the cell's item_text view and shows its explanation through
		// LaunchLong. Returning true consumes the long press, so no click follows.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    public boolean onItemLongClick(AdapterView<?> parent, View v,
		                                   int position, long id) {
			     TextView item_text  = (TextView)v.findViewById(R.id.item_text);
			     String temp = item_text.getText().toString();
			     LaunchLong(temp);

                return true;
		    }
		});

		
		// Looks the title up in gridArray by position, gives a 50 ms vibration as feedback, then
		// runs the action in Launch.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v,
		                            int position, long id) {
			     String temp = gridArray.get(position).getTitle();
                H.Vibrate(context, 50);

			     Launch(temp);
		    }
		});

            // The listener is registered only with a SIM and is removed in onDestroy. Without a
            // SIM, "SignalStrength" is stored as 0 so readers never see a stale value.
            if (isSim)
            {
        //register listener for signal strength
        signalStrengthListener = new SignalStrengthListener();
        TelephonyManager telManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        telManager.listen(signalStrengthListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            else
            {
                H.SaveInt(context, "SignalStrength", 0);
            }



			// checktrial may show the contact-sync prompt, the changelog and an info dialog.
			// versionhasbeenchecked is reset here so that checkVersion in onResume can ask for a
			// version check again in this session.
			H.registerPush(context);
			checktrial();
            H.SaveBoolean(context, "versionhasbeenchecked", false);
            Boolean isGoogleNowAvailable = H.isGoogleNowAvailable(context);
            H.SaveBoolean(context,"isGoogleNowAvailable", isGoogleNowAvailable);

        // This int local shadows the static String BTState. State 3 is "connected", and the app
        // list is sent when connected over enabled Bluetooth or whenever push is enabled.
        int BTState = H.ReadInt(context,"BTState",0);
            Boolean isBluetoothcomEnabled = H.isBTComEnabled(context);
        // state 3: bluetooth connected
        if (((BTState==3)&isBluetoothcomEnabled)|((H.isPushComEnabled(context)))){

            H.sendListofApptoRemoteLaunch(context);

        }


            if ((H.isBTComEnabled(context))|(H.isPushComEnabled(context))) {

                // When the call list matches the last one sent, only the latest call goes out;
                // otherwise the full list is sent and saved. Plus signs are escaped as "@@@@@@",
                // so "+12" becomes "@@@@@@12"; MESSAGE_READ turns that sequence back into "+".
                String currentcalllist = H.getListCall(context);
                if (currentcalllist.equals(H.ReadString(context, "localsavedcalllist","")))
                {
                    String lastcallinfo = H.getLastCallfromList(currentcalllist);
                    H.SendSMStoLinked(context,"lastcallinfo/"+lastcallinfo.replace("+","@@@@@@"));
                }
                else
                {
                    H.SendSMStoLinked(context,"missedcallsupdate/"+currentcalllist.replace("+","@@@@@@"));
                    H.SaveString(context,"localsavedcalllist",currentcalllist);
                }
            }

        // The companion holds none of the phone's contacts yet: it asks for them.
        if ((role==1)&&H.getAllConctactLocal(context).isEmpty())
            H.NewAction(context, "MAIN", "", "RequestContacts");

        // This local-broadcast registration lives from onCreate to onDestroy. onResume adds a
        // second, context-level registration of the same receiver, which onPause removes.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mMessageReceiver, new IntentFilter("BTStatus"));


        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {

               Boolean useshakeforvoice = H.ReadBoolean(context, "useshakeforvoice",false);

                if (useshakeforvoice)
                {
                    toggleVoiceRecognition();

                }

            }
        });
        }
    }

		
    /**
     * Each R.array.icons entry is a comma list: the icon name followed by one flag per role.
     * Column role + 1 must be "1" for the icon to be included. For example, "clock,1,0" is
     * included for role 0 and skipped for role 1. Role -1 returns an empty list.
     */
    private ArrayList<Item> getGridArray() {
        ArrayList<Item> tempArray = new ArrayList<Item>();
        Bitmap iconbitmap;
        String[] iconList = getResources().getStringArray(R.array.icons);
        if (role != -1) {
            for (int i = 0; i < iconList.length; i++) {
                String[] icon = iconList[i].split(",");
                if (icon[role + 1].equals("1")) {
                    iconbitmap = H.getDrawableFromTheme(context, icon[0]);
                    tempArray.add(new Item(iconbitmap, icon[0]));
                }

            }

            return tempArray;
        }
        return tempArray;
    }

    private Boolean showicon(String s) {
        Boolean result = true;
        return result;
    }

    /**
     * Sends a local broadcast on "BTService" with an int "action" and an int "info" extra; the
     * next method is the same with a String "info".
     */
    private void SendIntentToService(int action, int info)
    {
        Intent intent = new Intent("BTService");
        intent.putExtra("action", action);
        intent.putExtra("info",info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void SendIntentStringToService(int action, String info)
    {
        Intent intent = new Intent("BTService");
        intent.putExtra("action", action);
        intent.putExtra("info",info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

/**
 * Request codes matched in onActivityResult. REQUEST_CODE_ENABLE_ADMIN (4), used by setAppasAdmin,
 * has no case there.
 */
private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
private static final int REQUEST_ENABLE_BT = 3;

@Override
public void onStart() {
    super.onStart();
        if (D) H.MyLog(context, islogenabled, "MainActvity", "onStart");
        // Tracks visibility for other components and starts the analytics session, which onStop
        // ends.
        active = true;
        EasyTracker.getInstance(this).activityStart(this);
}

    /**
     * The Menu key opens the same DeviceAdminSample screen as the "settings" grid item, with
     * password setting disabled, and returns true to consume the key. Every other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean flag = false;
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:

                Intent i = new Intent(getBaseContext(), DeviceAdminSample.class);
                i.putExtra("setpassword","no");
                i.putExtra("password", "");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(i);
                flag = true;
                break;

            default:
                flag = super.onKeyDown(keycode, e);
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logged; the stored picture path is not used here.
        String EXTRA_PICTURE = H.ReadString(context, "EXTRA_PICTURE", "");
        if (!EXTRA_PICTURE.equals("")) {
            if (D) H.MyLog(context, islogenabled, "EXTRA_PICTURE", EXTRA_PICTURE);

        }
        checkVersion();

        Boolean wizardasbeendone = H.ReadBoolean(context,"wizardasbeendone",false);
        // The full resume runs only after the wizard is done. It records whether device admin is
        // active, publishes the local quick-settings state and asks the linked device for its
        // state.
        if (wizardasbeendone)
        {
            DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            ComponentName mDeviceAdminSample = new ComponentName(this, DeviceAdminSample.DeviceAdminSampleReceiver.class);
            Boolean mAdminActive = mDPM.isAdminActive(mDeviceAdminSample);
            H.SaveBoolean(context,"isappadmin", mAdminActive);

            H.sendQuickSettingsState(context);

            H.SendSMStoLinked(context, "QuickSettingsStateRequest");

        // Set when an account is picked in getEmail; while it stays true, every resume registers
        // for push and checks the user again.
        Boolean checkuserrequested = H.ReadBoolean(context , "checkuserrequested", false);
        if (checkuserrequested)
        {
            H.registerPush(context);
            H.checkUser(context);
        }

        // Set by the RESTART message. A resume that finds it set clears it and finishes, but the
        // rest of this method still runs because finish() does not return early.
        Boolean toberestared = H.ReadBoolean(context , "toberestared", false);
        if (toberestared) {
            H.SaveBoolean(context, "toberestared", false);
            MainActivity.this.finish();
        }

    if (D) H.MyLog(context,islogenabled, "MainActvity", "onResume");
        // Only this app's broadcasts reach them; from target SDK 34 saying so is required.
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(mMessageReceiver, new IntentFilter("BTStatus"), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mMessageReceiver, new IntentFilter("BTStatus"));
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(registrationStatusReceiver, new IntentFilter("com.ralnerel.swapps.link.REGISTER"), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(registrationStatusReceiver, new IntentFilter("com.ralnerel.swapps.link.REGISTER"));


        // Cleared on every resume, after the receivers have been registered again.
        H.SaveBoolean(context,"IsMainRegisteroff",false);

        // SENSOR_DELAY_UI gives a moderate sampling rate, enough for shake detection.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        // Without shake mode, the "vocalcommand" option turns voice control on at every resume.
        // With shake mode, the flag keeps whatever the last shake set.
        // startVoiceRecognitionActivity still returns early while VoiceRecognition is false.
        Boolean vocalcommand =  H.ReadBoolean(context, "vocalcommand",false);
        if (vocalcommand) {
            if (!H.ReadBoolean(context, "useshakeforvoice",false)) {
                MainActivity.VoiceRecognition = true;
            }

            startVoiceRecognitionActivity();
        }
        else
        {
            VoiceLogo.setVisibility(View.INVISIBLE);
        }

        Boolean showclock = H.ReadBoolean(context, "showclock",false);

        // The clock is shown on resume only when it was not just closed, which is what
        // "ExitingClock" marks, and when "showclockatstartup" is on. The marker is then cleared so
        // the next resume can show it again.
        Boolean ExitingClock = H.ReadBoolean(context, "ExitingClock",false);
        H.MyLogTestPrefBool(context,islogenabled, "ExitingClock", "ExitingClock");

        Boolean showclockatstartup = H.ReadBoolean(context, "showclockatstartup",false);
        H.MyLogTestPrefBool(context,islogenabled, "ShowClockAtStartup","showclockatstartup");
        H.MyLogTestPrefBool(context,islogenabled, "ShowClockAtStartupOk", "enableswapp");
        showclockatstartup = H.ReadBoolean(context, "showclockatstartup",false);
        if ((ExitingClock == false)&showclockatstartup)
            showClock();

        H.SaveBoolean(context, "ExitingClock", false);

        ConnectionType = H.ReadString(context,"connection_type","Push Notification");

            if (H.ReadBoolean(context, "enableswapp", true)) {
                Boolean isBluetoothcomEnabled = H.isBTComEnabled(context);
                // state 3: bluetooth connected
                if (((BluetoothChatService.mState!=3)&isBluetoothcomEnabled)) {

                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    // If the adapter is null, then Bluetooth is not supported
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(this, getString(R.string.bluetoothisnotavailable), Toast.LENGTH_LONG).show();
                    } else {
                        // A false flag skips exactly one start and re-arms it, so the resume right
                        // after that skips no further starts.
                        if (sortiereactivationBT) {
                            startBTService();
                        }
                        else
                        {
                            sortiereactivationBT = true;
                        }
                    }
                }
            }
        // Refreshes all indicators once the state above has been read.
        UpdateStatus();

    }
    else
    {
        // While the wizard is not marked done, a resume only checks whether it finished
        // successfully. If so, it marks the wizard done and finishes, so the next creation takes
        // the full path.
        Boolean wizardasbeendoneok = H.ReadBoolean(context , "wizardasbeendoneok", false);
        if (wizardasbeendoneok) {
            H.SaveBoolean(context, "wizardasbeendone",true);
            this.finish();
        }
    }



}

    @Override
    public void onStop() {
        super.onStop();
        if (D) H.MyLog(context,islogenabled, "MainActvity", "onStop");
        active = false;
        try {
            // sr is null until voice recognition has started at least once; the catch also covers
            // that case.
            sr.destroy();
        }
        catch (  Exception e  ) {
            Log.e( TAG, "Exception:" + e.toString() );
        }
        // Restores sound that startVoiceRecognitionActivity may have muted through the
        // "disablesound" option.
        H.enableSound(context);
        try{
            // onPause has normally unregistered both receivers already, so this throws
            // IllegalArgumentException, which is caught; the second call is skipped when the first
            // one throws.
            unregisterReceiver(mMessageReceiver);
            unregisterReceiver(registrationStatusReceiver);
        }catch(IllegalArgumentException e){
            if (D) H.MyLog(context,islogenabled, "unregisterReceiver", "error");
        }

        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (D) H.MyLog(context,islogenabled, "MainActvity", "onPause");
        try{
            // mSensorManager and mShakeDetector are null when onCreate took the wizard path, which
            // is why a NullPointerException is caught here.
            mSensorManager.unregisterListener(mShakeDetector);
        }catch(NullPointerException e){
            if (D) H.MyLog(context,islogenabled, "mShakeDetector", "error");
        }
        // Pausing always ends the voice session and restores sound, even when another activity,
        // such as a launched command, takes over.
        OngoingVoice = false;
        try {
            sr.destroy();
        }
        catch (  Exception e  ) {
            Log.e( TAG, "Exception:" + e.toString() );
        }
        H.enableSound(context);
        try{
            unregisterReceiver(mMessageReceiver);
            unregisterReceiver(registrationStatusReceiver);
        }catch(IllegalArgumentException e){
            if (D) H.MyLog(context,islogenabled, "unregisterReceiver", "error");
        }

    }

	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the local-broadcast registration made in onCreate. The context-level
        // unregistration that follows normally throws and is caught, as in onStop.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        try{
            unregisterReceiver(mMessageReceiver);
            unregisterReceiver(registrationStatusReceiver);
        }catch(IllegalArgumentException e){
            if (D) H.MyLog(context,islogenabled, "unregisterReceiver", "error");
        }
        instances--;
        if (D) H.MyLog(context,islogenabled, "MainActvity", "onDestroy");
        try {
            sr.destroy();
        }
        catch (  Exception e  ) {
            Log.e( TAG, "Exception:" + e.toString() );
        }
        H.SaveBoolean(context,"MainActivityRunning",false);
        // The listener is null when there is no SIM or when onCreate took the wizard path;
        // LISTEN_NONE stops the updates.
        if (signalStrengthListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);

        H.enableSound(context);
    }
    /**
     * Handles an outgoing message; currently it is only logged.
     * @param message A string of text.
     */
    void sendMessage(String message) {
        // Check that there's actually something to send
        if (message.length() > 0) {
            if (D) H.MyLog(context,islogenabled, "sendMessage", message);


        }
    }
    
    /**
     * Secure connect stores the chosen MAC under "BTMacAdress" before calling connectDevice.
     * Insecure connect relies on an address saved earlier. REQUEST_ENABLE_BT either starts the
     * service and asks it to refresh, or marks Bluetooth as off and sends raw action 7 to the
     * service.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (D) H.MyLog(context,islogenabled, TAG, "onActivityResult ok");
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                if (resultCode == RESULT_OK) {
                    if (D) H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_CONNECT_DEVICE_SECURE");
                    // The address comes from the picker's extras, so this case assumes a non-null
                    // data Intent whenever RESULT_OK is returned.
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    H.SaveString(context, "BTMacAdress", address);
                    connectDevice(true);
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                if (resultCode == RESULT_OK) {
                    if (D) H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_CONNECT_DEVICE_INSECURE");
                    connectDevice(false);


                }
                break;
            case REQUEST_ENABLE_BT:

                if (resultCode == RESULT_OK) {
                if (D) H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_ENABLE_BT");
                H.SaveBoolean(context, "serviceenabled",true);
                startBTService();
                H.SendIntentToService(context, MainActivity.MESSAGE_UPDATE , 0);
                // Re-armed so that the next resume may start the service again.
                sortiereactivationBT = true;
            } else {
                H.SaveBoolean(context, "btisoff", true);
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();

                    if (D) H.MyLog(context,islogenabled, TAG, "onActivityResult cancel");
                    H.SendIntentToService(context, 7 , 0);


            }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * The clock screen receives "parent" = "MainActivity" and is started as a new task.
     */
    private void showClock() {

        if (D) H.MyLog(context,islogenabled, "showClock", "showClock" );

        Intent i = new Intent(getBaseContext(), ClockActivity.class);
        i.putExtra("parent", "MainActivity");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Clears ClockActive and shows the grid again. The analog clock is hidden unless
     * "showclockbackground" is set, and UpdateStatus then reapplies the non-clock visibility
     * rules.
     */
    private void HideClock() {
        ClockActive = false;



        Boolean showclockbackground =  H.ReadBoolean(context,"showclockbackground", false);
        if (showclockbackground==false)
            clock.setVisibility(View.INVISIBLE);


        gridView.setVisibility(View.VISIBLE);
        UpdateStatus();

    }

    /**
     * Reads the saved address and resolves it through mBluetoothAdapter, so onResume must already
     * have obtained the adapter. The resolved device and the secure flag are not used further in
     * this method.
     */
    private void connectDevice(boolean secure)
    {
        // Get the device MAC address
        String address  = H.ReadString(context, "BTMacAdress","");
        mBluetoothAdapter.getRemoteDevice(address);
        if (D) H.MyLog(context,islogenabled, "connectDevice", address);
    }

    /**
     * Static, so it uses the static context that onCreate set. The service is started once; when
     * it is already running, it gets a MESSAGE_UPDATE broadcast instead.
     */
    public static void startBTService() {
        if (D) H.MyLog(context,islogenabled, "startBTService", "startBTService");

        // Diagnostics only: logs both the service's in-memory running flag and the "isRunning"
        // preference, which can disagree.
        if (D) {
        Boolean isRunning = BluetoothChatService.isRunning;
        if (isRunning)
        {
            if (D) H.MyLog(context,islogenabled, "startBTService", "isRunning oui");
        }
        else
        {
            if (D) H.MyLog(context,islogenabled, "startBTService", "isRunning non");
        }


        isRunning = H.ReadBoolean(context,"isRunning", true);
        if (isRunning)
        {
            if (D) H.MyLog(context,islogenabled, "startBTService", "isRunning2 oui");
        }
        else
        {
            if (D) H.MyLog(context,islogenabled, "startBTService", "isRunning2 non");
        }
        }


        if (BluetoothChatService.isRunning==false) {

            Intent service = new Intent(context, BluetoothChatService.class);
            context.startService(service);


        }
        else
        {

            H.SendIntentStringToService(context, MainActivity.MESSAGE_UPDATE, "");
        }
    }

    /**
     * Sends raw action 7 to the service, then MESSAGE_UPDATE two seconds later. new Handler()
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * such as the main thread.
     */
    public static void resetBT() {
        if (D) H.MyLog(context,islogenabled, "resetBT", "resetBT");
        H.SendIntentStringToService(context, 7, "");


        Handler h = new Handler();
        final long delay1 = 2000;
        h.postDelayed(new Runnable() {
            public void run() {
                H.SendIntentStringToService(context, MainActivity.MESSAGE_UPDATE, "");
            }
        }, delay1);
    }

    private Boolean CheckData()
    {
        Boolean result = true;

        return result;
    }

    /**
     * On OutOfMemoryError, retries with inSampleSize 2, then 4, then 8, which decode at 1/4, 1/16
     * and 1/64 of the pixels. Only the last attempt is not caught.
     */
    private Bitmap getBitmap(int clockface) {

        Bitmap output = null;
        try {
            output = BitmapFactory.decodeResource(getResources(), clockface);
        }
        catch ( OutOfMemoryError e ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                output = BitmapFactory.decodeResource(getResources(), clockface, options);
            } catch (OutOfMemoryError i) {
                options.inSampleSize = 4;
                try {
                    output = BitmapFactory.decodeResource(getResources(), clockface, options);
                } catch (OutOfMemoryError j) {
                    options.inSampleSize = 8;
                    output = BitmapFactory.decodeResource(getResources(), clockface, options);
                }
            }

        }
        return output;
    }

    /**
     * Reapplies visibility and sizes to the status bar. Rules run in order and later ones override
     * earlier ones, so the final blocks that hide icons win whenever Bluetooth or push is
     * disabled, or when "enableswapp" is off.
     */
    public void UpdateStatusBar(){

        UpdateBatStatus();
        BTLogo = (ImageView) findViewById(R.id.btonoff);
        BTLogo.setTag(3);

        PushArrow = (ImageView) findViewById(R.id.pusharrowicon);
        PushLocal = (ImageView) findViewById(R.id.pushlocalicon);
        PushRemote = (ImageView) findViewById(R.id.pushremoteicon);
        Bitmap PushArrowi = H.getDrawableFromTheme(context, "pusharrow");
        PushArrow.setImageBitmap(PushArrowi);


        // For example, with Bluetooth enabled, the clock active and "hidebtonclock" set, this and
        // the next block leave the icon unchanged and the block after hides it.
        if ((!H.ReadBoolean(context, "hidebtonclock",false))&ClockActive&H.isBTComEnabled(context))
        {
            BTLogo.setVisibility(View.VISIBLE);
        }

        if (((!ClockActive)&(H.isBTComEnabled(context))))
                {
                BTLogo.setVisibility(View.VISIBLE);
                }

        if ((ClockActive)&(H.ReadBoolean(context, "hidebtonclock",false)))
            {
                BTLogo.setVisibility(View.INVISIBLE);
            }


        if (((H.isBTComEnabled(context)==false)|(H.ReadBoolean(context, "enableswapp",true))==false))
        {
            BTLogo.setVisibility(View.INVISIBLE);
        }

        // The three push icons follow the same order of rules as the Bluetooth icon, driven by
        // "hidepushonclock" and H.isPushComEnabled.
        if ((!H.ReadBoolean(context, "hidepushonclock",false))&ClockActive&(H.isPushComEnabled(context)))
        {
        PushLocal.setVisibility(View.VISIBLE);
        PushRemote.setVisibility(View.VISIBLE);
        PushArrow.setVisibility(View.VISIBLE);

        }

        if (((!ClockActive)&(H.isPushComEnabled(context))))
        {
        PushLocal.setVisibility(View.VISIBLE);
        PushRemote.setVisibility(View.VISIBLE);
        PushArrow.setVisibility(View.VISIBLE);
        }

        if ((ClockActive)&(H.ReadBoolean(context, "hidepushonclock",false)))
        {
        PushLocal.setVisibility(View.INVISIBLE);
        PushRemote.setVisibility(View.INVISIBLE);
        PushArrow.setVisibility(View.INVISIBLE);
        }

        if (((H.isPushComEnabled(context)==false)|(H.ReadBoolean(context, "enableswapp",true)==false)) )
        {
            PushLocal.setVisibility(View.INVISIBLE);
            PushRemote.setVisibility(View.INVISIBLE);
            PushArrow.setVisibility(View.INVISIBLE);
        }

        if (!ClockActive)
        {
            gridView.setVisibility(View.VISIBLE);
        }
        else
        {
            gridView.setVisibility(View.INVISIBLE);
        }

        Boolean showdigital =  H.ReadBoolean(context, "showdigital", true);
        if ((!ClockActive)&showdigital)
        {
            digitalClock.setVisibility(View.VISIBLE);
        }
        else{digitalClock.setVisibility(View.INVISIBLE);}



        // These start values are overwritten by each size case. A "statusbarsize" outside 1 to 3
        // leaves the layout as it was but still reaches the text-size step.
        int iconh = 20;
        int pushw = 40;

        // parseInt throws when the stored text is not a number.
        int statusbarsize = Integer.parseInt(H.ReadString(context, "statusbarsize", "1"));
        switch (statusbarsize) {
            case 1:
                iconh = 20;
                pushw = 33;
                statutbar.getLayoutParams().height= H.convertPxtoDp(context, 30);
                localBatt.getLayoutParams().width= H.convertPxtoDp(context, 15);
                remoteBatt.getLayoutParams().width= H.convertPxtoDp(context, 15);
                BTLogo.getLayoutParams().width= H.convertPxtoDp(context, 20);
                BTLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                PushLocal.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushLocal.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushRemote.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushRemote.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushArrow.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushArrow.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                VoiceLogo.getLayoutParams().width= H.convertPxtoDp(context, 20);
                VoiceLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);


                statutbar.requestLayout();
                break;
            case 2:
                iconh = 30;
                pushw = 40;
                statutbar.getLayoutParams().height= H.convertPxtoDp(context, 40);
                localBatt.getLayoutParams().width= H.convertPxtoDp(context, 20);
                remoteBatt.getLayoutParams().width= H.convertPxtoDp(context, 20);
                BTLogo.getLayoutParams().width= H.convertPxtoDp(context, 25);
                BTLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                PushLocal.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushLocal.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushRemote.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushRemote.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushArrow.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushArrow.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                VoiceLogo.getLayoutParams().width= H.convertPxtoDp(context, 20);
                VoiceLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                statutbar.requestLayout();
                break;
            case 3:
                iconh = 35;
                pushw = 45;
                statutbar.getLayoutParams().height= H.convertPxtoDp(context, 50);
                localBatt.getLayoutParams().width= H.convertPxtoDp(context, 25);
                remoteBatt.getLayoutParams().width= H.convertPxtoDp(context, 25);
                BTLogo.getLayoutParams().width= H.convertPxtoDp(context, 35);
                BTLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                PushLocal.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushLocal.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushRemote.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushRemote.getLayoutParams().height= H.convertPxtoDp(context, iconh);
                PushArrow.getLayoutParams().width= H.convertPxtoDp(context, pushw);
                PushArrow.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                VoiceLogo.getLayoutParams().width= H.convertPxtoDp(context, 20);
                VoiceLogo.getLayoutParams().height= H.convertPxtoDp(context, iconh);

                statutbar.requestLayout();
                break;
        }

        // The text-size option applies only to bars larger than size 1. Size 1 always uses 15, and
        // text-size values outside 1 to 3 leave the size unchanged.
        if (statusbarsize>1) {
            int statusbartxtsize = Integer.parseInt(H.ReadString(context, "statusbartxtsize", "1"));
            switch (statusbartxtsize) {
                case 1:
                    this.digitalClock.setTextSize(15);
                    statutbar.requestLayout();
                    break;
                case 2:
                    this.digitalClock.setTextSize(20);
                    statutbar.requestLayout();
                    break;
                case 3:
                    this.digitalClock.setTextSize(23);
                    statutbar.requestLayout();
                    break;
            }
        }
        else
        {
            this.digitalClock.setTextSize(15);
            statutbar.requestLayout();
        }
    }

    /**
     * Hidden while the clock is active or when "showbatts" is off; otherwise both levels are
     * mapped to themed icons.
     */
    public void UpdateBatStatus(){
        Boolean showbatts = H.ReadBoolean(context, "showbatts",true);
        if ((!ClockActive)&showbatts)
        {
            int localbatlevel;
            Bitmap battlocal = null;
            Bitmap battremote = null;
            // Integer division by 20 buckets the level: 0 to 19 gives smallbatt20, 20 to 39 gives
            // smallbatt40, and so on up to 80 to 99; exactly 100 gives bucket 5, which also maps
            // to smallbatt100. Values outside 0 to 100 fall to default and leave a null bitmap,
            // which clears the image.
            localbatlevel = H.getBatteryLevel(context)/20;
            switch (localbatlevel){
                case 0:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt20");
                    break;
                case 1:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt40");
                    break;
                case 2:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt60");
                    break;
                case 3:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt80");
                    break;
                case 4:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt100");
                    break;
                case 5:
                    battlocal = H.getDrawableFromTheme(context, "smallbatt100");
                    break;
                default:
                    break;
            }
            localBatt.setImageBitmap(battlocal);
            // The remote level comes from the "RemoteBatLevel" preference and defaults to 100
            // until a value arrives.
            int RemoteBatLevel = H.ReadInt(context,"RemoteBatLevel",100);
            int remotebattlevel = RemoteBatLevel/20;
            switch (remotebattlevel){
                case 0:
                    battremote = H.getDrawableFromTheme(context, "smallbatt20");
                    break;
                case 1:
                    battremote = H.getDrawableFromTheme(context, "smallbatt40");
                    break;
                case 2:
                    battremote = H.getDrawableFromTheme(context, "smallbatt60");
                    break;
                case 3:
                    battremote = H.getDrawableFromTheme(context, "smallbatt80");
                    break;
                case 4:
                    battremote = H.getDrawableFromTheme(context, "smallbatt100");
                    break;
                case 5:
                    battremote = H.getDrawableFromTheme(context, "smallbatt100");
                    break;
                default:
                    break;
            }
            remoteBatt.setImageBitmap(battremote);

            localBatt.setVisibility(View.VISIBLE);
            remoteBatt.setVisibility(View.VISIBLE);
        }
        else
        {
            localBatt.setVisibility(View.INVISIBLE);
            remoteBatt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes the status bar, then asks ClockActivity, through a broadcast, to refresh its own
     * copy, then sets the Bluetooth and push images from the current state.
     */
    public void UpdateStatus(){
        UpdateStatusBar();

        Bitmap bt = null;
        Bitmap pushl = null;
        Bitmap pushr = null;
        String statusBt = getString(R.string.title_not_connected);
        if (D) H.MyLog(context,islogenabled, "showClock", "showClock2" );
		
    	H.SendBroadcastIntent(context, "ClockActivity", "Message", "updatestatus");

        Boolean isBluetoothcomEnabled = H.isBTComEnabled(context);
        if (isBluetoothcomEnabled) {
            // States 0, 2, 3 and 4 are mapped. Any other value leaves bt null, which clears the
            // icon, while statusBt keeps "not connected".
            switch (BluetoothChatService.mState) {
                case 0: // not connected
                    Boolean btisoff = H.ReadBoolean(context, "btisoff", false);
                    if (btisoff) {
                        statusBt = getString(R.string.btisdisabled);
                    } else {
                        statusBt = getString(R.string.title_not_connected);
                    }
                    bt = H.getDrawableFromTheme(context, "btoff");
                    break;
                case 2: // connecting
                    statusBt = getString(R.string.title_connecting);
                    bt = H.getDrawableFromTheme(context, "btonoff");
                    break;
                case 3: // connected
                    // A non-empty "custombtname" overrides the name saved by the
                    // MESSAGE_DEVICE_NAME message.
                    String custombtname = H.ReadString(context, "custombtname", "");
                    if (custombtname.equals("")) {
                        statusBt = H.ReadString(context, "ConnectedDeviceName", "");

                    } else {
                        statusBt = H.ReadString(context, "custombtname", "");

                    }
                    bt = H.getDrawableFromTheme(context, "bton");
                    break;
                case 4: // bluetooth disabled
                    statusBt = getString(R.string.btisdisabled);
                    bt = H.getDrawableFromTheme(context, "btoff");
                    break;


            }

            BTLogo.setImageBitmap(bt);
        }

        Boolean isPushComEnabled = H.isPushComEnabled(context);
        Boolean isPushDataValid = H.isPushDataValid(context);
        // Push icons change only when push is enabled and its data is valid. Codes 1, 2 and 3 map
        // to green, orange and red; default 2 gives orange; an unknown code clears the icon.
        if (isPushComEnabled&isPushDataValid) {
            switch (H.ReadInt(context,"PushStatutLocal",2)) {
                case 1:
                    pushl = H.getDrawableFromTheme(context, "pushlocalgreen");
                    break;
                case 2:
                    pushl = H.getDrawableFromTheme(context, "pushlocalorange");
                    break;
                case 3:
                    pushl = H.getDrawableFromTheme(context, "pushlocalred");
                    break;
            }

            switch (H.ReadInt(context,"PushStatutLinked",2)) {
                case 1:
                    pushr = H.getDrawableFromTheme(context, "pushremotegreen");
                    break;
                case 2:
                    pushr = H.getDrawableFromTheme(context, "pushremoteorange");
                    break;
                case 3:
                    pushr = H.getDrawableFromTheme(context, "pushremotered");
                    break;
            }

            PushLocal.setImageBitmap(pushl);
            PushRemote.setImageBitmap(pushr);
        }

        H.isSMSComEnabled(context).booleanValue();
	   }

    /**
     * Runs on a tap of the Bluetooth icon. It always marks the service as enabled, but restarts it
     * only when the state is 0 (not connected) and Bluetooth was recorded as off.
     */
    public void BTLogo() {
        H.SaveBoolean(this.context,"serviceenabled",true);

         Boolean btisoff = H.ReadBoolean(context, "btisoff", false);
        // state 0: not connected
        if ((BluetoothChatService.mState == 0)&btisoff) {
			startBTService();
            }

	}

    public void SendScreenShot(){

        // The drawing cache is copied into a new bitmap before caching is turned off, because
        // turning the cache off releases the cached bitmap.
        View v1 = getWindow().getDecorView().getRootView();

        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
    }




    @Override
    public void onClick(View v) {
        // Dispatches on the view tags set in onCreate; views without a tag are ignored.
        final Integer tag = (Integer) v.getTag();

        if (tag != null) {
            if (tag == 0) {
                showClock();
            }
            if (tag == 1) {
                HideClock();
            }
            if (tag == 3) {
                BTLogo();
            }


        }
    }


    /**
     * Without a network it records the no-internet status at once. Otherwise it pings, then checks
     * at 3 seconds and at 20 seconds how recently each side answered relative to refnow.
     */
    private void checkpush() {

        if (D) H.MyLog(context,islogenabled, "checkpush", "checkpush");
        if (!H.isNetworkAvailable(context)) {
            // This stores the resource id, an int, rather than the text it refers to.
            H.SaveString(context, "PushStatut", R.string.nointernet);

            if (D) H.MyLog(context,islogenabled, "checkpush", "No Internet");
            UpdateStatus();
            return;
        }

        Time now = new Time();
        now.setToNow();

        refnow = now.toMillis(false);
        H.ping(context);

        Handler h = new Handler();
        final long delay1 = 3000;
        h.postDelayed(new Runnable() {
            public void run() {



                Long LastPSelf=0L;
                String LastPingSelf = H.ReadString(context, "LastPingSelf", "");
                if (!LastPingSelf.equals("")) {
                    LastPSelf = Long.parseLong(LastPingSelf);
                }
                // An answer arriving after the ping makes diff negative, which counts as online.
                // If the saved time is 5000 ms older than refnow, diff is 5000, above 3000, so the
                // local name gets a "?". An empty saved value counts as time 0 and always fails.
                Long diff = refnow - LastPSelf;
                if (diff> 3000)
                {
                        H.SaveString(MainActivity.context, "PushStatut", H.ReadString(context , "LocalName","") + "?");
                    if (D) H.MyLog(MainActivity.context,islogenabled, "checkpush", "Local Offline");


                    // At the 3-second mark the linked device is checked only when the local check
                    // has already failed, and UpdateStatus may run twice.
                    Long LastP=0L;
                    String LastPing = H.ReadString(context, "LastPing", "");
                    if (!LastPing.equals("")) {
                        LastP = Long.parseLong(LastPing);
                    }

                    diff = refnow - LastP;
                    if (diff> 3000) {

                            H.SaveString(MainActivity.context, "PushStatut2", H.ReadString(context , "LinkName","") + "?");
                        if (D) H.MyLog(MainActivity.context,islogenabled, "checkpush", "Link Offline");

                        UpdateStatus();
                    }
                    UpdateStatus();


                }

            }
        }, delay1);

        Handler h2 = new Handler();
        final long delay2 = 20000;
        h2.postDelayed(new Runnable() {
            public void run() {



                Long LastPSelf=0L;
                String LastPingSelf = H.ReadString(context, "LastPingSelf", "");
                if (!LastPingSelf.equals("")) {
                    LastPSelf = Long.parseLong(LastPingSelf);
                }
                Long diff = refnow - LastPSelf;
                // The later check uses a 25-second limit, so a late answer between the two checks
                // clears the "?" state; the word "offline" is stored only when there is still no
                // recent answer.
                if (diff> 25000)
                {
                    H.SaveString(MainActivity.context, "PushStatut", H.ReadString(context , "LocalName","") + " " + getString(R.string.offline));
                    if (D) H.MyLog(context,islogenabled, "checkpush", "Local Offline");
                }


                Long LastP=0L;
                String LastPing = H.ReadString(context, "LastPing", "");
                if (!LastPing.equals("")) {
                    LastP = Long.parseLong(LastPing);
                }

                diff = refnow - LastP;
                if (diff> 25000)
                {
                    H.SaveString(MainActivity.context, "PushStatut2", H.ReadString(context , "LinkName","") + " " + getString(R.string.offline));
                    if (D) H.MyLog(context,islogenabled, "checkpush", "Link Offline");

                    UpdateStatus();
                }



            }
        }, delay2);


    }

    /**
     * Turning voice control off only clears the flag; an active recognizer continues until its
     * next callback, which then does not restart. Turning it on starts listening only when
     * "vocalcommand" is enabled.
     */
    private void toggleVoiceRecognition() {
		if (VoiceRecognition) {
			VoiceRecognition = false;
            H.showToastMessageLong(context, R.string.voicecontroloff);
        } else {
            VoiceRecognition = true;
            H.showToastMessageLong(context, R.string.voicecontrolon);
          	if (H.ReadBoolean(context, "vocalcommand",false))
				startVoiceRecognitionActivity();
        }
    }

    /**
     * Static and shared by every instance. The lifecycle methods destroy it, and each start
     * replaces it.
     */
    private static SpeechRecognizer sr;
    private void startVoiceRecognitionActivity() {
		
        if (VoiceRecognition) {
        if (H.isNetworkAvailable(context)) {

                // The previous recognizer is destroyed before a new one is created, so only one is
                // ever listening. The listener's onError and onResults call back into this method,
                // which keeps listening going.
                if (sr != null) sr.destroy();
                sr = SpeechRecognizer.createSpeechRecognizer(this);
                sr.setRecognitionListener(new listener());
                if (D) H.MyLog(context, islogenabled, "startVoiceRecognitionActivity", "ok");
                // The "disablesound" option mutes sound while listening; onEndOfSpeech and the
                // lifecycle methods call H.enableSound to restore it.
                Boolean disablesound = H.ReadBoolean(context, "disablesound", false);
                if (disablesound) {
                    H.disableSound(context);
                }

            Intent intent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form model, a minimum of 2000 ms of speech, and up to 5 candidate
            // transcriptions, which onResults concatenates.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    "free_form");
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    "voice.recognition.test");

            intent.putExtra(
                    RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS,
                    2000);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            sr.startListening(intent);
        }
        else
            if (D) H.MyLog(context, islogenabled, "startVoiceRecognitionActivity", "no internet");
        }
    }

    /**
     * Shows an explanation splash for a grid title. The titles match the names from R.array.icons
     * and the extra items added in onCreate. "photo", "camera" and unknown titles show nothing.
     */
    private void LaunchLong(String temp) {
        if (temp.equals("settings")) {
            H.showSplash(context,getString(R.string.swapplinksettings), getString(R.string.configureswapplink));
        }

        if (temp.equals("notifications")) {
            H.showSplash(context,getString(R.string.notificationsmanagement), getString(R.string.incomingnotificationshistory));
        }
        if (temp.equals("lastnotif")) {
            H.showSplash(context,getString(R.string.lastnotification), getString(R.string.willdisplaythelastunreadnotification));
        }

        if (temp.equals("findmyphone")) {
            H.showSplash(context,getString(R.string.findmyphone), getString(R.string.willmakeyourlinkdeviceringtohelpyoufindit));
        }

        if (temp.equals("clock")) {
            H.showSplash(context,getString(R.string.clock), getString(R.string.displaytheclock));
        }
        
        if (temp.equals("remotecall")) {
            H.showSplash(context,getString(R.string.remotecall), getString(R.string.tomakeyourremotedeviceplaceacall));
        }
        if (temp.equals("remotesms")) {
            H.showSplash(context,getString(R.string.remotesms), getString(R.string.tomakeyourremotedevicesendansms));
        }

        if (temp.equals("MegaPhone")) {
            H.showSplash(context,getString(R.string.megaphone), getString(R.string.theremotedevicewill));
        }

        if (temp.equals("microphone")) {
            H.showSplash(context,getString(R.string.microphone), getString(R.string.theremotedevicewillcallyou));
        }

        if (temp.equals("remotequicksettings")) {
            H.showSplash(context,getString(R.string.remotequicksettings), getString(R.string.allowyoutoremotlytoggle));
        }

        if (temp.equals("battery")) {
            H.showSplash(context,getString(R.string.remotebattery), getString(R.string.getremotebatterylevel));
        }

        if (temp.equals("lockphone")) {
            H.showSplash(context,getString(R.string.remotelock), getString(R.string.lockyourremotedevice));
        }

        if (temp.equals("GetGPS")) {
            H.showSplash(context,getString(R.string.remotegpslocation), getString(R.string.displayyourremotedevice));
        }

        if (temp.equals("onotepad")) {
            H.showSplash(context,getString(R.string.onotepad), getString(R.string.partnerapplicationonotepad));
        }

        if (temp.equals("clipboard")) {
            H.showSplash(context,getString(R.string.remoteclipboard), getString(R.string.sendatexttotheremotedeviceclipboard));
        }

        if (temp.equals("timesync")) {
            H.showSplash(context,getString(R.string.systemtimesync), getString(R.string.willsyncwithlinkeddevicetime));
        }

        if (temp.equals("remoterun")) {
            H.showSplash(context,getString(R.string.remotelaunchapps), getString(R.string.willallowyoutolaunchapplication));
        }

        if (temp.equals("play2")) {
            H.showSplash(context,getString(R.string.remotemediacontrol), getString(R.string.tocontrolthemusiconyourremotedevice));
        }

        if (temp.equals("money")) {
            H.showSplash(context,getString(R.string.donate), getString(R.string.ifyouliketheapplicationandwant));
        }

        if (temp.equals("photo")) {

        }

        if (temp.equals("bt")) {
            H.showSplash(context,getString(R.string.bluetoothreset), getString(R.string.ifthebtconnectionstaysonconnectingstatus));
        }


        if (temp.equals("camera")) {

        }

    }

    /**
     * Shows the installer package name in a toast, or the text "null" when none is recorded.
     */
    private void InstalledFromMarketEasy(){
        String pname = this.getPackageName();
        PackageManager pm = this.getPackageManager();
        String installPM = pm.getInstallerPackageName(pname);


        if(installPM == null)
        {
            if (D) H.MyLog(context,islogenabled, "installPM", "null");
            H.showToastMessageLong(context, "null");
        }
        else
        {
            if (D) H.MyLog(context,islogenabled, "installPM", installPM);
            H.showToastMessageLong(context, installPM);
        }
    }


    /**
     * The checks are independent ifs, not else-ifs, so a title runs every matching block. "bt"
     * matches two: the first opens the device picker when no MAC is saved and starts the service,
     * the one near the end then calls BTLogo and resetBT.
     */
    @SuppressLint("NewApi")
    private void Launch(String temp) {

        // throws a NullPointerException for the literal "soshelp"
        if (temp=="soshelp"){
            String test [] = null;
            String sos = test[2];
        }

        if (temp.equals("bt")) {
            // The picker's result comes back as REQUEST_CONNECT_DEVICE_SECURE, and
            // onActivityResult stores the chosen address.
            if (H.ReadString(context, "BTMacAdress", "").length() == 0) startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE_SECURE);
            startBTService();
        }
        // "settings" opens DeviceAdminSample with password setting disabled, like the Menu key,
        // while "Home" below opens SettingsActivity.
        if (temp.equals("settings")) {

			
            Intent i = new Intent(getBaseContext(), DeviceAdminSample.class);
			i.putExtra("setpassword","no");
			i.putExtra("password", "");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(i);

        
        }

        if (temp.equals("Home")) {
			if (CheckData()) {
                Intent settingsActivity = new Intent(getBaseContext(), SettingsActivity.class);
                startActivity(settingsActivity);

            }
        
        }

        // Remote actions are queued through H.NewAction with origin "MAIN" and an empty second
        // argument; the last argument names the command for the linked device.
        if (temp.equals("findmyphone")) {
			if (CheckData()) {
                H.NewAction(context, "MAIN", "" , "FindMyPhone");

            }
        
        }
        
        
        if (temp.equals("clock")) {
            // Clears the "do not show at startup" flag before showing the clock.
            H.SaveBoolean(context,"donotshowclockatstartup",false);
            showClock();
        }
        
        if (temp.equals("remotecall")) {
			if (CheckData()) {
                Intent i = new Intent(getBaseContext(), Favoris.class);
                 i.putExtra("Action","MenuTel");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(i);
            }
        }
        if (temp.equals("remotesms")) {
			if (CheckData()) {
                Intent i = new Intent(getBaseContext(), Favoris.class);
                 i.putExtra("Action","MenuSMS");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(i);
            }
        }

        // MegaPhone and microphone need a ready SIM on this device; otherwise a toast explains why
        // nothing happens.
        if (temp.equals("MegaPhone")) {
            if (isSim) {
            if (CheckData()) {

                H.NewAction(context, "MAIN", "", "MegaPhone");

            }
 }
            else
            {
                Toast.makeText(getBaseContext(), "This Feature requires a Sim", Toast.LENGTH_LONG).show();
            }
        }

        if (temp.equals("microphone")) {
            if (isSim) {
            if (CheckData()) {

                H.NewAction(context, "MAIN", "", "microphone");

            } }
            else{
                Toast.makeText(getBaseContext(), "This Feature requires a Sim", Toast.LENGTH_LONG).show();
            }
        }

        if (temp.equals("remotequicksettings")) {
            Intent i = new Intent(getBaseContext(), RemoteQuickSettings.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        if (temp.equals("battery")) {
			if (CheckData()) {
                H.NewAction(context, "MAIN", "", "BatteryLevel");
            }
        }

        if (temp.equals("lockphone")) {
			if (CheckData()) {
                H.NewAction(context, "MAIN", "", "lockphone");
            }
        }
        if (temp.equals("GetGPS")) {
			if (CheckData()) {
                H.NewAction(context, "MAIN", "", "GetGPS");
            }

        }

        if (temp.equals("onotepad")) {
                H.NewAction(context, "MAIN", "", "onotepad");

        }

        if (temp.equals("clipboard")) {
                H.NewAction(context, "MAIN", "", "RemoteClipBoard");

        }

        if (temp.equals("timesync")) {
            H.NewAction(context, "MAIN", "", "timesync");

        }



        // Opens the call list only after a remote missed-call list has arrived. Otherwise it tells
        // the user that the first sync has not happened yet and asks the linked device for an
        // update.
        if (temp.equals("calllog")) {
            String remotemissedcalllist = H.ReadString(context, "remotemissedcalllist", "");
            if (!remotemissedcalllist.equals("") ) {

                Intent i = new Intent(this.context, CallList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(i);
            }
            else
            {
                H.showToastMessageLong(context, R.string.firstsynchasntbeendoneyet);
                H.SendSMStoLinked(context, "requestmissedcallsupdate");
            }


        }


        if (temp.equals("lastnotif")) {

            // Opens the notification pager on all applications with the "lastnotif" id, so it
            // starts at the most recent notification.
            Intent i = new Intent(this.context, NotificationPagerActivity.class);
            i.putExtra("application", "allnotifs");
            i.putExtra("parent", "main");
            i.putExtra("searchtext", "");
            i.putExtra("checkbox", "0");
            i.putExtra("NotificationID", "lastnotif");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(i);
        }
 if (temp.equals("notifications")) {
     // With at least one stored notification, opens NotifActivity, or the older NotificationsArray
     // screen when "enableoldnotifmanagement" is set; with none, shows a toast.
     List<NotificationSWApp> listmessages = H.GetNotificationList(context);
     if (listmessages.size() > 0) {
         Boolean enableoldnotifmanagement = H.ReadBoolean(context, "enableoldnotifmanagement", false);

         if (enableoldnotifmanagement == false) {
            Intent i = new Intent(getBaseContext(), NotifActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(i); }
                 else {
                    Intent i = new Intent(getBaseContext(), NotificationsArray.class);
                    i.putExtra("Action","MenuTel");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i);

             }
     }
     else
    {
        H.showToastMessageLong(context, R.string.nonotificationyet);
    }
        }




        if (temp.equals("remoterun")) {

			if (CheckData()) {
                Intent i = new Intent(this.context, AppToControl.class);
                 i.putExtra("Action","List");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(i);

            }
        }
        
 if (temp.equals("play2")) {

            Intent i = new Intent(getBaseContext(), MediaControl.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(i);



        }

                if (temp.equals("money")) {

       Intent i = new Intent(getBaseContext(), Donate.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(i);

		 
        }



        // Queues a "CALL" action with a fixed number string and the IncomingCall command,
        // simulating an incoming call for testing.
        if (temp.equals("photo1")) {

            H.NewAction(context, "CALL", "01.23.45.67.89", "IncomingCall");
        }

       
                if (temp.equals("photo2")) {
                    // Only logs whether the local contacts database file exists when contact sync
                    // is enabled.
                    Boolean getcontactinfo =  H.ReadBoolean(context, "enablecontactinfosync", true);
                    if (getcontactinfo)
                    {
                        File file = getApplicationContext().getDatabasePath("LocalContacts.db");
                        if (D) H.MyLog(context, islogenabled, "database.exists()", file.exists());


                    }
                }

        
        if (temp.equals("camera1")) {

        
        }

if (temp.equals("camera2")) {
            H.SendSMStoLinked(context, "remoteflashoff");
                }


        
        // Logs the H.isBtEnabled result under an "isGpsEnabled" tag, then tries to open an
        // external voice search activity by explicit package and class. A missing activity is
        // logged, not thrown.
        if (temp.equals("photo")) {
            Boolean tr = H.isBtEnabled(context);

            if (D) H.MyLog(context,islogenabled, "isGpsEnabled", tr);


            Intent intent = new Intent(
                    "android.intent.action.MAIN");
            intent.setClassName("com.google.android.googlequicksearchbox",
                    "com.google.android.googlequicksearchbox.VoiceSearchActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("MainActivity", "Google Voice Search is not found");
            }

        }

         if (temp.equals("bt")) {
            BTLogo();
             resetBT();

        }
        // Clears "wizardasbeendone", so later lifecycle calls take the wizard paths.
        if (temp.equals("camera")) {

            H.SaveBoolean(context, "wizardasbeendone",false);

        }
    }
    private static final int REQUEST_CODE_ENABLE_ADMIN = 4;

    /**
     * Logs every call-log row, newest first, with its id, number, date, type and new flag. Rows of
     * all types are included, not only missed ones. Any failure, such as a missing permission, is
     * logged, and the cursor is always closed.
     */
    private void readMissedCallAPI() {
        String projection[] = null;
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;
        try
        {
            cursor = getApplicationContext().getContentResolver().query(Uri.parse("content://call_log/calls"),projection,selection,selectionArgs,"date DESC");
            while(cursor.moveToNext())
            {
                //_ID
                String callLogID = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
                //NUMBER
                String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                //DATE
                String callDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                //CALL_TYPE
                String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));

                //NEW
                String callNew = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NEW));
                Log.v("calllogscan", "Missed Call Found: "+callNumber+"/"+callLogID+"/"+callDate+"/"+callType+"/"+callNew+"/");
            }
        }
        catch(Exception ex)
        {
            Log.v( "calllogscan", "ERROR: "+ex.toString());
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists the device accounts of type "com.google". Picking one saves it as "EmailForPush",
     * registers for push, checks the user and sets "checkuserrequested", so onResume repeats those
     * steps; the shared dialog field is then dismissed.
     */
    public void getEmail() {

         ArrayList<String> gUsernameList = new ArrayList<String>();


        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        gUsernameList.clear();
        for (Account account : accounts) {
            gUsernameList.add(account.name);

        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.selectemailforregistration);
        final ListView lv = new ListView(this);


        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1, gUsernameList);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                H.SaveString(context, "EmailForPush", (gUsernameList.get(position)));

                H.registerPush(context);
                H.checkUser(context);
                H.SaveBoolean(context, "checkuserrequested", true);
                view.setBackgroundColor(Color.parseColor("#333333"));
                dialog.dismiss();
                Log.d("You-select-gmail-account", gUsernameList.get(position));

            }
        });
        builder.setView(lv);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Saves the picked position as "devicetype": 0 for the first option, 1 for the second. It then
     * finishes, so the role is read again when the activity is next created.
     */
    public void askIfPhoneOrWatch(){
        ArrayList<String> gUsernameList = new ArrayList<String>();
        gUsernameList.clear();
        gUsernameList.add(getString(R.string.setasmaster));
        gUsernameList.add(getString(R.string.setascompanion));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.identifyyourdevice);
        final ListView lv = new ListView(this);


        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1, gUsernameList);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                H.SaveString(context, "devicetype", String.valueOf(position));
                dialog.dismiss();
                finish();
            }
        });
        builder.setView(lv);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Static and built on ctx, so an activity must have been created first. Proceeding starts the
     * local-contacts import, and postponing only closes the dialog. Showing is delayed by 100 ms
     * through a Handler on the calling thread.
     */
    public static void askToProcessLocalsContacts(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.contactsyncfeature);
        builder.setMessage(R.string.swapplinkcontactdatabaseneed);
        {
            builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(context, GetLocalContacts.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.context.startActivity(i);

                    dialog.dismiss();
                }
            });
        }
        {
            builder.setNegativeButton(R.string.postpone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog alert = builder.create();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                alert.show();
            }
        }, 100L);
    }

    /**
     * Yes enables contact sync and asks to import only when the local contacts database file does
     * not exist yet; when it exists, the dialog simply closes.
     */
    public void askToEnableContactSync(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.contactsyncfeature);
        builder.setMessage(R.string.thisnewfeaturewillenabletosharecontactsinfo);
        {
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File file = getApplicationContext().getDatabasePath("LocalContacts.db");

                            if (!file.exists()) {
                                H.SaveBoolean(context, "enablecontactinfosync", true);
                                askToProcessLocalsContacts();

                            }
                }
            });
        }
        {
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog alert = builder.create();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                alert.show();
            }
        }, 100L);
    }

    /**
     * Runs once per full creation. It prompts for the contact import when sync is on and the
     * database is missing or empty, saves the screen size on first run, and handles a changed
     * version.
     */
    public void checktrial() {

    String lastver = H.ReadString(context, "lastver","");
         if (D) H.MyLog(context,islogenabled, lastver, Version);

        Boolean getcontactinfo =  H.ReadBoolean(context, "enablecontactinfosync", false);
        if (getcontactinfo)
        {

            File file = getApplicationContext().getDatabasePath("LocalContacts.db");
            if (!file.exists()) {
                askToProcessLocalsContacts();
            }
            else
            {
                RuntimeExceptionDao<ContactLocal, Integer> simpleDao = getHelper().getContactLocalDao();
                if (D) H.MyLog(context, islogenabled, "List test", "List test2");

                List<ContactLocal> list = simpleDao.queryForAll();

                if (list.size()==0)
                {
                    askToProcessLocalsContacts();
                }
            }
        }


        // A stored width of 0 means not yet recorded; after the first run these values are never
        // overwritten here.
        if (H.ReadInt(context, "devicescreenwidth", 0) == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            H.SaveInt(context, "devicescreenwidth", width);
            int height= size.y;
            H.SaveInt(context, "devicescreenheight", height);
        }

    // A Version different from "lastver" clears the remote registration id, sends user info when
    // online (recording the outcome in "EmailSent"), shows the changelog and an info dialog, and
    // saves the new version so this runs once per version.
    if (!Version.equals(lastver))
    {
        H.SaveString(context, "remoteregid","");
        if (H.isNetworkAvailable(context)) {
            H.sendUserInfo(context);
            H.SaveBoolean(context, "EmailSent", true);
        }
        else
        {
            H.SaveBoolean(context, "EmailSent", false);
        }

        ChangeLogDialog _ChangelogDialog = new ChangeLogDialog(this);
        _ChangelogDialog.show();

        H.SaveString(context, "lastver", Version);
        H.messageInfo(this,R.string.information, R.string.someofyouwillsoonbe, "someofyouwillsoonbe");
    }

    // Retries sending user info on a later start when it could not be sent earlier.
    if ((!H.ReadBoolean(context , "EmailSent",false))&&H.isNetworkAvailable(context)) {
        H.sendUserInfo(context);
        H.SaveBoolean(context, "EmailSent",true);
    }
        }

    /**
     * Splits "requestedcontactlist" on commas and sends each matching contact from a background
     * thread, 300 ms apart. An empty preference yields one empty name. Each send is posted to the
     * UI thread with its own final copy, because contacttemp is static and the photo thread also
     * writes to it.
     */
    private void sendRequestedContacts() {
        final String[] thelist = H.ReadString(context, "requestedcontactlist", "").split(",");
        if (D) H.MyLog(context, islogenabled, "sendRequestedContacts", H.ReadString(context, "requestedcontactlist", ""));

        new Thread(new Runnable() {
            @Override

            public void run() {

                for(int i= 0; i < thelist.length; i++){

                List<ContactLocal> list = H.RetrieveContactLocalByName(context, thelist[i]);

                for (ContactLocal el : list) {
                    contacttemp = el.getCodedLocalContact(context);
                    final String codedcontact = contacttemp;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            H.NewAction(context, "MAIN", "", "SendLocalContact/" + codedcontact);
                        }
                    });

                    try {
                        Thread.sleep(300);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                   }
                }
                // then the photos, once every contact is sent
                H.SendIntentToMain(context, SEND_CONTACTS_PHOTOS, 0);
            }
        }).start();
    }

    /**
     * Asks for a version check only for installs that are not from a store, on role 1, while
     * "versionhasbeenchecked" (reset by onCreate) is false. The non-short-circuit & evaluates all
     * three reads.
     */
    private void checkVersion() {

            if (D) H.MyLog(context, islogenabled, "InstalledFromPlayStore0",
                    H.ReadBoolean(context, "InstalledFromPlayStore", false));

            if (H.ReadBoolean(context, "InstalledFromPlayStore", false) == false & H.ReadBoolean(context, "versionhasbeenchecked", false) == false & role == 1) {
                if (D)
                    H.MyLog(context, islogenabled, "InstalledFromPlayStore", H.ReadBoolean(context, "InstalledFromPlayStore", false));
                H.NewAction(context, "Main", "", "CheckVersion");
            }

    }

    /**
     * Sends a request for every contact with a photo from a background thread, one per second,
     * each posted to the UI thread with a final copy of the name.
     */
    private void sendAllContactsPhotos() {
        if (D) H.MyLog(context, islogenabled, "sendRequestedContacts","sendContactsPhotos");

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ContactLocal> list = H.getListofContactLocalWithPhoto(context);

                for (ContactLocal el : list) {
                    contacttemp = el.getname();
                    if (D) H.MyLog(context, islogenabled, "contacttemp", contacttemp);
                    final String name = contacttemp;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            H.NewAction(context, "MAIN", "", "SendLocalContactPhoto/" + name);
                        }
                    });

                    try {
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Splits the best photo's text into 3500-character pieces and sends elements 1 to length - 1,
     * each numbered i/(length - 1); a 4-element result sends "1/3", "2/3" and "3/3". Plus signs
     * become single "@" here. A final message carries the photo size and source.
     */
    void SendLocalContactPhoto(String nom) {

        if (D) H.MyLog(context, islogenabled, "SendLocalContactPhoto", nom);

            ContactLocal theone = H.getContactLocalWithBestPhoto(context, nom);
            if (theone!=null) {

                String[] imagecutlist = H.splitString(theone.getphoto(),3500);
                String tempstring;

                for(int i = 1; i < (imagecutlist.length); i++){
                    tempstring = ("NewContactSendPhoto/" + nom + ":" + String.valueOf(i) + "/" + String.valueOf(imagecutlist.length - 1) + ":" +imagecutlist[i]).replace("+", "@");
                    H.SendSMStoLinked(context, tempstring);

                }

                String info = String.valueOf(theone.getphotosize())+ "," + theone.getphotosource();

                H.SendSMStoLinked(context, "NewContactSendPhotoName/" + nom  + ":" + info);
        }
    }

    public CheckBox dontShowAgain;

    /**
     * Shows a message with a "skip" checkbox; OK only logs whether the box was ticked, and Cancel
     * does nothing.
     */
    private void messageInfo(String message) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        LayoutInflater adbInflater = LayoutInflater.from(this);
        final View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
        dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
        adb.setView(eulaLayout);
        adb.setTitle("Attention");
        adb.setMessage(message);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dontShowAgain.isChecked()){
                    if (D) H.MyLog(context,islogenabled, "checkBoxResult", "ok");}
                else
                {
                    if (D) H.MyLog(context,islogenabled, "checkBoxResult", "non");}
                }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.show();
    }

    private void asktoupgrade(){

        // The key includes the remote version code, so "do not show again" mutes the prompt only
        // for that version; a newer remote version creates a fresh key that defaults to true.
        final String askKey = "askforupdateversion" + H.ReadString(context, "remoteversionCode", "");
        if (D) H.MyLog(context, islogenabled, "asktoupgrade", askKey);
        if (D) H.MyLog(context, islogenabled, "asktoupgrade bool", H.ReadBoolean(context, askKey, true));


        if (H.ReadBoolean(context, askKey, true)) {

            AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
            LayoutInflater adbInflater = LayoutInflater.from(context);
            final View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
            final CheckBox dontShowAgain;
            dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
            dontShowAgain.setText(R.string.donotshowuntilnextversion);
            adb.setView(eulaLayout);
            adb.setTitle(R.string.anewversionofswapplinkisavailable);
            adb.setMessage(R.string.doyouwanttodownloadthenewversion);


            // OK opens the download page in a viewer as a new task; both buttons save the mute
            // choice when the box is ticked.
            adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dontShowAgain.isChecked()) {
                        H.SaveBoolean(context, askKey, false);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.appdownloads.example/data/link.apk"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                }
            });

            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel also clears "askUserAnyQuestion".
                    H.SaveBoolean(context, "askUserAnyQuestion", false);
                    if (dontShowAgain.isChecked()) {
                        H.SaveBoolean(context, askKey, false);
                    }
                }
            });

            adb.show();
        }
    }

    @Override
    public boolean onLongClick(View v){

        final Integer tag = (Integer) v.getTag();
        if (tag != null) {



            if (tag==0)
            {

            }

            if (tag==1)
            {
                HideClock();
            }
            if (tag==3)
            {
                BTLogo();
            }
        }
        return false;
    }

    /**
     * Loads the hidden BluetoothPan class by name, looks up its no-argument setBluetoothTethering
     * method and its (Context, ServiceListener) constructor, then makes the constructor accessible
     * and instantiates it. Any reflection failure is only printed.
     */
    private void bthotspot()
    {
        try {
            classBluetoothPan = Class.forName("android.bluetooth.BluetoothPan");

            mIsBTTetheringOn = classBluetoothPan.getDeclaredMethod("setBluetoothTethering", noparams);

            BTPanCtor = classBluetoothPan.getDeclaredConstructor(Context.class, BluetoothProfile.ServiceListener.class);
            BTPanCtor.setAccessible(true);
            BTSrvInstance =  BTPanCtor.newInstance(context, new BTPanServiceListener(context));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Invokes the reflected method on the instance when an adapter is present. Any exception,
     * including one caused by bthotspot never having run, results in false.
     */
    private boolean IsBluetoothTetherEnabled()
    {
        try {
            if (mBluetoothAdapter != null)
                return (Boolean)mIsBTTetheringOn.invoke(BTSrvInstance, noparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Profile listener passed to the reflected constructor; it only logs when the proxy connects
     * or disconnects.
     */
    public class BTPanServiceListener implements BluetoothProfile.ServiceListener
    {
        private final Context context;
        public BTPanServiceListener(Context context) {
            this.context = context;
        }
        public void onServiceConnected(int profile, BluetoothProfile proxy)
        {
            Log.i("MyApp", "BTPan proxy connected");
        }

        public void onServiceDisconnected(int profile)
        {
            Log.i("MyApp", "BTPan proxy disconnected");
        }
    }

    /**
     * Stores the raw GSM strength under "getGsmSignalStrength" and logs it.
     */
    private class GetRssi extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
            super.onSignalStrengthsChanged(signalStrength);
            H.SaveInt(context,"getGsmSignalStrength",signalStrength.getGsmSignalStrength());
            if (D) H.MyLog(context,islogenabled, "getGsmSignalStrength",signalStrength.getGsmSignalStrength());

		}

    }

        private ShakeDetector mShakeDetector;
        private Sensor mAccelerometer;
        private SensorManager mSensorManager;

    SignalStrengthListener signalStrengthListener;
    protected AudioManager mAudioManager;




    /**
     * The listener registered in onCreate stores the raw GSM signal strength under
     * "SignalStrength", the key that no-SIM devices set to 0.
     */
    private class SignalStrengthListener extends PhoneStateListener {
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {


            int strengthAmplitude = signalStrength.getGsmSignalStrength();
            H.SaveInt(context,"SignalStrength",strengthAmplitude);


            super.onSignalStrengthsChanged(signalStrength);
        }
    }


    /**
     * Status 1 records push as registered and 0 as not registered. A missing extra defaults to 100
     * and, like any other value, changes nothing.
     */
    private BroadcastReceiver registrationStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.ralnerel.swapps.link.REGISTER".equals(intent.getAction())) {
                switch (intent.getIntExtra("status", 100)) {
                    case 0:
                        H.SaveBoolean(context,"IsPushRegistered",false);
                        if (D) H.MyLog(context,islogenabled, "IsPushRegistered", "false");

                        break;
                    case 1:
                        H.SaveBoolean(context,"IsPushRegistered",true);
                        if (D) H.MyLog(context,islogenabled, "IsPushRegistered", "true");

                        break;
                    default:
                        break;
                }
            }
        }
    };

        /**
         * Central dispatcher for "BTStatus" broadcasts, both local and context-level. It reads the
         * int "action" extra and a case-specific "info" extra, which is an int for state changes
         * and a String for text messages.
         */
        private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {

                if (lastintent != intent) {

                    lastintent = intent;

                    Bundle b = intent.getExtras();
                    int action =b.getInt("action");

                    switch (action) {

                        case MESSAGE_STATE_CHANGE:
                            // Connection states: 0 not connected, 2 connecting, 3 connected, 4
                            // Bluetooth off. Every state ends in UpdateStatus.
                            int statebt = b.getInt("info");
                            switch (statebt) {

                                case 0: // not connected
                                    H.SaveString(context, "BTStatus", getString(R.string.title_not_connected));
                                    break;

                                case 2: // connecting
                                    H.SaveBoolean(context, "btisoff", false);
                                    H.SaveString(context, "BTStatus", getString(R.string.title_connecting));
                                    break;

                                case 3: // connected
                                    H.SaveBoolean(context, "btisoff", false);

                                    H.SaveString(context, "BTStatus", mConnectedDeviceName);

									// Connecting arms the virtual leash for the next
									// MESSAGE_LEASH.
									alarmpending = false;


                                    Handler h = new Handler();
                                    final long delay = 1000;
                                    // One second after connecting, BTConnectionOk is cleared and a
                                    // CheckBT text is sent with action 3. An answer is expected to
                                    // set the flag back before the 15-second check below.
                                    h.postDelayed(new Runnable() {
                                        public void run() {
                                            H.SaveBoolean(context,"BTConnectionOk",false);
                                            H.SendIntentStringToService(context,3,"CheckBT\u00a7");
                                            if (D) H.MyLog(context,islogenabled, "MSG_SEND", "CheckBT");
                                        }
                                    }, delay);


                                    Handler h2 = new Handler();
                                    final long delay2 = 15000;
                                    h2.postDelayed(new Runnable() {
                                        public void run() {

                                            Boolean BTConnectionOk = H.ReadBoolean(context, "BTConnectionOk",false);

                                            // no answer to the check: ask the service to reconnect
                                            if (BTConnectionOk==false) {
                                                H.SendIntentStringToService(context, 10, "");
                                                if (D) H.MyLog(context, islogenabled, "MESSAGE_SEND", "Reconnect");
                                            }
                                        }
                                    }, delay2);

                                    break;

                                case 4: // bluetooth is off, ask the user to turn it on
                                    if (D) H.MyLog(context,islogenabled, "BroadcastReceiver", "STATE_ASK_TURN_BT_ON");


                                    H.SaveBoolean(context, "btisoff", true);
                                    // Asks the system to enable Bluetooth. The user's answer
                                    // arrives in onActivityResult under REQUEST_ENABLE_BT, which
                                    // either starts the service or marks Bluetooth as off.
                                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                                    H.SaveString(context, "BTStatus", R.string.btisdisabled);
                                    break;
                            }
                            UpdateStatus();
                            break;

                        case MESSAGE_READ:
                            // Expected format "<local>From:<sender>Message:<text>". For example,
                            // "phoneFrom:watchMessage:hi" gives LocalDevice "phone", DeviceSent
                            // "watch" and Mess "hi". Both markers must be present, because indexOf
                            // returns -1 otherwise and substring throws.
                            String info = b.getString("info");
                            int positionFrom = info.indexOf("From:");
                            int positionMessage = info.indexOf("Message:");
                            String LocalDevice = info.substring(0, positionFrom);
                            String DeviceSent = info.substring(positionFrom+5, positionMessage );
                            String Mess = info.substring(positionMessage + 8, info.length());

                            if (D) H.MyLog(context,islogenabled, "message from BT", Mess);
                            // "@@@@@@" is turned back into "+", undoing the escaping applied when
                            // call lists are sent.
                            MessageSWApp newmess =H.ConverttoMessageSWApp(context, "BT", "" , Mess.replace("@@@@@@","+"), LocalDevice);
							H.NewAction(context, newmess);

                            break;

                        case MESSAGE_DEVICE_NAME:
                            // save the connected device's name
                            String name = b.getString("info");

                            // Kept in the field for the "BTStatus" text saved on state 3, and in
                            // the preference that UpdateStatus reads.
                            mConnectedDeviceName = name;

                            H.SaveString(context, "ConnectedDeviceName", mConnectedDeviceName);
                            Toast.makeText(getApplicationContext(), "Bluetooth" + "\n" + getString(R.string.connectedto) + " " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                            break;
                        case MESSAGE_TOAST:
                            String toast = b.getString("info");
                            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                            break;
                        case MESSAGE_CLOSE:
                            finish();
                            break;

                        case MESSAGE_LEASH:

                            // Arms only when the leash is on, a delay is set and a connection has
                            // happened since the last arming. The delay is in seconds: "30" waits
                            // 30000 ms. parseInt throws on non-numeric text.
                            Boolean virtualleash = H.ReadBoolean(context,"virtualleash",false);
                            String leashtime = H.ReadString(context, "leashtime", "");

                            Boolean vleash = virtualleash & (!leashtime.equals(""));

                            if (((alarmpending==false)&vleash))
                            {
                                int delai = Integer.parseInt(leashtime);
                                if (D) H.MyLog(context,islogenabled, "alarmpending", "alarmpending");
								alarmpending = true;

                                Handler h3 = new Handler();
                                h3.postDelayed(new Runnable() {
                                    public void run() {
                                        if (D) H.MyLog(islogenabled, "virtualleash", "virtualleash");

                                        // still not connected after the delay: the leash is broken
                                        if (BluetoothChatService.mState!=3)
                                        {
                                            H.NewAction(MainActivity.context, "BT", "" , "BrokenLeash");
                                            if (D) H.MyLog(islogenabled, "virtualleash", "virtualleash activated");
                                        }

                                    }
                                }, delai*1000);
                            }

                            break;

                        case CLOCK_UPDATE:
                            if (clock == null) break;
                            if (D) H.MyLog(context,islogenabled, "Handler CLOCK_UPDATE", H.ReadString(context, "MainClock", "swapp"));
                            Boolean showclockbackground =  H.ReadBoolean(context, "showclockbackground",false);
                            // The analog clock, and the second clock when "ismulticlok" is on,
                            // follow "showclockbackground".
                            if (showclockbackground==false){
                                clock.setVisibility(View.INVISIBLE);
                                if (H.ReadBoolean(context, "ismulticlok",false)) {
                                    clock2.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                clock.setVisibility(View.VISIBLE);
                                if (H.ReadBoolean(context, "ismulticlok",false)) {
                                    clock2.setVisibility(View.VISIBLE);
                                }
                            }
                            break;

                        case ACLOCK_UPDATE:
                            if (D) H.MyLog(context,islogenabled, "Handler ACLOCK_UPDATE", "test");

                            break;

                        case UPDATE:

                            if (D) H.MyLog(context,islogenabled, "Handler UPDATE", "UPDATE");
                            UpdateStatus();
                            break;

                        // RESETBT and MESSAGE_UPDATE do the same work: reload the connection type
                        // and refresh the status.
                        case RESETBT:
                            ConnectionType = H.ReadString(context, "connection_type", "Push Notification");

                            UpdateStatus();
                            if (D) H.MyLog(context,islogenabled, "Handler MESSAGE_UPDATE", "MESSAGE_UPDATE");
                            break;
                        case HIDECLOCK:
                            if (D) H.MyLog(context,islogenabled, "Handler HIDECLOCK", "HIDECLOCK");
                            HideClock();
                            ClockActive=false;
                            break;

                        case RESTART:
                            if (D) H.MyLog(context,islogenabled, "Handler RESTART", "RESTART");
                            // Marks the restart before finishing, so that onResume finishes again
                            // if it still finds the flag set.
                            H.SaveBoolean(context,"toberestared", true);
                            finish();
                            break;

                        case MESSAGE_UPDATE:
                            ConnectionType = H.ReadString(context, "connection_type", "Push Notification");
                            UpdateStatus();
                            if (D) H.MyLog(context,islogenabled, "Handler MESSAGE_UPDATE", "MESSAGE_UPDATE");
                            break;



						case ASK_TO_UPGRADE:
                            if (D) H.MyLog(context,islogenabled, "Handler RESTART", "RESTART");
                            asktoupgrade();
                            break;

                        case SEND_CONTACTS:
                            sendRequestedContacts();
                            break;

                        case SEND_CONTACTS_PHOTOS:
                            sendAllContactsPhotos();
                            break;

                        case SET_ADMIN:
                            setAppasAdmin();
                            if (D) H.MyLog(context,islogenabled, "Handler SET_ADMIN", "SET_ADMIN");
                            break;
                    }
                }
            }

        };

    /**
     * Opens the system screen for adding this app's receiver as device admin, with an explanation.
     * The result returns under REQUEST_CODE_ENABLE_ADMIN, which onActivityResult passes only to
     * super.
     */
    public void setAppasAdmin(){

        ComponentName mDeviceAdminSample = new ComponentName(this, DeviceAdminSample.DeviceAdminSampleReceiver.class);
        Intent intent = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                mDeviceAdminSample);

        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.add_admin_extra_app_text));

        startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
    }

    /**
     * Callbacks of the recognizer created in startVoiceRecognitionActivity. The voice icon shows
     * while speech is expected, errors restart listening, and onResults maps keywords to Launch
     * titles.
     */
    class listener implements RecognitionListener
    {
        public void onReadyForSpeech(Bundle params)
        {
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onReadyForSpeech");
            VoiceLogo.setVisibility(View.VISIBLE);

        }
        public void onBeginningOfSpeech()
        {
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onBeginningOfSpeech");
            VoiceLogo.setVisibility(View.VISIBLE);

        }
        public void onRmsChanged(float rmsdB)
        {
        }
        public void onBufferReceived(byte[] buffer)
        {
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onBufferReceived");
        }
        public void onEndOfSpeech()
        {
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onEndofSpeech");


            VoiceLogo.setVisibility(View.INVISIBLE);
            // Restores sound as soon as speech ends, rather than waiting for the results.
            H.enableSound(context);
        }
        public void onError(int error)
        {

            if (D) H.MyLog(context,islogenabled, "MainActivity", "error " +  error);
            // Every error, including no match and timeout, starts a new recognizer, so listening
            // continues until VoiceRecognition is cleared or the network is lost.
            startVoiceRecognitionActivity();

        }
        public void onResults(Bundle results)
        {
            String str = new String();
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onResults " + results);
            ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            for (int i = 0; i < data.size(); i++)
            {
                if (D) H.MyLog(context,islogenabled, "MainActivity", "result " + data.get(i));
                // All candidates are joined without separators before matching, so a keyword can
                // also span two candidates, such as "ca" followed by "ll".
                str += data.get(i);
            }
            if (D) H.MyLog(context,islogenabled, "MainActivity", "results " + str);

            // Keywords are tested in this order and the first match wins, so "play text" sends an
            // SMS. Substring matching also lets "running" trigger "run". "find", "battery" and
            // "clock" keep listening; "stop" hides the icon and does not restart; unmatched speech
            // restarts listening.
            if (str.toLowerCase().contains("text"))
            {
                Launch("remotesms");
            }

            else if (str.toLowerCase().contains("call"))
            {
               Launch("remotecall");
            }

            else if (str.toLowerCase().contains("play"))
            {
                Launch("play2");
            }
            else if (str.toLowerCase().contains("find"))
            {
                Launch("findmyphone");
                startVoiceRecognitionActivity();
            }
            else if (str.toLowerCase().contains("battery"))
            {
                Launch("battery");
                startVoiceRecognitionActivity();
            }
            else if (str.toLowerCase().contains("lockphone"))
            {
                Launch("lockphone");
            }
            else if (str.toLowerCase().contains("onotepad"))
            {
                Launch("onotepad");
            }
            else if (str.toLowerCase().contains("location"))
            {
                Launch("GetGPS");
            }
            else if (str.toLowerCase().contains("run"))
            {
                Launch("remoterun");
            }
            else if (str.toLowerCase().contains("setting"))
            {
                Launch("settings");
            }
            else if (str.toLowerCase().contains("donate"))
            {
                Launch("money");
            }
            else if (str.toLowerCase().contains("clock"))
            {
                showClock();
                startVoiceRecognitionActivity();
            }
            else if (str.toLowerCase().contains("stop"))
            {
                VoiceLogo.setVisibility(View.INVISIBLE);
            }
            else
            {
                OngoingVoice = false;
                startVoiceRecognitionActivity();
            }



        }
        public void onPartialResults(Bundle partialResults)
        {

            if (D) H.MyLog(context,islogenabled, "MainActivity", "onPartialResults");
        }
        public void onEvent(int eventType, Bundle params)
        {
            if (D) H.MyLog(context,islogenabled, "MainActivity", "onEvent " + eventType);
        }
    }

}
