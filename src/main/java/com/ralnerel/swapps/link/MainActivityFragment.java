/*
 * Runs the app's main screen: a themed grid of feature icons under a status bar that shows the
 * Bluetooth link, the push link, battery levels and a digital clock. onCreate either hands off to
 * the setup wizard while 'wizardasbeendone' is false, or builds the grid and registers the signal
 * and shake listeners. It also sends the app list and call-list data to the linked device.
 * onResume refreshes device-admin state, starts the Bluetooth service when the link is down and
 * calls UpdateStatus. Grid taps go through Launch and long taps through LaunchLong, and recognised
 * voice phrases are mapped onto the same Launch titles. Service events arrive as 'BTStatus'
 * broadcasts whose 'action' code is dispatched in mMessageReceiver. Much of the state is static,
 * so it is shared by every instance of the activity and outlives each one.
 */
package com.ralnerel.swapps.link;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.j256.ormlite.android.apptools.OpenHelperManager;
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
 * Lint is told not to flag newer-API calls; the one call that needs a newer API, registerReceiver
 * with RECEIVER_NOT_EXPORTED in onResume, is guarded by an SDK check.
 */
@SuppressLint("NewApi")
public class MainActivityFragment extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * These are the action codes carried in the 'action' extra of 'BTStatus' broadcasts and
	 * switched on in mMessageReceiver. Codes that have no case there (3, 12, 13, 14, 15 and 20)
	 * fall to the default branch and do nothing. MESSAGE_UPDATE (6) is also sent the other way,
	 * through H.SendIntentStringToService, by startBTService and resetBT.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_UPDATE = 6;
	public static final int MESSAGE_LEASH = 7;
	public static final int MESSAGE_CLOSE = 8;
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
	public static final int SHOWTOAST  = 20;
	public static final int SEND_CONTACTS = 21;
	public static final int SEND_CONTACTS_PHOTOS = 22;
	public static final int SET_ADMIN  = 23;
	
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	/**
	 * These are the items behind the grid, in display order. The short-click handler looks an item
	 * up by its grid position, so this list must match what the adapter shows; onCreate appends
	 * optional items after the ones built by getGridArray.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	private LinearLayout background;
	private ImageView BTLogo;
	private ImageView VoiceLogo;
	/**
	 * The analog clock views are shared statically. The CLOCK_UPDATE case and HideClock change
	 * their visibility, and CLOCK_UPDATE checks each one for null first.
	 */
	private static MyAnalogClock clock;
	private static MyAnalogClock clock2;
	static Boolean BTEnabled;
	static String ConnectionType;
	static String BTState;
	private Drawable localbattdrawing;
	private Drawable remotebattdrawing;
	private Resources res;
	/**
	 * This is true between onStart and onStop; only those two callbacks change it.
	 */
	public static boolean active = false;
	private DigitalClock digitalClock;
	GridView gridView;
	CustomGridViewAdapter customGridAdapter;
	private ImageView localBatt;
	private ImageView remoteBatt;
	private String themepath;
	private ATheme atheme;
	/**
	 * While this is true, UpdateStatusBar hides the grid and the digital clock, and
	 * UpdateBatStatus hides both battery icons. HideClock and the HIDECLOCK case set it back to
	 * false.
	 */
	static Boolean ClockActive = false;
	private static String currentclock;
	private static String currentclock2;
	private static Boolean ismulticlok;
	/**
	 * These request codes are matched in onActivityResult against the startActivityForResult calls
	 * made from the receiver and from setAppasAdmin.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	/**
	 * This is filled in onCreate by H.checkisLogisEnbaled and passed as the log switch to H.MyLog
	 * calls; it is empty until then.
	 */
	private String islogenabled = "";
	private static final int REQUEST_CODE_ENABLE_ADMIN = 1;
	private EditText mOutEditText;
	private Button mSendButton;
	private ListView mConversationView;
	private StringBuffer mOutStringBuffer;
	/**
	 * ctx is set to this activity in onCreate. The static askToProcessLocalsContacts and
	 * asktoupgrade build their dialogs on it, because an AlertDialog needs an activity context
	 * rather than the base context.
	 */
	public static Context ctx;
	
    private static final String TAG = "MainActivity";
    public static final String PROFILE_ID = "profile_id";
    public static final String ACTION_REGISTER = "com.ralnerel.olink.REGISTER";
    private Handler mHandler;
    /**
     * context is the base context, set first thing in onCreate. It is used by almost every H call,
     * by the receivers and by the static helpers, so any code that runs before onCreate would see
     * null here.
     */
    public static Context context;
	static Boolean isSim;
	SignalStrengthListener signalStrengthListener;
	private ImageView PushArrow;
	private ImageView PushLocal;
	private ImageView PushRemote;
	protected AudioManager mAudioManager;
	/**
	 * Only one recognizer exists at a time. startVoiceRecognitionActivity destroys the previous
	 * one before creating the next. onPause, onStop and onDestroy destroy it inside try blocks,
	 * since it is still null if listening never started.
	 */
	private static SpeechRecognizer sr;
	private static final int REQUEST_CODE = 1234;
	private static final boolean D = true;
	private RelativeLayout statutbar;
	private RelativeLayout statuticons;
	private RelativeLayout statutright;
	Action mAction;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
    public static Context mainContext;
	static SharedPreferences preferences;
	static String EndTrialDate = "05/09/2014";
	static Boolean TestVersion;
	static String Version;
	static String VersionCode;
	/**
	 * These build flags add suffixes to Version in onCreate. istestversion is written as
	 * 'TestVersion' and then decides whether the test icons are appended to the grid.
	 */
	static Boolean isostore = false;
	static Boolean isftp = false;
	static Boolean pine = false;
	static Boolean istestversion = false;
	private SensorManager mSensorManager;
	public  CheckBox dontShowAgain;
	public static boolean VoiceRecognition = false;
	public static boolean sortiereactivationBT = false;
	private Dialog dialog;
	static int test = 0;
	/**
	 * role is the device type parsed from the 'devicetype' string. It is -1 when unset, and
	 * otherwise the list position picked in askIfPhoneOrWatch (0 or 1). getGridArray uses it to
	 * choose a column of the icons table, and role 1 also enables the startup clock service and
	 * checkVersion.
	 */
	private static int role;
	AudioManager audioMgr;
	Integer oldStreamVolume;
	static String contacttemp = "";
	private EnableNotifListener enableNotifListener;
	private GcmUtil gcmUtil;
	/**
	 * This gates the virtual-leash timer. It starts true, is cleared when the link reports state
	 * 3, and is set again when MESSAGE_LEASH arms its check, so each connection arms at most one
	 * check.
	 */
	private static Boolean alarmpending = true;
	private static int lastint = -1;
	/**
	 * lastintent holds the last intent handled by mMessageReceiver. It is compared by reference to
	 * drop an intent that arrives twice, once through each registration.
	 */
	private static Intent lastintent = null;
	/**
	 * These hold the position and time of the last ACTION_DOWN, which onTouchEvent compares
	 * against ACTION_UP.
	 */
	private float downX = 0.0F;
	private float downY = 0.0F;
	private long timedown = 0L;
	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;
	/**
	 * These hold reflection handles that bthotspot fills and IsBluetoothTetherEnabled uses. They
	 * stay null if a lookup fails.
	 */
	Class<?> classBluetoothPan = null;
	Constructor<?> BTPanCtor = null;
	Object BTSrvInstance = null;
	Method mIsBTTetheringOn;
	Class<?>[] noparams = new Class[0];

	/**
	 * refnow is the timestamp taken when checkpush sends its ping. Both delayed checks in
	 * checkpush measure the saved ping times against it.
	 */
	static Long refnow;

	/**
	 * This receiver maps a 'status' extra of 0 or 1 on the REGISTER action onto the
	 * 'IsPushRegistered' flag. A missing status defaults to 100, and 100 or any other value
	 * changes nothing.
	 */
	private BroadcastReceiver registrationStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.ralnerel.swapps.link.REGISTER".equals(intent.getAction())) {
				switch (intent.getIntExtra("status", 100)) {
				case 0:
					H.SaveBoolean(context, "IsPushRegistered", false);
					H.MyLog(context, islogenabled, "IsPushRegistered", "false");
					break;
				case 1:
					H.SaveBoolean(context, "IsPushRegistered", true);
					H.MyLog(context, islogenabled, "IsPushRegistered", "true");
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * The listener returns true, so every editor action counts as handled. The text is sent only
	 * when actionId is 0 and the key is released, which means one key press sends once instead of
	 * twice.
	 */
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// send the text once the key is released
			if (actionId == 0 && event.getAction() == KeyEvent.ACTION_UP) {
				String message = view.getText().toString();
				sendMessage(message);
			}
			H.MyLog(context, islogenabled, "MainActivity", "END onEditorAction");
			return true;
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// instances counts the live activities. onCreate increments it and onDestroy decrements
		// it, and the value is only logged.
		instances++;
    	context = getBaseContext(); 
    	// A stored list text size of 3 is lowered to 2, so later readers never see 3.
    	int textsize = Integer.parseInt(H.ReadString(context, "listtextsize", "1"));
    	if (textsize==3) {
    		H.SaveString(context, "listtextsize", "2");
    	}

		islogenabled = H.checkisLogisEnbaled(context, "MainActivity");
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// parseInt throws if 'devicetype' holds something that is not a number; the default "-1"
		// gives role -1.
		role = Integer.parseInt(H.ReadString(context,"devicetype", "-1"));
		Boolean showstatusbar = H.ReadBoolean(context, "showstatusbar", false);
		// requestWindowFeature must run before setContentView, which comes a few lines below. The
		// fullscreen and dismiss-keyguard flags are applied only when the status bar is set to
		// hidden.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!showstatusbar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
		            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
        setContentView(R.layout.activity_main_clock2);
		
        // Until the wizard has been completed, only the wizard is started and all of the setup
        // below is skipped. The start goes through the base context, not the activity, which is
        // why FLAG_ACTIVITY_NEW_TASK is needed.
        if (H.ReadBoolean(context, "wizardasbeendone", false)==false) {
			Intent i = new Intent(getBaseContext(), WizardPager.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(i);
        }
		else {	
			// The longer screen side is kept as 'maxscreensize'. For example, a 720x1280 portrait
			// display stores 1280, and the same display in landscape also stores 1280.
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			if (width>height) {
				H.SaveInt(context, "maxscreensize", width);
			}
			else {
				H.SaveInt(context, "maxscreensize", height);
			}
		    mHandler = new Handler();
		    ctx =this;
			H.MyLog(context, islogenabled, "BluetoothChatService", "instances "+String.valueOf(instances));
			// Each fresh start clears 'btKeepAlive'.
			H.SaveBoolean(context, "btKeepAlive", false);
			themepath = H.ReadString(context, "themepath", "theme/firstflat/");
			atheme = H.getTheme(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				PackageManager myapp = this.getPackageManager();
				// A null installer package name is recorded as 'InstalledFromPlayStore' false.
				// That flag later adds the 'notPS' suffix to Version and lets checkVersion run.
				// The check is skipped below Honeycomb, so the stored flag keeps its old value
				// there.
				String installer = myapp.getInstallerPackageName("com.ralnerel.swapps.link");
				H.MyLog(context, islogenabled, "installer", installer);
			    if ( installer== null )
			    {
			    	  H.MyLog(context, islogenabled, "installer", "null");
			    	  H.SaveBoolean(context, "InstalledFromPlayStore", false);
			    }
			    else {
			    	H.MyLog(context, islogenabled, "installer", installer);
			    	H.SaveBoolean(context, "InstalledFromPlayStore", true);
			    }

			}

			H.SaveBoolean(context, "NotificationPagerActivityON", false);

			// Version is built from the package versionName, then the build-flag suffixes, then
			// 'notPS' when no installer was found. For example, a versionName v with isftp set and
			// a null installer becomes "v(ftp)notPS".
			try {
				Version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			if (isostore) {
				Version = Version + "(OStore)";
			}
			if (isftp) {
				Version = Version + "(ftp)";
			}
			if (pine) {
				Version = Version + "(Pine)";
			}
			
				VersionCode = String.valueOf(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
				H.MyLog(context, islogenabled, "Version", Version);
				H.MyLog(context, islogenabled, "versionCode", VersionCode);
				H.SaveString(context, "versionCode", VersionCode); 
				if (!H.ReadBoolean(context, "InstalledFromPlayStore", false)) {
					Version = Version + "notPS";
				}
			}
			 catch (PackageManager.NameNotFoundException e1) {
				// If the package lookup fails, Version and VersionCode keep whatever static values
				// they already hold.
				Log.v( "err" , e1.getMessage());
			}
			
		// Both the full Version string (with its suffixes) and the numeric code are handed to
		// H.SaveString, so other code can read them back.
		H.SaveString(context, "Version", Version); 
		H.SaveString(context, "VersionCode", VersionCode); 
		H.SaveString(context, "VersionCode", VersionCode);
		

			// A 'MainClock' value that does not contain "clocks/" is reset to the default clock
			// folder.
			if (!H.ReadString(context, "MainClock","clocks/retrosmarthiresosd/").contains("clocks/")) {
				H.SaveString(context, "MainClock", "clocks/retrosmarthiresosd/");
			}
			
			// 'delaipush2' is raised to at least 20. For example, a stored "5" is rewritten as
			// "20", while "45" is left alone.
			if (Integer.parseInt(H.ReadString(context, "delaipush2", "20"))<20) {
				H.SaveString(context, "delaipush2", "20");
			}
			
			getResources();
			boolean showClockAtStartup = H.ReadBoolean(context, "ShowClockAtStartup", true);

    		// Only a role-1 device with the startup clock enabled starts ScreenOnOffService and
    		// disables the keyguard. The single '&' evaluates both sides, which is harmless here
    		// because both are plain booleans.
    		if ((role==1) & showClockAtStartup) {
	    		Intent service = new Intent(context, ScreenOnOffService.class);
	    		context.startService(service);
            	H.getKeyguardLock(context).disableKeyguard();

    		}
    		
			H.SaveBoolean(context, "MainActivityRunning", true);
			H.SaveBoolean(context, "serviceenabled", true);
			// Setting this flag lets the first onResume start the Bluetooth service instead of
			// only re-arming the flag.
			sortiereactivationBT = true;
			background = (LinearLayout) findViewById(R.id.background);
			background.setBackgroundColor(atheme.getColor(context, "main"));
			BTLogo = (ImageView) findViewById(R.id.btonoff);
			// tags are dispatched in onClick / onLongClick
			BTLogo.setTag(3);
			PushArrow = (ImageView) findViewById(R.id.pusharrowicon);
			PushLocal = (ImageView) findViewById(R.id.pushlocalicon);
			PushRemote = (ImageView) findViewById(R.id.pushremoteicon);
			// The tags are read by onClick and onLongClick: 0 shows the clock, 1 hides it and 3
			// runs BTLogo. Tag 4 has no branch in either handler.
			PushLocal.setTag(4);
			localBatt = (ImageView) findViewById(R.id.localBatt);
			remoteBatt = (ImageView) findViewById(R.id.remoteBatt);
			statuticons = (RelativeLayout) findViewById(R.id.statuticons);
			statutright = (RelativeLayout) findViewById(R.id.statutright);
			statutbar = (RelativeLayout) findViewById(R.id.statutbar);

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			ConnectionType = H.ReadString(context, "connection_type", "Push Notification");
			H.MyLog(context, islogenabled, "ConnectionType", ConnectionType);
			BTEnabled = H.ReadBoolean(context, "BTEnabled", false);
			
			VoiceLogo = (ImageView) findViewById(R.id.voicelisten);
			
			digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
			digitalClock.setOnClickListener(this);
			digitalClock.setVisibility(View.VISIBLE);
			// The digital clock carries tag 0, so tapping it goes through onClick to showClock.
			digitalClock.setTag(0);
			
			digitalClock.setTextColor(atheme.getFontColor(context, "statusbar"));
			digitalClock.setTypeface(atheme.getFont(context, "statusbar"));

		H.MyLog(context, islogenabled, "digitalClock", "digitalClock");
			// isSim decides later whether the signal listener is registered and whether the
			// MegaPhone and microphone features may run.
			isSim = H.IsSimReady(context);
			H.MyLog(context, islogenabled, "isSim", isSim);	
			if (H.ReadBoolean(context, "enableswapp", true)) {
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;

				// EnableNotifListener is created only on API 18 or later, the level that
				// introduced notification listener services.
				if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2){
					enableNotifListener = new EnableNotifListener(context);
					H.MyLog(context, islogenabled, "currentapiVersion", String.valueOf(currentapiVersion));
				} 
				else {
					H.MyLog(context, islogenabled, "currentapiVersion no", String.valueOf(currentapiVersion));
				}
			}
	
			mainContext = this;
			H.MyLog(context, islogenabled, "test", "11");
			// The local TestVersion declared below shadows the static field of the same name. The
			// static field is left untouched here.
			preferences = PreferenceManager
			.getDefaultSharedPreferences(this);
			H.SaveBoolean(context, "TestVersion", istestversion);
			Boolean TestVersion = preferences.getBoolean("TestVersion", false);
			if (!TestVersion) {
				String firstStart =  preferences.getString("firstStart", "Oui");
				H.MyLog(context, islogenabled, "firstStart", firstStart);
			}
			// The grid starts from the icons table and then gains optional items in this order:
			// timesync (only when su is available), megaphone and microphone, bt, and the six test
			// items.
			gridArray = getGridArray();
			
			if (H.ReadBoolean(context, "enablesystemetimesyncicon", false)){
				if (ShellInterface.isSuAvailable()) {
					Bitmap timesync = H.getDrawableFromTheme(context, "timesync");
					gridArray.add(new Item(timesync, "timesync"));
				}
				
			}
			// MegaPhone and microphone are added for role 0 with 'watchsim' on, or for role 1 with
			// a SIM. For example, role 0 with 'watchsim' off gets neither, even with a SIM.
			boolean simorphone = isSim & (role==1);
			boolean watchsim = H.ReadBoolean(context, "watchsim", true);
			if ((((role==0) & watchsim)) | simorphone)
			{
				Bitmap microphone = H.getDrawableFromTheme(context, "microphone");
				Bitmap megaphone = H.getDrawableFromTheme(context, "megaphone");
				gridArray.add(new Item(megaphone, "MegaPhone"));
				gridArray.add(new Item(microphone, "microphone"));
			}

			if (H.isBTComEnabled(context)) {
				Bitmap bt = H.getDrawableFromTheme(context, "bt");
				gridArray.add(new Item(bt, "bt"));
			}
			
			// The test items reuse the same two decoded bitmaps; only their titles differ, and
			// Launch dispatches on those titles.
			if (TestVersion) {
				Bitmap camera = getBitmap(R.drawable.camera);
				Bitmap photo = getBitmap(R.drawable.photo);
				gridArray.add(new Item(camera, "camera"));
				gridArray.add(new Item(photo, "photo"));
				gridArray.add(new Item(camera, "camera1"));
				gridArray.add(new Item(photo, "photo1"));
				gridArray.add(new Item(camera, "camera2"));
				gridArray.add(new Item(photo, "photo2"));
			}

	    	gridView = (GridView) findViewById(R.id.gridView1);
			// The 2x2 layout uses the larger row layout and a 160 column width passed through
			// H.convertPxtoDp; the default layout keeps the GridView's own width.
			if (H.ReadBoolean(context, "layout2x2", false)) {
		        customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid2, gridArray);
		        gridView.setColumnWidth(H.convertPxtoDp(context,160));
			}
			else {
		        customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid, gridArray);
			}
	        gridView.setAdapter(customGridAdapter);
	        
	        // A long press reads the title from the row's item_text view rather than from
	        // gridArray. It returns true, so no short click follows it.
	        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
	            	String titre = ((TextView) v.findViewById(R.id.item_text)).getText().toString();
	            	LaunchLong(titre);
					return true;
	            }
	        });
	        
	        /** On Click event for Single Gridview Item */
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        		// A tap vibrates for 50 before dispatching the item's title to Launch.
	        		String titre = gridArray.get(position).getTitle();
	        		H.Vibrate(context, 50);
	        		Launch(titre);
	            }
	        });
	        
	        // The signal listener is registered only when a SIM is ready, and onDestroy removes
	        // it. Without a SIM, 'SignalStrength' is written as 0.
	        if (isSim) {
	        	signalStrengthListener =new SignalStrengthListener();
	    	    TelephonyManager m = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    	    m.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
	        }
	        else {
				H.SaveInt(context, "SignalStrength", 0);
	        }
			H.registerPush(context);
	        checktrial();
		H.SaveBoolean(context, "versionhasbeenchecked", false);

			H.SaveBoolean(context, "isGoogleNowAvailable", H.isGoogleNowAvailable(context));
	// The app list is sent when the stored Bluetooth state is 3 and Bluetooth comms are on, or
	// when push comms are on. The single '|' and '&' operators evaluate every operand.
	boolean BTCom = H.isBTComEnabled(context);
	int btstate = H.ReadInt(context, "BTState", 0);
	if (((btstate==3) & BTCom) | H.isPushComEnabled(context)) {
            H.sendListofApptoRemoteLaunch(context);
         } 
			
    		// If the current call list differs from the copy last sent, the whole list goes out as
    		// "missedcallsupdate/" and becomes the new saved copy; otherwise only its last entry
    		// goes out as "lastcallinfo/". Every '+' is written as "@@@@@@" before sending, and
    		// MESSAGE_READ reverses that for incoming text.
    		if ( H.isBTComEnabled(context) | H.isPushComEnabled(context)) {
    			String currentcalllist = H.getListCall(context);
    			String localsavedcalllist = H.ReadString(context, "localsavedcalllist", "");
    			if (!currentcalllist.equals(localsavedcalllist)) {
    				H.SendSMStoLinked(context, "missedcallsupdate/"+currentcalllist.replace("+", "@@@@@@"));
    	    		H.SaveString(context, "localsavedcalllist", currentcalllist);
    			}
    			else {
    				String lastcalllog = H.getLastCallfromList(currentcalllist);
    				H.SendSMStoLinked(context,"lastcallinfo/"+lastcalllog.replace("+", "@@@@@@"));
    			}
        	}

			// This local registration is paired with the LocalBroadcastManager unregister in
			// onDestroy. onResume also registers the same receiver globally, which is why
			// mMessageReceiver drops an intent it has already seen.
			LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("BTStatus"));
			// ShakeDetector initialization
	        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	        mAccelerometer = mSensorManager
	                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			    // A shake toggles voice control only when 'useshakeforvoice' is on. The sensor
			    // listener is attached in onResume and detached in onPause, so shakes are ignored
			    // while the activity is paused.
			    mShakeDetector = new ShakeDetector();
			mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

	            @Override
	            public void onShake(int count) {
	            	if (H.ReadBoolean(context, "useshakeforvoice", false)) {
	            		toggleVoiceRecognition();
	            	}
	            }
	        });
		}
	
    }

	/**
	 * This opens the system prompt that asks to make DeviceAdminSampleReceiver a device admin.
	 * onResume later reads the outcome through isAdminActive and writes it as 'isappadmin'.
	 */
	public void setAppasAdmin(){

	    ComponentName mDeviceAdminSample = new ComponentName(this, DeviceAdminSample.DeviceAdminSampleReceiver.class);
	    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
	    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.add_admin_extra_app_text));
	    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
	}
	
    /**
     * Each entry of R.array.icons is a comma list: the icon name first, then one '0' or '1' per
     * device type, and column role+1 holds this device's flag. For example, with role 1 the entry
     * "clock,0,1" is shown and "clock,1,0" is not. While the device type is unset (role -1), the
     * grid starts empty.
     */
    private ArrayList<Item> getGridArray() {
        ArrayList<Item> tempArray = new ArrayList<Item>();
        String[] iconList = getResources().getStringArray(R.array.icons);
    	if (role!=-1) {
        	for(int i = 0; i < iconList.length; i++) {
    			String[] icon = iconList[i].split(",");

    			// column role+1 tells whether the icon is shown for this device type
    			if (icon[role+1].equals("1")) {
    				Bitmap iconbitmap = H.getDrawableFromTheme(context, icon[0]);
   					tempArray.add(new Item(iconbitmap, icon[0]));
    			}
        	}

        return tempArray;
    	}
    	else {
    		return tempArray;		
    	}
    }

    /**
     * This returns true for any icon name.
     */
    private Boolean showicon(String icon)
    {
    	Boolean result = true;
    	return result;
    }
    
	/**
	 * The intent is sent as a local broadcast on "BTService", so only receivers registered with
	 * LocalBroadcastManager in this process see it. The int overload and the String overload
	 * differ only in the type of the 'info' extra.
	 */
	private void SendIntentToService(int action, int info) {
		Intent intent = new Intent("BTService");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	private void SendIntentStringToService(int action, String info) {
		Intent intent = new Intent("BTService");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
    
    /**
     * active is set here and cleared in onStop. The analytics activityStart call is paired with
     * activityStop in onStop.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	H.MyLog(context, islogenabled, "MainActvity", "onStart");
		    active = true;
	    	EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * The hardware menu key opens DeviceAdminSample with 'setpassword' "no" and an empty password,
     * just like the 'settings' grid item. Every other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
            	Intent i = new Intent(getBaseContext(), DeviceAdminSample.class);
            	i.putExtra("setpassword", "no");
            	i.putExtra("password", "");
            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	getBaseContext().startActivity(i);
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

	@Override
    public void onResume() {
    	super.onResume();
			if (!H.ReadString(context, "EXTRA_PICTURE", "").equals("")) {
				H.MyLog(context, islogenabled, "EXTRA_PICTURE", H.ReadString(context, "EXTRA_PICTURE", ""));
			}
			
			// checkVersion runs on every resume, even during the wizard, but it does nothing
			// unless its three conditions hold.
			checkVersion();
			if (H.ReadBoolean(context, "wizardasbeendone", false)) {

			DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(
			          Context.DEVICE_POLICY_SERVICE);
				ComponentName mDeviceAdminSample = new ComponentName(this, DeviceAdminSample.DeviceAdminSampleReceiver.class);

			// The current device-admin state is refreshed on each resume, so a change made in
			// system settings shows up here.
			Boolean mAdminActive = mDPM.isAdminActive(mDeviceAdminSample);
			H.SaveBoolean(context, "isappadmin", mAdminActive);
			H.sendQuickSettingsState(context);
			// The local quick-settings state is sent, and the linked device is asked for its own
			// state in return.
			H.SendSMStoLinked(context, "QuickSettingsStateRequest");
			// After an account was picked in getEmail, push registration and the user check are
			// repeated on every resume for as long as 'checkuserrequested' stays set.
			if (H.ReadBoolean(context, "checkuserrequested", false)) {
				H.registerPush(context);
				H.checkUser(context);
			}
			
			// The RESTART case sets this flag before finishing. It is cleared here before
			// finishing again, so only one resume is ended by it.
			if (H.ReadBoolean(context, "toberestared", false)) {
				H.SaveBoolean(context, "toberestared", false);
				finish();
			}

			H.MyLog(context, islogenabled, "MainActvity", "onResume");
			// Only this app's broadcasts reach it; from target SDK 34 saying so is required.
			if (Build.VERSION.SDK_INT >= 26) registerReceiver(mMessageReceiver, new IntentFilter("BTStatus"), Context.RECEIVER_NOT_EXPORTED);
			else registerReceiver(mMessageReceiver, new IntentFilter("BTStatus"));
			H.SaveBoolean(context, "IsMainRegisteroff", false);
		    // The shake listener is attached with SENSOR_DELAY_UI and detached in onPause.
		    mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);
		    // With voice commands on and shake unused, listening starts right away. With shake
		    // enabled, VoiceRecognition is left as it is, so listening resumes only if a shake had
		    // already switched it on.
		    if (H.ReadBoolean(context, "vocalcommand", false)) {
		    	if (H.ReadBoolean(context, "useshakeforvoice", false)==false) {
		    		VoiceRecognition = true;
		    	}
		    	startVoiceRecognitionActivity();
		    }
		    else {
		    	// 4 is View.INVISIBLE.
		    	VoiceLogo.setVisibility(4);
		    }
			H.ReadBoolean(context, "showclock", false);
			H.MyLogTestPrefBool(context, islogenabled, "ExitingClock", "ExitingClock");
			H.MyLogTestPrefBool(context, islogenabled, "ShowClockAtStartup", "showclockatstartup");
			H.MyLogTestPrefBool(context, islogenabled, "ShowClockAtStartupOk", "enableswapp");
			boolean showClockAtStartup = H.ReadBoolean(context, "showclockatstartup", false);
			
			// The clock opens on resume unless 'ExitingClock' is set. The flag is cleared straight
			// afterwards, so it suppresses the clock for one resume only.
			if (!H.ReadBoolean(context, "ExitingClock", false) & showClockAtStartup) {
				showClock();
	    }
			H.SaveBoolean(context, "ExitingClock", false);
	    	ConnectionType = H.ReadString(context, "connection_type", "Push Notification");
				if (H.ReadBoolean(context, "enableswapp", true)) {
					boolean btComEnabled = H.isBTComEnabled(context);
					// 3: BT connected
					if (((BluetoothChatService.mState != 3)) & btComEnabled) {
						// The Bluetooth service is started only when Bluetooth comms are on and
						// the service does not report state 3.
						mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					
						// If the adapter is null, then Bluetooth is not supported
						if (mBluetoothAdapter == null) {
						    Toast.makeText(this, getString(R.string.bluetoothisnotavailable), Toast.LENGTH_LONG).show();
						}
						else {
							// When sortiereactivationBT is false, this resume skips starting the
							// service and only sets the flag again, so the next resume will start
							// it.
							if (sortiereactivationBT) {
					    		startBTService();
							}
							else {
								sortiereactivationBT = true;

							}
							}
						}
				}
			UpdateStatus();
			}
			else if (H.ReadBoolean(context, "wizardasbeendoneok", false)) {
				H.SaveBoolean(context, "wizardasbeendone", true);
				finish();
			}
	}

	    @Override
	    public void onStop() {
	    	super.onStop();
	    	H.MyLog(context, islogenabled, "MainActvity", "onStop");
	    	active = false;
	    	// The recognizer is destroyed here as well as in onPause. A null or already destroyed
	    	// recognizer only produces a logged exception.
	    	try {
	    		sr.destroy();
	    	}
	    	catch (Exception e) {
	    		Log.e(TAG, "Exception:" + e.toString());
	    	}
	    	
	    	H.enableSound(context);
	    	// onPause has usually unregistered the global receiver already, so this call throws
	    	// IllegalArgumentException; catching it keeps onStop from failing.
	    	try {
	    		unregisterReceiver(mMessageReceiver);
	    	}
	    	catch (IllegalArgumentException e){
	    		H.MyLog(context, islogenabled, "unregisterReceiver", "error");
	    	}
	    	EasyTracker.getInstance(this).activityStop(this);
	    }

	    /**
	     * onPause undoes the resume work: it detaches the shake listener, destroys the recognizer,
	     * re-enables sound through H.enableSound and unregisters the global receiver. Each step is
	     * wrapped in a try block because it may have been skipped or already undone.
	     */
	    @Override
	    public void onPause() {
	    	super.onPause();
	    	H.MyLog(context, islogenabled, "MainActvity", "onPause");
	    	
	    	//unregister ShakeDetector
	    	try {
	        mSensorManager.unregisterListener(mShakeDetector);
	    	}
	    	catch (NullPointerException e) {
	    		H.MyLog(context, islogenabled, "mShakeDetector", "error");
	    	}
	    	// OngoingVoice is cleared on each pause.
	    	OngoingVoice = false;
	    	try {
		    	sr.destroy();
	    	}
	    	catch (Exception e) {
	    		Log.e(TAG, "Exception:" + e.toString());
	    	}
	    	
	    	H.enableSound(context);
	    	try {
	    		unregisterReceiver(mMessageReceiver);
	    	}
	    	catch (IllegalArgumentException e){
	    		H.MyLog(context, islogenabled, "unregisterReceiver", "error");
	    	}
	    }

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
	    		unregisterReceiver(mMessageReceiver);
	    	}
	    	catch (IllegalArgumentException e){
	    		H.MyLog(context, islogenabled, "unregisterReceiver", "error");
	    	}
	    	// The activity count drops here and was raised in onCreate.
	    	instances--;
	    	// The signal listener exists only when onCreate saw a SIM, so it is removed only in
	    	// that case.
	    	if (signalStrengthListener != null) {
	    		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
	    	}
	    	// This removes the local registration made in onCreate. The global one was removed in
	    	// onPause or onStop.
	    	LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	    	H.MyLog(context, islogenabled, "MainActvity", "onDestroy");
	    	try {
	    		sr.destroy();
	    	}
	    	catch (Exception e) {
	    		Log.e(TAG, "Exception:" + e.toString());
	    	}
    	// 'MainActivityRunning' was set to true in onCreate and is cleared here.
    	H.SaveBoolean(context, "MainActivityRunning", false);
	    	H.enableSound(context);

		}

		/**
		 * Only non-empty text is logged; empty text does nothing.
		 */
		void sendMessage(String message) {
			if (message.length() > 0) {
						H.MyLog(context,islogenabled, "sendMessage", message);
				}
		}
 
		 @Override
		    public void onActivityResult(int requestCode, int resultCode, Intent data) {
			 H.MyLog(context,islogenabled, "MainActivity", "onActivityResult ok");
		        switch (requestCode) {
		        // The secure branch saves the chosen address as 'BTMacAdress' before connectDevice
		        // reads it back. The insecure branch saves nothing, so connectDevice uses whatever
		        // address was saved earlier.
		        case REQUEST_CONNECT_DEVICE_SECURE:
		            // When DeviceListActivity returns with a device to connect
		            if (resultCode == Activity.RESULT_OK) {
		    			H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_CONNECT_DEVICE_SECURE");
						String address = data.getExtras()
		                        .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		    			H.SaveString(context, "BTMacAdress", address);
		                connectDevice(true);
		            }
		            break;
		        case REQUEST_CONNECT_DEVICE_INSECURE:
		            // When DeviceListActivity returns with a device to connect
		            if (resultCode == Activity.RESULT_OK) {
		    			H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_CONNECT_DEVICE_INSECURE");
		                connectDevice(false);
		            }
		            break;
				 // If the user turns Bluetooth on, the service is enabled, started and sent action
				 // 6 (the MESSAGE_UPDATE value), and the resume flag is set again. A refusal sets
				 // 'btisoff', shows a toast and sends action 7, the same code resetBT sends.
				 case REQUEST_ENABLE_BT:
					 if (resultCode == Activity.RESULT_OK) {
						 H.MyLog(context, islogenabled, "onActivityResult Main", "REQUEST_ENABLE_BT");
						 H.SaveBoolean(context, "serviceenabled", true);										

				    		startBTService();
				    		H.SendIntentToService(context, 6,0);
				    		sortiereactivationBT = true;
				    }
				    else {
				    	H.SaveBoolean(context, "btisoff", true);
		    			Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
		    			H.MyLog(context, islogenabled, "MainActivity", "onActivityResult cancel");
		    			H.SendIntentToService(context, 7, 0);
				    }	
			    break;

		        }
					// The superclass still receives every result after the switch, whether or not
					// a case matched.
					super.onActivityResult(requestCode, resultCode, data);
		    }
		    
		    /**
		     * The clock runs as its own activity, ClockActivity, which is told it was started from
		     * MainActivity.
		     */
		    private void showClock() {
		    	H.MyLog(context, islogenabled, "showClock", "showClock");
			   		Intent i = new Intent(getBaseContext(), ClockActivity.class);
			   		i.putExtra("parent", "MainActivity");
		        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	startActivity(i);
		   }

			/**
			 * HideClock hides the clock view unless the clock is meant to stay as background,
			 * shows the grid again (0 is View.VISIBLE), and redraws the status.
			 */
			private void HideClock() {
				ClockActive = false;
				Boolean showclockbackground = H.ReadBoolean(context, "showclockbackground", false);
				if (showclockbackground==false) {
					clock.setVisibility(4);	
				}
				gridView.setVisibility(0);
		        UpdateStatus();
		   }

		/**
		 * The address is read back from 'BTMacAdress' and turned into a device object, but nothing
		 * is kept from the call; the method only looks up and logs the address.
		 */
		private void connectDevice(boolean secure) {
	        // Get the device MAC address
			String address = H.ReadString(context, "BTMacAdress", "");
	       mBluetoothAdapter.getRemoteDevice(address);
	       H.MyLog(context, islogenabled, "connectDevice", address);
	    }
	    
		/**
		 * If the service's static isRunning is false, the service is started. Otherwise it is sent
		 * MESSAGE_UPDATE so it refreshes without being restarted. The two blocks before this only
		 * log the static flag and the stored 'isRunning' value.
		 */
		private void startBTService() {
			H.MyLog(context, islogenabled, "startBTService", "startBTService");
			if (BluetoothChatService.isRunning) {
				H.MyLog(context, islogenabled, "startBTService", "isRunning oui");
			}
			else {
				H.MyLog(context, islogenabled, "startBTService", "isRunning non");
			}
			if (H.ReadBoolean(context, "isRunning", true)) {
				H.MyLog(context, islogenabled, "startBTService", "isRunning2 oui");
			}
			else {
				H.MyLog(context, islogenabled, "startBTService", "isRunning2 non");
			}
			if (!BluetoothChatService.isRunning){

					Intent service = new Intent(context, BluetoothChatService.class);
					context.startService(service);
					
			}
			else {
				H.SendIntentStringToService(context, MESSAGE_UPDATE, "");
			}
		}
	    
	    /**
	     * resetBT sends action 7, then sends MESSAGE_UPDATE two seconds later. The Handler belongs
	     * to the calling thread's looper, so this must be called from the UI thread.
	     */
	    private void resetBT() {
			H.MyLog(context, islogenabled, "resetBT", "resetBT");

			H.SendIntentStringToService(context, 7, "");
			Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         @Override
		         public void run() { 
		    		H.SendIntentStringToService(context, MESSAGE_UPDATE, "");
		         } 
		    }, 2000); 
		}

		/**
		 * CheckData returns true in every case, so each CheckData guard in Launch always lets its
		 * action through.
		 */
		private Boolean CheckData(){
			Boolean checkData;
			
			checkData = true;
			
			return checkData;
		}
		
		/**
		 * getBitmap decodes a resource and, after each OutOfMemoryError, retries with a coarser
		 * sample size of 2, then 4, then 8. For example, a 1000x800 image at size 4 decodes to
		 * 250x200, a sixteenth of the pixels. An error at size 8 is not caught.
		 */
		private Bitmap getBitmap(int id){
	     
	        Bitmap photo; 
	        
	    	try
			{
	    		photo= BitmapFactory.decodeResource(getResources(), id);
			}   
							
	    	catch (OutOfMemoryError e)
			{
	    		BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				
		        try
		        {
		        	 photo = BitmapFactory.decodeResource(getResources(), id, options);
		        }
		        
		        catch (OutOfMemoryError e1)
		        {
					options.inSampleSize = 4;
			        try
			        {
			        	 photo = BitmapFactory.decodeResource(getResources(), id, options);
			        }
			        
			        catch (OutOfMemoryError e2)
			        {
						options.inSampleSize = 8;
						 photo = BitmapFactory.decodeResource(getResources(), id, options);
				        
			        }
		        }
			}
	    	return photo;
		}
	    
	    /**
	     * The status-bar views are looked up again on every call. The checks below then run in
	     * order, and a later check overrides an earlier one.
	     */
	    public void UpdateStatusBar() {
			  UpdateBatStatus();
	        
	        //icons
		   	BTLogo = (ImageView) findViewById(R.id.btonoff);
		   	BTLogo.setTag(3);
		   	PushArrow = (ImageView) findViewById(R.id.pusharrowicon);
		   	PushLocal = (ImageView) findViewById(R.id.pushlocalicon);
		   	PushRemote = (ImageView) findViewById(R.id.pushremoteicon);
		   	Bitmap PushArrowi;
		   	PushArrowi = H.getDrawableFromTheme(context, "pusharrow");
		   		PushArrow.setImageBitmap(PushArrowi);
			Boolean clockactive = ClockActive;
			
			// For the Bluetooth icon, take Bluetooth comms on, the clock active and
			// 'hidebtonclock' true: the first two checks do not apply and the third hides the
			// icon. The last check hides it whenever Bluetooth comms or 'enableswapp' is off,
			// whatever the earlier checks decided.
			if ((H.ReadBoolean(context, "hidebtonclock", false)==false) & clockactive & (H.isBTComEnabled(context))){
				BTLogo.setVisibility(View.VISIBLE);
			}
			if ((clockactive==false)&(H.isBTComEnabled(context))){
				BTLogo.setVisibility(View.VISIBLE);
			}
			if (clockactive & (H.ReadBoolean(context, "hidebtonclock", false)==true)) {
					BTLogo.setVisibility(View.INVISIBLE);	
			}
			
			if (((H.isBTComEnabled(context)==false)) | (H.ReadBoolean(context, "enableswapp", true)==false)){
				BTLogo.setVisibility(View.INVISIBLE);
			}

			//Push Local
			if ((H.ReadBoolean(context, "hidepushonclock", false)==false) & clockactive & (H.isPushComEnabled(context))){
				PushLocal.setVisibility(View.VISIBLE);
				PushRemote.setVisibility(View.VISIBLE);
				PushArrow.setVisibility(View.VISIBLE);
			}
			if ((clockactive==false)&((H.isPushComEnabled(context)))){
				PushLocal.setVisibility(View.VISIBLE);
				PushRemote.setVisibility(View.VISIBLE);
				PushArrow.setVisibility(View.VISIBLE);
			}
			
			if (clockactive& (H.ReadBoolean(context, "hidepushonclock", false)==true)){
				PushLocal.setVisibility(View.INVISIBLE);
				PushRemote.setVisibility(View.INVISIBLE);
				PushArrow.setVisibility(View.INVISIBLE);
			}
			
			// The push icons follow the same order as the Bluetooth icon. This final check hides
			// all three whenever push comms or 'enableswapp' is off.
			if(((H.isPushComEnabled(context)==false)) | (H.ReadBoolean(context, "enableswapp", true)==false))
				{
				
					PushLocal.setVisibility(View.INVISIBLE);
					PushRemote.setVisibility(View.INVISIBLE);
					PushArrow.setVisibility(View.INVISIBLE);
				}
				//Clock
			if (clockactive==false){
					gridView.setVisibility(View.VISIBLE);
				}
				else {
					gridView.setVisibility(View.INVISIBLE);
				}
			
			//Digital clock visibility 
			if (((!clockactive)) & H.ReadBoolean(context, "showdigital", true)) {
				digitalClock.setVisibility(View.VISIBLE);
			}
			else {
				digitalClock.setVisibility(View.INVISIBLE);
			}
			// Bar sizes 1 to 3 set icon and bar sizes passed through H.convertPxtoDp. Any other
			// value leaves the layout sizes as they were.
			int statusbarsize = Integer.parseInt(H.ReadString(context, "statusbarsize", "1"));
	            	switch(statusbarsize){
	            	case 1:
	            		BTLogo.getLayoutParams().height =H.convertPxtoDp(context,20);
       		        	BTLogo.getLayoutParams().width =H.convertPxtoDp(context,20);
            			statutbar.getLayoutParams().height =H.convertPxtoDp(context,30);
            		    localBatt.getLayoutParams().width =H.convertPxtoDp(context,15);
           		        remoteBatt.getLayoutParams().width =H.convertPxtoDp(context,15);
       		        	PushLocal.getLayoutParams().height =H.convertPxtoDp(context,20);
       		        	PushLocal.getLayoutParams().width =H.convertPxtoDp(context,33);
       		        	PushRemote.getLayoutParams().width =H.convertPxtoDp(context,33);
       		        	PushRemote.getLayoutParams().height =H.convertPxtoDp(context,20);
       		        	PushArrow.getLayoutParams().width =H.convertPxtoDp(context,33);
    		        	PushArrow.getLayoutParams().height =H.convertPxtoDp(context,20);
    		        	VoiceLogo.getLayoutParams().width =H.convertPxtoDp(context,20);
    		        	VoiceLogo.getLayoutParams().height =H.convertPxtoDp(context,20);
            			statutbar.requestLayout();
		        	
		        	break;
		        case 2:
		        	BTLogo.getLayoutParams().height =H.convertPxtoDp(context,30);
		        	BTLogo.getLayoutParams().width =H.convertPxtoDp(context,25);
		        	statutbar.getLayoutParams().height =H.convertPxtoDp(context,40);
		        	localBatt.getLayoutParams().width =H.convertPxtoDp(context,20);
		        	remoteBatt.getLayoutParams().width =H.convertPxtoDp(context,20);
		        	PushLocal.getLayoutParams().height =H.convertPxtoDp(context,30);
		        	PushLocal.getLayoutParams().width =H.convertPxtoDp(context,40);
		        	PushRemote.getLayoutParams().width =H.convertPxtoDp(context,40);
		        	PushRemote.getLayoutParams().height =H.convertPxtoDp(context,30);
		        	PushArrow.getLayoutParams().width =H.convertPxtoDp(context,40);
		        	PushArrow.getLayoutParams().height =H.convertPxtoDp(context,30);
		        	VoiceLogo.getLayoutParams().width =H.convertPxtoDp(context,20);
		        	VoiceLogo.getLayoutParams().height =H.convertPxtoDp(context,30);
	            	statutbar.requestLayout();

		        	break;
		        case 3:
		        	BTLogo.getLayoutParams().height =H.convertPxtoDp(context,35);
		        	BTLogo.getLayoutParams().width =H.convertPxtoDp(context,35);
		        	statutbar.getLayoutParams().height =H.convertPxtoDp(context,50);
		        	localBatt.getLayoutParams().width =H.convertPxtoDp(context,25);
		        	remoteBatt.getLayoutParams().width =H.convertPxtoDp(context,25);
		        	PushLocal.getLayoutParams().height =H.convertPxtoDp(context,35);
		        	PushLocal.getLayoutParams().width =H.convertPxtoDp(context,45);
		        	PushRemote.getLayoutParams().width =H.convertPxtoDp(context,45);
		        	PushRemote.getLayoutParams().height =H.convertPxtoDp(context,35);
		        	PushArrow.getLayoutParams().width =H.convertPxtoDp(context,45);
		        	PushArrow.getLayoutParams().height =H.convertPxtoDp(context,35);		 
		        	VoiceLogo.getLayoutParams().width =H.convertPxtoDp(context,20);
		        	VoiceLogo.getLayoutParams().height =H.convertPxtoDp(context,35);
	            	statutbar.requestLayout();
		 break;
		 default:
			 break;
		        }	

			// The 'statusbartxtsize' setting applies only for bar sizes above 1. Size 1 and below
			// always get text size 15, and an unknown text setting leaves the size unchanged.
			if (statusbarsize>1) {
			int statusbartxtsize = Integer.parseInt(H.ReadString(context, "statusbartxtsize", "1"));
			switch (statusbartxtsize){
			case 1: 
				digitalClock.setTextSize(15);
				statutbar.requestLayout();

				break;
			case 2:
				digitalClock.setTextSize(20);
				statutbar.requestLayout();

				break;
			case 3:
				digitalClock.setTextSize(23);
				statutbar.requestLayout();

				break;
			}
			}
			else {
				digitalClock.setTextSize(15);
				statutbar.requestLayout();

			}
	    }
	    
	    public void UpdateBatStatus() {
			boolean showBatts = H.ReadBoolean(context, "showbatts", true);
			if ((!ClockActive) & showBatts) {
				//battery
				Bitmap battlocal = null;
				Bitmap battremote = null;
				// The level is divided by 20 to pick an image. For example, 57 gives 2 and
				// 'smallbatt60', 100 gives 5 and 'smallbatt100', and 0 to 19 give 'smallbatt20'. A
				// result outside 0 to 5 leaves the bitmap null, which clears the icon.
				int localbattlevel =  H.getBatteryLevel(context)/20;
			  	switch (localbattlevel) {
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
			    }
		    	localBatt.setImageBitmap(battlocal);
		    	// The remote level defaults to 100, so the remote icon shows 'smallbatt100' until
		    	// a level has been stored.
		    	int remotelevel = H.ReadInt(context, "RemoteBatLevel", 100);
			    switch (remotelevel/20) {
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
		        }
			    remoteBatt.setImageBitmap(battremote);
			    localBatt.setVisibility(View.VISIBLE);
		        
		        remoteBatt.setVisibility(View.VISIBLE);
			}
			else {
				localBatt.setVisibility(View.INVISIBLE);
		        
		        remoteBatt.setVisibility(View.INVISIBLE);
		        
			}
	    }

		  /**
		   * UpdateStatus redraws the status bar, tells ClockActivity to refresh through a
		   * broadcast, and then sets the link icons. The getString and ReadString results that are
		   * not assigned have no effect on the output.
		   */
		  public void UpdateStatus()
		    { 
			  UpdateStatusBar();
			  Bitmap bt = null;
			  Bitmap pushl = null;
			  Bitmap pushr = null;
			  getString(R.string.title_not_connected);
			  
			  H.MyLog(context, islogenabled, "showClock", "showClock2");
			  H.SendBroadcastIntent(context, "ClockActivity", "Message", "updatestatus");
			  Boolean BTCom = H.isBTComEnabled(context);
			  if (BTCom) {
				// The service state picks the Bluetooth icon: 0 and 4 give 'btoff', 2 gives
				// 'btonoff' and 3 gives 'bton'. Any other state, such as 1, leaves bt null, which
				// clears the icon.
				switch (BluetoothChatService.mState) {		
		        case 0:
		        	if (H.ReadBoolean(context, "btisoff", false)) {
		        		getString(R.string.btisdisabled); 
		        	}
		        	else {
		        		getString(R.string.title_not_connected); 
		        	}
	        		bt = H.getDrawableFromTheme(context, "btoff");
		            break;
		        case 2:
		            getString(R.string.title_connecting);
		    		bt = H.getDrawableFromTheme(context, "btonoff");
		            break;		                	
		        case 3:
		        	if (H.ReadString(context, "custombtname", "").equals("")) {
						H.ReadString(context, "ConnectedDeviceName", "");
					}
					else {
						H.ReadString(context, "custombtname", "");
					}
		    		bt = H.getDrawableFromTheme(context, "bton");
		            break;
				case 4:
					getString(R.string.btisdisabled);
	        		bt = H.getDrawableFromTheme(context, "btoff");
					break;
		        }
				BTLogo.setImageBitmap(bt);
			  }
			   	// The push icons are set only when push comms are on and the push data is valid.
			   	// Stored statuses 1, 2 and 3 map to green, orange and red, a missing value counts
			   	// as 2 (orange), and any other value clears the icon.
			   	if(H.isPushComEnabled(context) & H.isPushDataValid(context)) {
			   		switch (H.ReadInt(context, "PushStatutLocal", 2)) {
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
			   		
			   		switch (H.ReadInt(context, "PushStatutLinked", 2)) {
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
			   	
		        H.isSMSComEnabled(context);
		    }

		    /**
		     * 'serviceenabled' is set on every call, but the service is started only when it
		     * reports state 0 and Bluetooth was marked as off.
		     */
		    public void BTLogo() {
			    H.SaveBoolean(context, "serviceenabled", true);
				boolean btIsOff = H.ReadBoolean(context, "btisoff", false);
	            //StartBT
	            if (BluetoothChatService.mState == 0 & btIsOff) {				
					startBTService();
	          }
		    }	
	
		    /**
		     * The drawing cache is turned on only around the capture of the root view; the
		     * resulting bitmap is not kept.
		     */
		    public void SendScreenShot(){
		    	View v1 = getWindow().getDecorView().getRootView();
			    v1.setDrawingCacheEnabled(true);
			    Bitmap.createBitmap(v1.getDrawingCache());
			    v1.setDrawingCacheEnabled(false);
		    }	

		    /**
		     * Views without a tag are ignored. Tag 0 shows the clock, tag 1 hides it and tag 3
		     * runs BTLogo.
		     */
		    @Override
		    public void onClick(View v) {
		    Integer tag = (Integer) v.getTag();
				if (tag != null)
				{
	                if (tag==0) showClock();       
	                if (tag==1) HideClock(); 
	                
	                if (tag==3){
    	                	BTLogo();
                	}

				}							    
		    }

		    private void checkpush() {
		    	H.MyLog(context, islogenabled, "checkpush", "checkpush");
		    	// Without a network, the push status is set to the no-internet text and the bar is
		    	// redrawn, and no ping is sent.
		    	if (!H.isNetworkAvailable(context)) {
		    		H.SaveString(context, "PushStatut", R.string.nointernet);
					H.MyLog(context, islogenabled, "checkpush", "No Internet");
					UpdateStatus();
		    	}
		    	else {
		    			// refnow is the time the ping leaves. A saved ping time that is not newer
		    			// than refnow means no reply has come back since then.
		    			Time now = new Time();
	                    now.setToNow();
	            		refnow = now.toMillis(false);
		    			H.ping(context);
						Handler handler = new Handler(); 
	                    handler.postDelayed(new Runnable() {
	                         @Override
	                         public void run() {
            				Long LastPSelf = (long) 0;
            				String LastPingSelf = H.ReadString(context, "LastPingSelf", "");
            				if (!LastPingSelf.equals("")) {
            				LastPSelf = Long.parseLong(LastPingSelf);
            				}
            				// After three seconds, a self ping more than 3000 older than refnow
            				// marks the local side with "?". Only then is the linked side tested
            				// the same way. For example, with refnow 100000 and a stale
            				// LastPingSelf of 90000 the gap is 10000, so the local name gets "?".
            				// An empty saved value counts as 0 and therefore as stale.
            				if ((refnow - LastPSelf) > 3000)
          			      {
		            			H.SaveString(context, "PushStatut", H.ReadString(context, "LocalName", "")+ "?");
        						H.MyLog(context, islogenabled, "checkpush", "Local Offline");
                       			Long LastP = (long) 0;
                				String LastPing = H.ReadString(context, "LastPing", "");
                				if (!LastPing.equals("")) {
                					LastP = Long.parseLong(LastPing);
                				}
                				if ((refnow - LastP) > 3000)
                		      {
        		            			H.SaveString(context, "PushStatut2", H.ReadString(context, "LinkName", "")+ "?");
                						H.MyLog(context, islogenabled, "checkpush", "Link Offline");
                						UpdateStatus();
                		      }
                				UpdateStatus();
    		            }
	                         } 
	                    }, 3000); 
		    			Handler handler2 = new Handler();
		                // After twenty seconds, a gap above 25000 marks a side as offline. The
		                // 10000 gap from the earlier example is below that, so only the "?" stays.
		                // The two sides are checked independently here.
		                handler2.postDelayed(new Runnable() {
		                     @Override
		                     public void run() {
	        				Long LastPSelf = (long) 0;
	        				String LastPingSelf = H.ReadString(context, "LastPingSelf", "");
	        				if (!LastPingSelf.equals("")) {
	        					LastPSelf = Long.parseLong(LastPingSelf);
	        				}
	        					if ((refnow - LastPSelf) > 25000)
	                 		     {
		           				    	H.SaveString(context, "PushStatut", H.ReadString(context, "LocalName", "")+ " "+getString(R.string.offline));
	        							H.MyLog(context, islogenabled, "checkpush", "Local Offline");
	                 		     }
		               			Long LastP = (long) 0;
		        				String LastPing = H.ReadString(context, "LastPing", "");
		        				if (!LastPing.equals("")) {
		        					LastP = Long.parseLong(LastPing);
		        				}
		        				if ((refnow - LastP) > 25000)
		        		      {
		        		    	  	H.SaveString(context, "PushStatut2", H.ReadString(context, "LinkName", "")+ " "+getString(R.string.offline));
		        						H.MyLog(context, islogenabled, "checkpush", "Link Offline");
		        						UpdateStatus();
	                   		      }
	                         }
	                    }, 20000);
		    	}
			}

		   /**
		    * toggleVoiceRecognition flips the voice flag with a toast. Switching it on starts
		    * listening only if 'vocalcommand' is enabled; switching it off lets the listener's
		    * restart loop stop at its next call.
		    */
		   private void toggleVoiceRecognition()
		    {
		    	if (VoiceRecognition) {
		    		VoiceRecognition = false;
		    		H.showToastMessageLong(context, R.string.voicecontroloff);
		    	}
		    	else {
		    		VoiceRecognition = true;
		    		H.showToastMessageLong(context, R.string.voicecontrolon);
		    		if (H.ReadBoolean(context, "vocalcommand", false)) {
		    			startVoiceRecognitionActivity();
		    		}
		    	}
		    }
		    
		    private void startVoiceRecognitionActivity()
		    {
		    	if (VoiceRecognition){
		    		
		    		// Without a network nothing starts, which ends the restart loop driven by
		    		// onError and onResults.
		    		if (H.isNetworkAvailable(context)) {
		    		    // A new recognizer is created for each session, and the previous one is
		    		    // destroyed first so that only one stays bound.
		    		    if (sr != null) sr.destroy();
		    		    sr = SpeechRecognizer.createSpeechRecognizer(this);
		    		    sr.setRecognitionListener(new listener());
		    		    H.MyLog(context, islogenabled, "startVoiceRecognitionActivity", "ok");
			    		if (H.ReadBoolean(context, "disablesound", false)) {			    	
			    			H.disableSound(context);
			    		}
		    		    // The request uses free-form speech, a 2000 ms minimum input and up to 5
		    		    // candidates, and onResults joins all the candidates.
		    		    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		    		    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		    		    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
		    		            "voice.recognition.test");
		    		    intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
		    		    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		    		    sr.startListening(intent);
				    }
				    else {
			    		H.MyLog(context, islogenabled, "startVoiceRecognitionActivity", "no internet");
				    }
		    	}
		    }
	    
		    /**
		     * A long press on an item shows a splash with its name and an explanation. 'photo' and
		     * 'camera' have no explanation, and unknown titles show nothing.
		     */
		    private void LaunchLong(String titre){
				if (titre.equals("settings")) {
					H.showSplash(context, getString(R.string.swapplinksettings), getString(R.string.configureswapplink));
				}
				
				if (titre.equals("notifications")) {
					H.showSplash(context, getString(R.string.notificationsmanagement), getString(R.string.incomingnotificationshistory));
				}
				if (titre.equals("lastnotif")) {
					H.showSplash(context, getString(R.string.lastnotification), getString(R.string.willdisplaythelastunreadnotification));
				}
				if (titre.equals("findmyphone")) {
					H.showSplash(context, getString(R.string.findmyphone), getString(R.string.willmakeyourlinkdeviceringtohelpyoufindit));
				}
				if (titre.equals("clock")) {
					H.showSplash(context, getString(R.string.clock), getString(R.string.displaytheclock));
				}
				if (titre.equals("remotecall")) {
					H.showSplash(context, getString(R.string.remotecall), getString(R.string.tomakeyourremotedeviceplaceacall));
				}
				if (titre.equals("remotesms")) {
					H.showSplash(context, getString(R.string.remotesms), getString(R.string.tomakeyourremotedevicesendansms));
				}
				if (titre.equals("MegaPhone")) {
					H.showSplash(context, getString(R.string.megaphone), getString(R.string.theremotedevicewill));
				}
				if (titre.equals("microphone")) {
					H.showSplash(context, getString(R.string.microphone), getString(R.string.theremotedevicewillcallyou));
				}
				if (titre.equals("remotequicksettings")) {
					H.showSplash(context, getString(R.string.remotequicksettings), getString(R.string.allowyoutoremotlytoggle));
				}
				if (titre.equals("battery")) {
					H.showSplash(context, getString(R.string.remotebattery), getString(R.string.getremotebatterylevel));
				}
				if (titre.equals("lockphone")) {
					H.showSplash(context, getString(R.string.remotelock), getString(R.string.lockyourremotedevice));
				}
				if (titre.equals("GetGPS")) {
					H.showSplash(context, getString(R.string.remotegpslocation), getString(R.string.displayyourremotedevice));
				}
				if (titre.equals("onotepad")) {
					H.showSplash(context, getString(R.string.onotepad), getString(R.string.partnerapplicationonotepad));
				}
				if (titre.equals("clipboard")) {
					H.showSplash(context, getString(R.string.remoteclipboard), getString(R.string.sendatexttotheremotedeviceclipboard));
				}
				if (titre.equals("timesync")) {
					H.showSplash(context, getString(R.string.systemtimesync), getString(R.string.willsyncwithlinkeddevicetime));
				}
				if (titre.equals("remoterun")) {
					H.showSplash(context, getString(R.string.remotelaunchapps), getString(R.string.willallowyoutolaunchapplication));
				}
				if (titre.equals("play2")) {
					H.showSplash(context, getString(R.string.remotemediacontrol), getString(R.string.tocontrolthemusiconyourremotedevice));
				}
				if (titre.equals("money")) {
					H.showSplash(context, getString(R.string.donate), getString(R.string.ifyouliketheapplicationandwant));
				}
				if (titre.equals("photo")) {
				}
				if (titre.equals("bt")) {
					H.showSplash(context, getString(R.string.bluetoothreset), getString(R.string.ifthebtconnectionstaysonconnectingstatus));
				}
				if (titre.equals("camera")) {
				}
		    }

		    /**
		     * The installer package name, or the text "null", is shown as a toast.
		     */
		    private void InstalledFromMarketEasy() {
		        String pname = MainActivityFragment.this.getPackageName();
		        PackageManager pm = MainActivityFragment.this.getPackageManager();
		        String installPM = pm.getInstallerPackageName(pname);
		        if ( installPM== null )
			    {
			    	  H.MyLog(context, islogenabled, "installPM", "null");
			    	  H.showToastMessageLong(context, "null");
			    }
			    else {
			    	H.MyLog(context, islogenabled, "installPM", installPM);
			    	H.showToastMessageLong(context, installPM);
			    }
		    }

		    @SuppressLint("NewApi")
			private void Launch(String titre){
		    	if (titre=="soshelp") {
		    		String[] test = null;
		    		@SuppressWarnings("unused")
					Object o = test[2];
		    	}
		    	// Every title check is an independent if, so 'bt' runs startBTService here and
		    	// then BTLogo and resetBT at the end of the method.
		    	if (titre.equals("bt")) {
		    		startBTService();
				}
				// 'settings' opens the same DeviceAdminSample screen as the hardware menu key.
				if (titre.equals("settings")) {
		        	Intent i = new Intent(getBaseContext(), DeviceAdminSample.class);

		        	i.putExtra("setpassword", "no");
		        	i.putExtra("password", "");
		        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	getBaseContext().startActivity(i);
				}

				if (titre.equals("Home")) {
			  		if (CheckData())
					{
						Intent settingsActivity = new Intent(getBaseContext(),  
					              SettingsActivity.class); 
						startActivity(settingsActivity);	 
					}
				}	 
				if (titre.equals("findmyphone")) {
			  		if (CheckData())
					{
			  			H.NewAction(context, "MAIN", "","FindMyPhone");
					}
				}
				if (titre.equals("clock")) {
					H.SaveBoolean(context, "donotshowclockatstartup", false);
					showClock();
				}
				if (titre.equals("remotecall")) {
			  		if (CheckData())
					{
						Intent i = new Intent(getBaseContext(), Favoris.class);
						i.putExtra("Action", "MenuTel");
		            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	getBaseContext().startActivity(i);
					}
				}
				if (titre.equals("remotesms")) {
			  		if (CheckData())
					{
						Intent i = new Intent(getBaseContext(), Favoris.class);
						i.putExtra("Action", "MenuSMS");
		            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		            	getBaseContext().startActivity(i);
					}
				}
				// MegaPhone and microphone need a SIM; without one they only show a toast.
				if (titre.equals("MegaPhone")) {
					if (isSim) {
						if (CheckData())
						{
							H.NewAction(context, "MAIN", "","MegaPhone");
						}
					}
					else {
						Toast.makeText(getBaseContext(),"This Feature requires a Sim", Toast.LENGTH_LONG).show();		

					}
				}
				
				if (titre.equals("microphone")) {
					if (isSim) {
						if (CheckData())
						{
							H.NewAction(context, "MAIN", "","microphone");
						}
					}
					else {
						Toast.makeText(getBaseContext(),"This Feature requires a Sim", Toast.LENGTH_LONG).show();		

					}
				}

				// The flag lets this base-context start work outside an activity task;
				// 'remotequicksettings' is started from the activity itself.
				if (titre.equals("remotequicksettings")) {
						Intent i = new Intent(getBaseContext(), RemoteQuickSettings.class);
		            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		            	 startActivity(i);   
				}
				if (titre.equals("battery")) {			
			  		if (CheckData())
					{
			  			H.NewAction(context, "MAIN", "","BatteryLevel");
					}
				}	

				if (titre.equals("lockphone")) {			
			  		if (CheckData())
					{
			  			H.NewAction(context, "MAIN", "","lockphone");
					}
				}	

				if (titre.equals("GetGPS")) {			
			  		if (CheckData())
					{
			  			H.NewAction(context, "MAIN", "","GetGPS");
					}
				}	

				if (titre.equals("onotepad")) {			
		  			H.NewAction(context, "MAIN", "","onotepad");
				}
				
				if (titre.equals("clipboard")) {			
		  			H.NewAction(context, "MAIN", "","RemoteClipBoard");
				}
				
				if (titre.equals("timesync")) {			
		  			H.NewAction(context, "MAIN", "","timesync");
				}
				// If no remote call list has been received yet, the user is told the first sync is
				// pending and the linked device is asked for its list.
				if (titre.equals("calllog")) {			
		  			if (!H.ReadString(context, "remotemissedcalllist", "").equals("")) {	
			        	Intent i = new Intent(context, CallList.class);
			  			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        	context.startActivity(i);
		  			}
		  			else {
		  				H.showToastMessageLong(context, R.string.firstsynchasntbeendoneyet);
		  				H.SendSMStoLinked(context, "requestmissedcallsupdate");
		  			}
				}
				// The pager opens across all applications and starts on the last notification.
				if (titre.equals("lastnotif")) {
					  Intent i = new Intent(context, NotificationPagerActivity.class);
					  i.putExtra("application", "allnotifs");
					  i.putExtra("parent", "main");
					  i.putExtra("searchtext","");
					  i.putExtra("checkbox","0");
					  i.putExtra("NotificationID", "lastnotif");
					  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			          context.startActivity(i);
				}
				// Notifications open only when at least one is stored, in the new screen or, with
				// 'enableoldnotifmanagement' set, the older list.
				if (titre.equals("notifications")) {
					List<NotificationSWApp> listmessages = H.GetNotificationList(context);
						if (listmessages.size()>0) {
							if (!H.ReadBoolean(context, "enableoldnotifmanagement", false)) {
								Intent i = new Intent(getBaseContext(), NotifActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        	getBaseContext().startActivity(i);
							}
							else {
								Intent i = new Intent(getBaseContext(), NotificationsArray.class);
								i.putExtra("Action", "MenuTel");
			        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            	getBaseContext().startActivity(i);
							}
						}
						else {
							  H.showToastMessageLong(context, R.string.nonotificationyet);
						}
				}
				if (titre.equals("remoterun")) {			
			  		if (CheckData())
					{
			  			Intent i = new Intent(context, AppToControl.class);
			  			i.putExtra("Action", "List");
			        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
			            startActivity(i);
			            	}
				}
			
				if (titre.equals("play2")) {
					Intent i = new Intent(getBaseContext(), MediaControl.class);
        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	getBaseContext().startActivity(i);
				}
				if (titre.equals("money")) {
		        	Intent i = new Intent(getBaseContext(), Donate.class);
		        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	getBaseContext().startActivity(i);
				}
				// 'photo1', 'photo2', 'camera1' and 'camera2' exist only as test grid items: a
				// simulated incoming call with a sample number, a database check, nothing, and a
				// remote flash-off command.
				if (titre.equals("photo1")) {
					H.NewAction(context, "CALL","01.23.45.67.89", "IncomingCall");
				}
				if (titre.equals("photo2")) {
					if (H.ReadBoolean(context, "enablecontactinfosync", true)) {
						File database = getApplicationContext().getDatabasePath("LocalContacts.db");
						H.MyLog(context, islogenabled, "database.exists()", database.exists());
					}
				}
				if (titre.equals("camera1")) {
				}
				if (titre.equals("camera2")) {
						H.SendSMStoLinked(context, "remoteflashoff");							
				}
				// 'photo' logs the Bluetooth state and then opens a voice search activity from
				// another package. If that activity is missing, the error is caught and only
				// logged.
				if (titre.equals("photo")) {
					boolean isGpsEnabled = H.isBtEnabled(context);   
					H.MyLog(context, islogenabled, "isGpsEnabled", isGpsEnabled);
					
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName("com.google.android.googlequicksearchbox",
						"com.google.android.googlequicksearchbox.VoiceSearchActivity");

					try {
					startActivity(intent);
					} catch (ActivityNotFoundException a) {
					Log.d("MainActivity", "Google Voice Search is not found");
					}

				}
		
                if (titre.equals("bt")) {
					BTLogo();
					resetBT();
                }
                // 'camera' clears the wizard flag, so the next onCreate starts the wizard again.
                if (titre.equals("camera")) {
	        		H.SaveBoolean(context, "wizardasbeendone", false);
				}
		    }
		    
		    /**
		     * The query has no selection, so every call-log row is logged, newest first. A refused
		     * permission or a query error is caught and logged.
		     */
		    private void readMissedCallAPI() {
		        String[] projection = null;
		        String selection = null;
		        String[] selectionArgs = null;
		        Cursor cursor=null;
		 
		        try {
		            cursor = getApplicationContext().getContentResolver().
		                    query(Uri.parse("content://call_log/calls"),
		                            projection, 
		                            selection,
		                            selectionArgs, 
		                            CallLog.Calls.DATE + " DESC"); // order by date,most recent first
		 
		            // The columns are looked up by name on each row. The cursor is closed in the
		            // finally block even if a row fails.
		            while (cursor.moveToNext()) {
		                String callLogID = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
		                String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		                String callDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
		                String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
		                String callNew = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NEW));
		                Log.v("CallLogDebug", "Missed Call Found: " + callNumber + "/" + callLogID + "/"
		                        + callDate + "/" + callType + "/" + callNew + "/");
		            }
		        } catch(Exception ex) {
		            Log.v("CallLogDebug", "ERROR: " + ex.toString());
		        } finally {
		            if (cursor != null) {
		                cursor.close(); 
		            }
		        }
		    }  

		    public void getEmail() {
		    	final ArrayList<String> gUsernameList = new ArrayList<String>();
		    	// The list holds the names of all accounts of the given type. With no such
		    	// account, the dialog opens with an empty list.
		    	Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		    	gUsernameList.clear();
		    	for (Account account : accounts) {
		    		gUsernameList.add(account.name);
		    	}
		    
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       
		        builder.setTitle(R.string.selectemailforregistration);
		        ListView lv = new ListView(this);
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, gUsernameList);
		        lv.setAdapter(adapter); 
		        // grabing the selected gmail account name
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                 // Picking an account saves it, runs push registration and the user check,
		                 // and sets 'checkuserrequested' so that onResume repeats both until that
		                 // flag is cleared.
		                 H.SaveString(context, "EmailForPush", gUsernameList.get(position));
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

		    public void askIfPhoneOrWatch() {
		    	ArrayList<String> gUsernameList = new ArrayList<String>();
		    	gUsernameList.clear();
		    	gUsernameList.add(getString(R.string.setasmaster));
		    	gUsernameList.add(getString(R.string.setascompanion));
		    
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       
		        builder.setTitle(R.string.identifyyourdevice);
		        ListView lv = new ListView(this);
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, gUsernameList);
		        lv.setAdapter(adapter); 
		        // The list position becomes the device type: 0 for the first entry and 1 for the
		        // second. The activity then finishes so the next start reads the new role.
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            	// the list position is stored as the device type
		            		H.SaveString(context,"devicetype", String.valueOf(position));
				                 dialog.dismiss();
				                finish();
		            }
		        });
		        builder.setView(lv);
		        dialog = builder.create();
		        dialog.show();
		      }  

		    /**
		     * The method is static, so it builds the dialog on ctx and starts GetLocalContacts
		     * through the base context. 'Proceed' starts the contact import and 'postpone' only
		     * closes the dialog.
		     */
		    public static void askToProcessLocalsContacts() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(R.string.contactsyncfeature);
			    builder.setMessage(R.string.swapplinkcontactdatabaseneed);
			            builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
			                	Intent i = new Intent(context, GetLocalContacts.class);
			         			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			         			context.startActivity(i);
			                    dialog.dismiss();
			                }
			            });
			            builder.setNegativeButton(R.string.postpone, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
			                    dialog.dismiss();
			                }
			            });        
			   final AlertDialog alert = builder.create();
			   // The dialog is shown 100 ms later through a Handler on the calling thread's
			   // looper, so the caller must be on a looper thread such as the UI thread.
			   Handler handler = new Handler();

			   handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	alert.show();

				        }
				    }, 100);

		    }

		    public void askToEnableContactSync() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.contactsyncfeature);
			    builder.setMessage(R.string.thisnewfeaturewillenabletosharecontactsinfo);
			            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
			    				// 'Yes' enables contact sync and asks to import only when the
			    				// contacts database does not exist yet. If it exists, the dialog
			    				// simply closes.
			    				File database = getApplicationContext().getDatabasePath("LocalContacts.db");
			    				if (!database.exists()) {
			    					H.SaveBoolean(context, "enablecontactinfosync", true);
			    					askToProcessLocalsContacts();
			    				}
			                }
			            });
			            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
			                    dialog.dismiss();
			                }
			            });        
			   final AlertDialog alert = builder.create();
			   Handler handler = new Handler();

			   handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	alert.show();

				        }
				    }, 100);
		    	
		    }

		    public void checktrial() {
		    	String lastver = H.ReadString(context, "lastver", "");
				H.MyLog(context, islogenabled, lastver, Version);
				// With contact sync on, the import is offered when the database file is missing or
				// when it holds no contacts. The helper is released right after the query.
				if (H.ReadBoolean(context, "enablecontactinfosync", false)) {
					File database = getApplicationContext().getDatabasePath("LocalContacts.db");
					if (!database.exists()) {
						askToProcessLocalsContacts();
					}
					else {
						ContactLocalDatabaseHelper helper = OpenHelperManager.getHelper(context, ContactLocalDatabaseHelper.class);
						RuntimeExceptionDao<ContactLocal, Integer> simpleDao = helper.getContactLocalDao();
						H.MyLog(context, islogenabled, "List test", "List test2");
						List<ContactLocal> list = simpleDao.queryForAll();
						OpenHelperManager.releaseHelper();
						if (list.size()==0) {
							askToProcessLocalsContacts();
						}
					}
				}
				// The screen size is stored once, the first time 'devicescreenwidth' is still 0.
				if (H.ReadInt(context, "devicescreenwidth", 0)==0) {
					
			        Display display = getWindowManager().getDefaultDisplay();
			        Point size = new Point();
			        display.getSize(size);
					H.SaveInt(context, "devicescreenwidth", size.x);
					H.SaveInt(context, "devicescreenheight", size.y);
				}
		    	
		    	// When Version differs from 'lastver', which includes the first run when 'lastver'
		    	// is empty, this block runs: it clears 'remoteregid', sends the user info if
		    	// online, shows the change log and an info message, and stores Version as
		    	// 'lastver'. It therefore runs once per version.
		    	if (!Version.equals(lastver))
		    	{
		    		H.SaveString(context, "remoteregid", "");
			    	if(H.isNetworkAvailable(context)) {
			    		H.sendUserInfo(context);
			    		H.SaveBoolean(context, "EmailSent", true);
			    	}
			    	else {
			    		H.SaveBoolean(context, "EmailSent", false);
			    	}
			    	ChangeLogDialog _ChangelogDialog = new ChangeLogDialog(this);
					_ChangelogDialog.show();
					H.SaveString(context, "lastver", Version);
		    		H.messageInfo(this,R.string.information, R.string.someofyouwillsoonbe,"someofyouwillsoonbe");
				}
	    		// If the user info could not be sent earlier because there was no network, it is
	    		// retried here when a network is available.
	    		if (!H.ReadBoolean(context, "EmailSent", false)) {
		    		if(H.isNetworkAvailable(context)) {	
			    		H.sendUserInfo(context);
			    		H.SaveBoolean(context, "EmailSent", true);
			    	}

	    		}
		    
		    }

		    /**
		     * The requested names come as one comma-separated string, so an empty setting yields a
		     * single empty name.
		     */
		    private void sendRequestedContacts() {
		    	final String[] thelist = H.ReadString(context, "requestedcontactlist", "").split(",");

		    	H.MyLog(context, islogenabled, "sendRequestedContacts", H.ReadString(context, "requestedcontactlist", ""));
		        // Lookups run on a worker thread, while each send is posted to the UI thread, 300
		        // ms apart. contacttemp ends up holding the last coded contact.
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	for (int i = 0; i<thelist.length; i++) {
				            	List<ContactLocal> list = H.RetrieveContactLocalByName(context, thelist[i]);
				            	for(ContactLocal el : list){
				            		final String coded = el.getCodedLocalContact(context);
				            		contacttemp = coded;
				            		runOnUiThread(new Runnable() {
				            			@Override
				            			public void run() {
				            		    	H.NewAction(context, "MAIN", "","SendLocalContact/"+coded);
				            		 		 }
				            		});
				            		try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
				            	}
		            	}
		        }
		        }).start();
		    }
		    
			/**
			 * A version check is requested only for a role-1 device that has no installer and has
			 * not been checked yet. onCreate resets 'versionhasbeenchecked' to false.
			 */
			private void checkVersion() {
				H.MyLog(context, islogenabled, "InstalledFromPlayStore0", H.ReadBoolean(context, "InstalledFromPlayStore", false));
				if (!H.ReadBoolean(context, "InstalledFromPlayStore", false) & !H.ReadBoolean(context, "versionhasbeenchecked", false) & (role==1)) {
					H.MyLog(context, islogenabled, "InstalledFromPlayStore", H.ReadBoolean(context, "InstalledFromPlayStore", false));
					H.NewAction(context, "Main", "","CheckVersion");
		        }
			}

				/**
				 * Each photo send is posted to the UI thread one second after the previous one,
				 * and contacttemp holds the name currently being sent.
				 */
				private void sendAllContactsPhotos() {
			    	H.MyLog(context, islogenabled, "sendRequestedContacts", "sendContactsPhotos");
			        new Thread(new Runnable() {
			            @Override
			            public void run() {
					        	List<ContactLocal> list = H.getListofContactLocalWithPhoto(context);
				            	for(ContactLocal el : list){
				            		final String name = el.getname();
				            		contacttemp = name;
				        			H.MyLog(context, islogenabled, "contacttemp", contacttemp);
				            		runOnUiThread(new Runnable() {
				            			@Override
				            			public void run() {
				            		    	H.NewAction(context, "MAIN", "","SendLocalContactPhoto/"+name);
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
		    
		    void SendLocalContactPhoto(String nom) {
		    	H.MyLog(context, islogenabled, "SendLocalContactPhoto", nom);
			    	ContactLocal theone = H.getContactLocalWithBestPhoto(context, nom);
			    	if (theone!=null) {
		    		String imageString = theone.getphoto();
		    		// The photo string is cut into 3500-character pieces, and the pieces from
		    		// index 1 onward are sent, each labelled i/(length-1). For example, an array
		    		// of 4 entries sends parts 1/3, 2/3 and 3/3, with every '+' turned into '@'. A
		    		// last message then carries the photo size and source.
		    		String[] imagecutlist = H.splitString(imageString,3500);
		    		for(int i=1; i<imagecutlist.length; i++) {
		    			String tempstring = ("NewContactSendPhoto/"+nom+":"+String.valueOf(i)+"/"+String.valueOf(imagecutlist.length-1)+":"+imagecutlist[i]).replace("+", "@");
		    			H.SendSMStoLinked(context, tempstring);
		    		}
		    		String info = theone.getphotosize()+ "," +theone.getphotosource();
		    		H.SendSMStoLinked(context, "NewContactSendPhotoName/"+nom+":"+info);
			    	}
		    }
		    
		    /**
		     * The 'do not show again' choice is only logged; Cancel does nothing.
		     */
		    private void messageInfo(String message) {
		        AlertDialog.Builder adb = new AlertDialog.Builder(this);
		        LayoutInflater adbInflater = LayoutInflater.from(this);
		        View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
		        dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
		        adb.setView(eulaLayout);

		        adb.setTitle("Attention");
		        adb.setMessage(message);
		        adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	if (dontShowAgain.isChecked()) {
		            		H.MyLog(context, islogenabled, "checkBoxResult", "ok");
		            	}	
		            	else {
		            		H.MyLog(context, islogenabled, "checkBoxResult", "non");
		            	}
		            }
		        });
		        
		        adb.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });
		        
		        adb.show();
		    }

			private void asktoupgrade() {
				// The key includes the remote version code, so ticking the box silences the prompt
				// for that version only. For example, remote code N gives the key
				// "askforupdateversionN", and a later code asks again.
				final String versionKey = "askforupdateversion" + H.ReadString(context, "remoteversionCode", "");
				H.MyLog(context, islogenabled, "asktoupgrade", versionKey);
				H.MyLog(context, islogenabled, "asktoupgrade bool", H.ReadBoolean(context, versionKey, true));
				   if (H.ReadBoolean(context, versionKey, true)) {
				    	
					   	AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
					        LayoutInflater adbInflater = LayoutInflater.from(context);
					        View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
					        final CheckBox dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
					        dontShowAgain.setText(R.string.donotshowuntilnextversion);
					        adb.setView(eulaLayout);
					        adb.setTitle(R.string.anewversionofswapplinkisavailable);
					        adb.setMessage(R.string.doyouwanttodownloadthenewversion);
					        // Ok honours the checkbox and then opens the download link outside the
					        // app.
					        adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					            	if (dontShowAgain.isChecked()) {
					            		H.SaveBoolean(context, versionKey, false);
					            	}	
					            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/data/app.apk"));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
					            }
					        });
					        
					        // Cancel also sets 'askUserAnyQuestion' to false.
					        adb.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					            	H.SaveBoolean(context, "askUserAnyQuestion", false);
					            	if (dontShowAgain.isChecked()) {
					            		H.SaveBoolean(context, versionKey, false);
					            	}	
					            }
					        });
					        
					        adb.show();
				    }
			}

			/**
			 * onLongClick returns false, so the view's normal click handling can still run after a
			 * long press.
			 */
			@Override
			public boolean onLongClick(View v) {
				Integer tag = (Integer) v.getTag();
				if (tag != null) {
					if (tag==1) HideClock();
					if (tag==3) BTLogo();
				}
				return false;
			}

			/**
			 * bthotspot looks up a hidden framework class by reflection and builds it with a
			 * context and a ServiceListener. Any failure is printed and leaves the remaining
			 * fields as they were.
			 */
			private void bthotspot() {
				try {
					classBluetoothPan = Class.forName("android.bluetooth.BluetoothPan");
					mIsBTTetheringOn = classBluetoothPan.getDeclaredMethod("setBluetoothTethering", noparams);
					BTPanCtor = classBluetoothPan.getDeclaredConstructor(Context.class, BluetoothProfile.ServiceListener.class);
					BTPanCtor.setAccessible(true);
					BTSrvInstance = BTPanCtor.newInstance(context, new BTPanServiceListener(context));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * The result is false when there is no adapter or when the reflective call throws.
			 */
			private boolean IsBluetoothTetherEnabled() {
				try {
					if (mBluetoothAdapter != null) {
						return (Boolean) mIsBTTetheringOn.invoke(BTSrvInstance, (Object[]) noparams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			/**
			 * ACTION_DOWN records the position and time. Returning true for down, move and up
			 * keeps the following events of the gesture coming to this handler.
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				float eventX = event.getX();
				float eventY = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					H.MyLog(context, islogenabled, "ACTION_DOWN x", eventX);
					H.MyLog(context, islogenabled, "ACTION_DOWN y", eventY);
					downX = eventX;
					downY = eventY;
					timedown = H.getTimeLong();
					return true;
				// The delay is logged only when the finger moved less than 40 in every direction
				// and the value from H.getDelai is above 900. For example, down at (100,100) and
				// up at (90,110) counts as no swipe, while up at (30,105) is a 70 leftward swipe.
				case MotionEvent.ACTION_UP:
					H.MyLog(context, islogenabled, "ACTION_UP x", eventX);
					H.MyLog(context, islogenabled, "ACTION_UP diffx", downX - eventX);
					H.MyLog(context, islogenabled, "ACTION_UP diffy", downY - eventY);
					H.MyLog(context, islogenabled, "getDelai", H.getDelai(Long.valueOf(timedown)).longValue());
					// no swipe in any direction: long press
					if (!((downX - eventX > 40) & (Math.abs(downY - eventY) < 40))
							&& !((downX - eventX < -40) & (Math.abs(downY - eventY) < 40))
							&& !((downY - eventY < -40) & (Math.abs(downX - eventX) < 40))
							&& !((downY - eventY > 40) & (Math.abs(downX - eventX) < 40))
							&& H.getDelai(Long.valueOf(timedown)) > 900L) {
						H.MyLog(context, islogenabled, "getDelai", H.getDelai(Long.valueOf(timedown)).longValue());
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					return true;
				default:
					return false;
				}
			}

			/**
			 * This listener only logs when the profile proxy connects or disconnects.
			 */
			public class BTPanServiceListener implements BluetoothProfile.ServiceListener {
				private final Context context;

				public BTPanServiceListener(Context context) {
					this.context = context;
				}

				@Override
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					Log.i("MyApp", "BTPan proxy connected");
				}

				@Override
				public void onServiceDisconnected(int profile) {
					Log.i("MyApp", "BTPan proxy disconnected");
				}
			}

			/**
			 * GetRssi writes the raw GSM signal value under 'getGsmSignalStrength'.
			 */
			private class GetRssi extends PhoneStateListener {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					super.onSignalStrengthsChanged(signalStrength);
					H.SaveInt(context, "getGsmSignalStrength", signalStrength.getGsmSignalStrength());
					H.MyLog(context, islogenabled, "getGsmSignalStrength", signalStrength.getGsmSignalStrength());
				}
			}

			/**
			 * This is the listener that onCreate registers when a SIM is ready, and it writes the
			 * raw GSM value under 'SignalStrength'.
			 */
			private class SignalStrengthListener extends PhoneStateListener {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					int strengthAmplitude = signalStrength.getGsmSignalStrength();
					H.SaveInt(context, "SignalStrength", strengthAmplitude);
					super.onSignalStrengthsChanged(signalStrength);
				}
			}

			    /**
			     * These callbacks drive the voice loop: the voice icon is shown while speech is
			     * expected and hidden at the end of speech, when sound is also re-enabled.
			     */
			    class listener implements RecognitionListener          
			    {
			             @Override
			             public void onReadyForSpeech(Bundle params)
			             {
			                     H.MyLog(context, islogenabled, "MainActivity", "onReadyForSpeech"); //$NON-NLS-1$
			                     VoiceLogo.setVisibility(View.VISIBLE);
			             }
			             @Override
			             public void onBeginningOfSpeech()
			             {
			           		 H.MyLog(context, islogenabled, "MainActivity", "onBeginningOfSpeech"); //$NON-NLS-1$
			                     VoiceLogo.setVisibility(View.VISIBLE);
			             }
			             @Override
			             public void onRmsChanged(float rmsdB)
			             {
			             }
			             @Override
			             public void onBufferReceived(byte[] buffer)
			             {
			                     H.MyLog(context, islogenabled, "MainActivity", "onBufferReceived"); //$NON-NLS-1$
			             }
			             @Override
			             public void onEndOfSpeech()
			             {
			                     H.MyLog(context, islogenabled, "MainActivity", "onEndofSpeech"); //$NON-NLS-1$
			                     VoiceLogo.setVisibility(View.INVISIBLE);
					    		 H.enableSound(context);
			             }
			             /**
			              * Each error starts a new session. The loop ends only when
			              * VoiceRecognition is off or the network is gone.
			              */
			             @Override
			             public void onError(int error)
			             {
			                     H.MyLog(context, islogenabled, "MainActivity", "error " + error); //$NON-NLS-1$
			                 	 startVoiceRecognitionActivity();
			             }
			             @Override
			             public void onResults(Bundle results)
			             {
			                     // All candidates are joined, and the first keyword in the order
			                     // below decides the command. For example, "call me by text"
			                     // matches "text" and sends an SMS. Keywords also match inside
			                     // words, so "running" matches "run".
			                     String str = new String();
			                     H.MyLog(context, islogenabled, "MainActivity", "onResults " + results); //$NON-NLS-1$
			                     ArrayList data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			                     
			                     for (int i = 0; i < data.size(); i++)
			                     {
			                             H.MyLog(context, islogenabled, "MainActivity", "result " + data.get(i)); //$NON-NLS-1$
			                             str += data.get(i);
			                     }
			                     H.MyLog(context, islogenabled, "MainActivity", "results " + str); //$NON-NLS-1$
			                     // Only 'find', 'battery', 'clock' and unmatched speech start
			                     // listening again; any other command, and 'stop', end the
			                     // session.
			                     if (str.toLowerCase().contains("text")) {
			                    	 Launch("remotesms");
			                     }
			                     else if (str.toLowerCase().contains("call")) {
			                    	 Launch("remotecall");
			                     }
			                     else if (str.toLowerCase().contains("play")) {
			                    	 Launch("play2");      
			                     }
			                     else if (str.toLowerCase().contains("find")) {
			                    	 Launch("findmyphone");       
			                    	 startVoiceRecognitionActivity(); 

			                     }
			                     else if (str.toLowerCase().contains("battery")) {
			                    	 Launch("battery"); 
			                    	 startVoiceRecognitionActivity(); 

			                     }
			                     else if (str.toLowerCase().contains("lockphone")) {               
			                    	 Launch("lockphone");  
			                     }
			                     else if (str.toLowerCase().contains("onotepad")) {
			                    	 Launch("onotepad");               
			                     }
			                     else if (str.toLowerCase().contains("location")) {               
			                    	 Launch("GetGPS");  
			                     }
			                     else if (str.toLowerCase().contains("run")) {
			                    	 Launch("remoterun");               
			                     }
			                     else if (str.toLowerCase().contains("setting")) {
			                    	 Launch("settings");               
			                     }
			                     else if (str.toLowerCase().contains("donate")) {
			                    	 Launch("money");               
			                     }
			                     else if (str.toLowerCase().contains("clock")) {
			                    	 showClock();
			                    	 startVoiceRecognitionActivity();       
			                     }
			                     else if (str.toLowerCase().contains("stop")) {                    
						                 VoiceLogo.setVisibility(View.INVISIBLE);

			                     }
			                     else {
			                    	 		OngoingVoice = false;
			                    	 		startVoiceRecognitionActivity();  
			                     }

			             }
			             @Override
			             public void onPartialResults(Bundle partialResults)
			             {
			           		 H.MyLog(context, islogenabled, "MainActivity", "onPartialResults"); //$NON-NLS-1$
			             }
			             @Override
			             public void onEvent(int eventType, Bundle params)
			             {
			                     H.MyLog(context, islogenabled, "MainActivity", "onEvent " + eventType); //$NON-NLS-1$
			             }
			     }

			private static Boolean OngoingVoice = false;
			/**
			 * instances is raised in onCreate and lowered in onDestroy.
			 */
			static int instances = 0;

			 /**
			  * mMessageReceiver is registered both locally (in onCreate) and globally (in
			  * onResume), so one event can reach it twice.
			  */
			 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

				  @Override
				  public void onReceive(final Context context, Intent intent) {
				  	// the same intent can arrive through both the local and the global registration
				  	if (lastintent != intent) {
				  	// A null intent or a missing extras bundle is not handled here; a missing
				  	// 'action' reads as 0 and matches no case.
				  	lastintent = intent;	
				  	Bundle extras = intent.getExtras();
					int action = extras.getInt("action");
					
					switch (action) {
	                // The 'info' value is the link state: 0 means not connected, 2 connecting, 3
	                // connected and 4 asks for Bluetooth to be turned on. UpdateStatus runs after
	                // any state, including unknown ones.
	                case MESSAGE_STATE_CHANGE:
	        			int info = extras.getInt("info");
						switch (info) {
			
						case 0:
	           		 		 H.SaveString(context, "BTStatus", getString(R.string.title_not_connected));
							break;
							
						case 2:         							
				    		H.SaveBoolean(context, "btisoff", false);
				    		H.SaveString(context, "BTStatus", getString(R.string.title_connecting));	
							break;
						// On connect, a later leash check is allowed again, a 'CheckBT' probe goes
						// out after one second, and after fifteen seconds a reconnect (action 10)
						// is sent if no reply has set 'BTConnectionOk'.
						case 3:
				    		H.SaveBoolean(context, "btisoff", false);
				    		H.SaveString(context, "BTStatus", mConnectedDeviceName);
							alarmpending = false;
							Handler handler = new Handler(); 
		                    handler.postDelayed(new Runnable() { 
		                         @Override
		                         public void run() { 
                        			H.SaveBoolean(context, "BTConnectionOk", false);
                        			H.SendIntentStringToService(context, 3,"CheckBT\u00a7");
									H.MyLog(context, islogenabled, "MSG_SEND", "CheckBT");
		                         }
		                    }, 1000); 

							// reconnect if the link did not answer the check
							Handler handler2 = new Handler(); 
		                    handler2.postDelayed(new Runnable() { 
		                         @Override
		                         public void run() { 
		                    			if (H.ReadBoolean(context, "BTConnectionOk", false)==false) {
											H.SendIntentStringToService(context, 10, "");
											H.MyLog(context, islogenabled, "MSG_SEND", "Reconnect");
		                    			}
		                         } 
		                    }, 15000); 
							break;
			
						// The user is asked to turn Bluetooth on, and the answer arrives in
						// onActivityResult under REQUEST_ENABLE_BT.
						case 4:
		                    H.MyLog(context, islogenabled, "BroadcastReceiver", "STATE_ASK_TURN_BT_ON"); 
				    		H.SaveBoolean(context, "btisoff", true);
				   		    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				   		    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				   		    H.SaveString(context, "BTStatus", R.string.btisdisabled);	
		                    break;
						}
						UpdateStatus();
						break;

	                case MESSAGE_READ:
	                	String readMessage = extras.getString("info");
	                	String incomingMessage = readMessage;
	                	int positionFrom = incomingMessage.indexOf("From:");
	                	int positionMessage = incomingMessage.indexOf("Message:");
	                	// The text before "From:" is the sender and the text after "Message:" is
	                	// the body. For example, "devFrom:xMessage:a@@@@@@b" gives sender "dev"
	                	// and body "a+b".
	                	String from = incomingMessage.substring(0, positionFrom);
	                	incomingMessage.substring(positionFrom + 5, positionMessage);
	                	String message = incomingMessage.substring(positionMessage + 8, incomingMessage.length());
	                	H.MyLog(context, islogenabled, "message from BT", message);
	                	MessageSWApp newmess = H.ConverttoMessageSWApp(context, "BT", "", message.replace("@@@@@@", "+"), from);
	                	H.NewAction(context, newmess);
	                	break;

	                // The device name is stored and shown, and it becomes the 'BTStatus' text on
	                // later state-3 events.
	                case MESSAGE_DEVICE_NAME:
	                	String name = extras.getString("info");
	                	mConnectedDeviceName = name;
	                	H.SaveString(context, "ConnectedDeviceName", mConnectedDeviceName);
	                	Toast.makeText(getApplicationContext(), "Bluetooth\n" + getString(R.string.connectedto) + " "
	                			+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
	                	break;

	                case MESSAGE_TOAST:
	                	String toast = extras.getString("info");
	                	Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	                	break;

	                case MESSAGE_UPDATE:
	                	ConnectionType = H.ReadString(context, "connection_type", "Push Notification");
	                	UpdateStatus();
	                	H.MyLog(context, islogenabled, "Handler MESSAGE_UPDATE", "MESSAGE_UPDATE");
	                	break;

	                case MESSAGE_LEASH:
	                	Boolean virtualleash = H.ReadBoolean(context, "virtualleash", false);
	                	String leashtime = H.ReadString(context, "leashtime", "");
	                	boolean leashOn = virtualleash & !leashtime.equals("");
	                	// A timer is armed only when no check is pending and the leash is on with
	                	// a time set. For example, 'leashtime' "30" checks after 30000 ms and
	                	// raises 'BrokenLeash' if the link is not in state 3. The next state-3
	                	// event clears the pending flag.
	                	if (!alarmpending & leashOn) {
	                		int delai = Integer.parseInt(leashtime);
	                		H.MyLog(context, islogenabled, "alarmpending", "alarmpending");
	                		alarmpending = true;
	                		Handler handler = new Handler();
	                		handler.postDelayed(new Runnable() {
	                			@Override
	                			public void run() {
	                				H.MyLog(islogenabled, "virtualleash", "virtualleash");
	                				if (BluetoothChatService.mState != 3) {
	                					H.NewAction(MainActivityFragment.context, "BT", "", "BrokenLeash");
	                					H.MyLog(islogenabled, "virtualleash", "virtualleash activated");
	                				}
	                			}
	                		}, delai * 1000);
	                	}
	                	break;

	                case MESSAGE_CLOSE:
	                	finish();
	                	break;

	                // Without 'showclockbackground' the clocks are hidden, and otherwise they are
	                // shown. The second clock is changed only when 'ismulticlok' is set and the
	                // view exists.
	                case CLOCK_UPDATE:
	                	H.MyLog(context, islogenabled, "Handler CLOCK_UPDATE", H.ReadString(context, "MainClock", "swapp"));
	                	if (!H.ReadBoolean(context, "showclockbackground", false)) {
	                		if (clock != null) clock.setVisibility(4);
	                		if (H.ReadBoolean(context, "ismulticlok", false) & clock2 != null) {
	                			clock2.setVisibility(4);
	                		}
	                		break;
	                	}
	                	if (clock != null) clock.setVisibility(0);
	                	if (H.ReadBoolean(context, "ismulticlok", false) & clock2 != null) {
	                		clock2.setVisibility(0);
	                	}
	                	break;

	                case ACLOCK_UPDATE:
	                	H.MyLog(context, islogenabled, "Handler ACLOCK_UPDATE", "test");
	                	break;

	                // The flag set here makes the next onResume clear it and finish that instance
	                // as well.
	                case RESTART:
	                	H.MyLog(context, islogenabled, "Handler RESTART", "RESTART");
	                	H.SaveBoolean(context, "toberestared", true);
	                	finish();
	                	break;

	                case UPDATE:
	                	H.MyLog(context, islogenabled, "Handler UPDATE", "UPDATE");
	                	UpdateStatus();
	                	break;

	                case RESETBT:
	                	ConnectionType = H.ReadString(context, "connection_type", "Push Notification");
	                	UpdateStatus();
	                	H.MyLog(context, islogenabled, "Handler MESSAGE_UPDATE", "MESSAGE_UPDATE");
	                	break;

	                // HIDECLOCK also sets ClockActive to false, which HideClock has already done.
	                case HIDECLOCK:
	                	H.MyLog(context, islogenabled, "Handler HIDECLOCK", "HIDECLOCK");
	                	HideClock();
	                	ClockActive = false;
	                	break;

	                // Both the upgrade prompt and the contact-sending work below run from the
	                // receiver, on the thread it was registered with.
	                case ASK_TO_UPGRADE:
	                	H.MyLog(context, islogenabled, "Handler RESTART", "RESTART");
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
	                	H.MyLog(context, islogenabled, "Handler SET_ADMIN", "SET_ADMIN");
	                	break;

	                default:
	                	break;
					}
				  	}
				  }
			 };

}
