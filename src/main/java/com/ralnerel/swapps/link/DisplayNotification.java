/*
 * Shows one stored notification full screen over the lock screen, styled by the saved theme, and
 * lets the user dismiss it or act on it. onCreate reads the "application" and "NotificationID"
 * extras and loads the theme settings. It then calls showNotification, which loads the item from
 * AppStorage, fills the layout, and can start voice recognition and an auto-dismiss timer. A shake
 * detector and two broadcast receiver registrations stay active while the screen is alive, and the
 * lifecycle methods release them. Contact-pick results either send a remote call request or
 * relaunch this activity to compose an SMS.
 */
package com.ralnerel.swapps.link;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.swapps.link.model.NotificationItem;
import com.ralnerel.swapps.link.theme.ThemeSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DisplayNotification extends FragmentActivity {

	
	/**
	 * One receiver object is registered twice: with LocalBroadcastManager for "Notif" in onCreate,
	 * and with the context for "Splash" in onResume. Each registration is undone separately, in
	 * onDestroy and onPause.
	 */
	private BroadcastReceiver splashReceiver = new SplashReceiver(this);
	/**
	 * Static fields are shared by every instance of this activity, so a new instance overwrites
	 * what an earlier one set. appContext is assigned in onCreate before anything else reads it.
	 */
	static Context appContext;

	static String appPackage;
	/**
	 * True when the icon came from the installed package, false when showNotification fell back to
	 * the cached icon.
	 */
	static Boolean hasIcon; 
	static Boolean isActive;
	/**
	 * Read once in onCreate, before showNotification checks it to decide whether to show the
	 * clock.
	 */
	static Boolean showTime;
	Boolean dismissed = false;
	
	String action;
	String applicationName;
	private String notificationId;
	/**
	 * callerNumber and callerContact are filled from the contact picked in onActivityResult and
	 * passed on as extras when composing an SMS.
	 */
	static String callerNumber;
	static String callerContact;
	private NotificationItem notificationItem;
	private View emptyView = null;
	/**
	 * Stays -1 unless the loop in onCreate finds an item whose app name matches applicationName.
	 */
	private int position = -1;
	/**
	 * Passed as the enable switch to every AppStorage.logValue call in this class.
	 */
	private boolean notifyEnabled = true;
	private List notifications = new ArrayList();
	private ThemeSettings themeSettings;
	 static ImageView voiceSplashView;
	 
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	
	 /**
	  * Static, so only the latest recognizer is referenced; startVoiceRecognition destroys the
	  * previous one before creating another.
	  */
	 static SpeechRecognizer speechRecognizer;

	/**
	 * Preconditions are that notificationId and themeSettings are already set, which onCreate does
	 * first. A null themeSettings would fail at the first theme lookup below.
	 */
	private void showNotification(){
			AppStorage.logValue(appContext, notifyEnabled, "NotificationID", notificationId);
			notificationItem = AppStorage.loadNotification(appContext, notificationId);
       		// Every findViewById below depends on this layout being set first.
       		setContentView(R.layout.notificationfull);
            
   			Boolean notifsound =true;
			Boolean defaultIcon = true;
     		String title = notificationItem.getTitle();
     		String text = notificationItem.getText();
       		appPackage =notificationItem.getPackageName();
   			AppStorage.logValue(appContext, notifyEnabled, "atheme.getnotifbackgroundColor()", themeSettings.getBackgroundColor());
       		
   			
   			AppStorage.markDisplayed(appContext );
   			
   			
   			TextView head = (TextView) findViewById(R.id.smsspacenotif);
   			head.setOnTouchListener(new SplashTouchListener(this));
   		     
        	RelativeLayout backg = (RelativeLayout) findViewById(R.id.background);
        	// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        	// every stored theme colour must be in a form it accepts.
        	backg.setBackgroundColor(Color.parseColor(themeSettings.getBackgroundColor()));
        	
        	LinearLayout backg2 = (LinearLayout) findViewById(R.id.background2);
        	backg2.setBackgroundColor(Color.parseColor(themeSettings.getPanelColor()));
        	 
            TextView nameframe =(TextView)findViewById(R.id.from);
            nameframe.setTypeface(AppStorage.loadTypeface(appContext, themeSettings.getFontName())); 
            nameframe.setBackgroundColor(Color.parseColor(themeSettings.getPanelColor()));
            nameframe.setTextColor(Color.parseColor(themeSettings.getTextColor()));
            
            TextView smstextframe =(TextView)findViewById(R.id.notiftext);
            smstextframe.setTypeface(AppStorage.loadTypeface(appContext, themeSettings.getFontName())); 
            smstextframe.setBackgroundColor(Color.parseColor(themeSettings.getPanelColor()));
            smstextframe.setTextColor(Color.parseColor(themeSettings.getTextColor()));
            smstextframe.setOnTouchListener(new TextTouchListener(this)); 
            
            
    		final ImageView remonarrowImageView = (ImageView) findViewById(R.id.iconenotif);
    		 	
    		final ImageView rejectImageView = (ImageView) findViewById(R.id.rejectnotif);
    		rejectImageView.setImageBitmap(AppStorage.loadButtonIcon(appContext, "cancel"));
      		// Distinct integer tags 1 to 4 mark the reject, open, remote-open and save buttons.
      		rejectImageView.setTag(1);
    		final ImageView accepttImageView = (ImageView) findViewById(R.id.closenotif);
    		accepttImageView.setImageBitmap(AppStorage.loadButtonIcon(appContext, "open"));
    		accepttImageView.setTag(2);
    		final ImageView accepttImageView2 = (ImageView) findViewById(R.id.opennotif);
    		accepttImageView2.setImageBitmap(AppStorage.loadButtonIcon(appContext, "openremote"));
    		accepttImageView2.setTag(3);
    		final ImageView saveImageView = (ImageView) findViewById(R.id.savenotif);
    		saveImageView.setImageBitmap(AppStorage.loadButtonIcon(appContext,"save"));
    		saveImageView.setTag(4);
    		
     	   	
            // If the package icon loads, the open button is made visible only when the device is
            // online. Otherwise the button is hidden and the cached icon is shown, and a new icon
            // is requested when no cached one exists.
            Drawable HORDrawable = AppStorage.loadAppIcon(appContext, appPackage);
            if (HORDrawable != null) {
          		remonarrowImageView.setImageDrawable(HORDrawable);
          		// 0 is View.VISIBLE.
          		if (AppStorage.isOnline(appContext)) accepttImageView.setVisibility(0);
          		hasIcon=true;
          		Log.v("test ", "ok");
       		}
              else {
                  Log.v("test ", "nonok");
            	  // 4 is View.INVISIBLE, so the button keeps its space in the layout.
            	  accepttImageView.setVisibility(4);
            	  hasIcon=false;
                  if (AppStorage.loadCachedIcon(appContext, appPackage) == null) {
                	  AppStorage.logValue(appContext, notifyEnabled, "GetIconFromFav", "GetIconFromFav null");
                	  AppStorage.requestIcon(appContext, "NewAppRequestIcon/" + appPackage);
                  			}
        	  else AppStorage.logValue(appContext, notifyEnabled, "GetIconFromFav", "GetIconFromFav pas null");
        	  // On the first request the cache is still empty, so this can set a null bitmap and
        	  // leave the view blank.
        	  remonarrowImageView.setImageBitmap(AppStorage.loadCachedIcon(appContext, appPackage));
            	}
      		
      		
      		Log.v("titre ", title );
            Log.v("text ", text );

           // A stored name exists only when the key appPackage + "Name" holds a non-empty string;
           // the "" default means none is stored.
           String remname=AppStorage.getString(appContext, appPackage + "Name", "");
           Log.v("notif name", remname);
           if (!remname.equals("")){
          		AppStorage.markNameSeen(appContext, appPackage );
           }
           
     		
    		
    		smstextframe.setText(text);
    		nameframe.setText(title);
          	
    		if (showTime){
        		// 24-hour time taken once when the screen is built, for example 14:05; it is not
        		// updated afterwards.
        		String currentDateandTime3 = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        		TextView timenotif2 =(TextView)findViewById(R.id.timenotif);
        		timenotif2.setText(currentDateandTime3);
        		timenotif2.setVisibility(0);
        		timenotif2.setTypeface(AppStorage.loadTypeface(appContext, themeSettings.getFontName()));
        		timenotif2.setTextColor(Color.parseColor(themeSettings.getTextColor()));
        		timenotif2.setBackgroundColor(Color.parseColor(themeSettings.getPanelColor()));

          	}
            
    		// Voice recognition starts only when the "vocalcommand" preference is true, and the
    		// splash view is looked up first.
    		if (AppStorage.getBoolean(appContext, "vocalcommand", false)){
       			voiceSplashView = (ImageView)findViewById(R.id.voicelistensplash);
   			 	startVoiceRecognition();    
            }

    		Boolean autodismiss =AppStorage.getBoolean(appContext, "notifautodismiss", false);
    		if (autodismiss){
    			// The delay is stored as a string of seconds and converted to milliseconds. For
    			// example, the default "15" gives a delay of 15000 ms. A non-numeric value throws
    			// NumberFormatException.
    			int autodismisstime = Integer.parseInt(AppStorage.getString(appContext, "notifautodismisstime", "15"));
    			final Handler handler = new Handler();  
  			    handler.postDelayed(new AutoDismissTask(this), autodismisstime*1000);
    		}

  }
	/**
	 * Finishes only when action equals "Notification"; any other action ignores the shake.
	 */
	final void onShake() {  
	Log.i("test", "onShakeAction2");
	        if (action.equals("Notification")){
	        	finish();
	        }   
	    }  
	
    
    /**
     * Does nothing but log when offline. Otherwise it replaces any earlier recognizer and listens
     * with a free-form model, at least 2000 ms of input and up to 5 results, delivered to
     * VoiceRecognitionListener.
     */
    final void startVoiceRecognition()  {
  	    if (AppStorage.isOnline(appContext)){
	  	  	if (speechRecognizer != null) speechRecognizer.destroy();
	  	  	speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
	        speechRecognizer.setRecognitionListener(new VoiceRecognitionListener(this));
	        Log.i("startVoiceRecognitionActivity", "ok");
	            // disable system sound
	        if (AppStorage.getBoolean(appContext, "disablesound", false)) AppStorage.muteSystemSound(appContext);
	            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "voice.recognition.test");
	            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
	            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
	            speechRecognizer.startListening(intent);
  	    	}
   	   	   else Log.i("startVoiceRecognitionActivity", "no internet");
   	 }
    
    void showToast(String message){
        Toast.makeText(this, message,  Toast.LENGTH_SHORT).show();
    }
     
     /**
      * Two separate blocks handle the result. Request 1001 carries speech results, and request 1
      * carries a picked contact. Because the second block is not an else branch, every result also
      * reaches it.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data){

    	if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);        
                // The first entry is appended after a space to the existing text, for example
                // "hello" becomes "hello world".
                if(!thingsYouSaid.isEmpty()){
                	TextView smstextframe=(TextView)findViewById(R.id.smstext);   	
                	smstextframe.setText(smstextframe.getText().toString() + " " + thingsYouSaid.get(0));
                	}
            }
	           else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
	                showToast("Audio Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
	                showToast("Client Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
	                showToast("Network Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
	                showToast("No Match");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
	                showToast("Server Error");
	            }
	            super.onActivityResult(requestCode, resultCode, data);
	        }
  		
    	 // For request 1001 with RESULT_OK the switch has no matching case and does nothing. Any
    	 // non-OK result only logs a warning here.
    	 if (resultCode == RESULT_OK) {
             switch (requestCode) {
               case 1:
            	   
                  Log.i("test", "test");
                  if (data != null) {
                       Uri uri = data.getData();
                       if (uri != null) {
                           Cursor c = null;
                           try {
                        	   // The projection order fixes the column indexes read below: 0 is
                        	   // the number, 1 the type, 2 the display name.
                        	   c = getContentResolver().query(uri, new String[]{ 
                        			   ContactsContract.CommonDataKinds.Phone.NUMBER,  
                        			   ContactsContract.CommonDataKinds.Phone.TYPE ,
                        			   ContactsContract.Contacts.DISPLAY_NAME
                                    },
                                    null, null, null);
         	
                               // Only the first row is read; an empty cursor leaves every field
                               // unchanged.
                               if (c != null && c.moveToFirst()) {
                                   String number = c.getString(0);
                                   int type = c.getInt(1);
                                   String name = c.getString(2);
                                   callerContact= name;
                                   // "Remotecall" sends the number as a request and closes this
                                   // screen. "RemoteSMS" reopens this activity with a ComposeSMS
                                   // action instead.
                                   if (action.equals("Remotecall")){
                                	   Log.i("RemotecallRemotecall", number);
		  			      			   AppStorage.sendRequest(appContext,"SPLASH", number,"RemotecallRequest");
		  			      			   finish();
		  			      			  }
                                   else if (action.equals("RemoteSMS")){
                             		   callerNumber= number;
                             		   Log.i("CallerContact", callerContact);
                             		   Intent smsIntent = new Intent(getBaseContext(), DisplayNotification.class);
                             		   smsIntent.putExtra("Action","ComposeSMS");
                             		   smsIntent.putExtra("CallerNum", callerNumber);
                             		   smsIntent.putExtra("CallerContact", callerContact);
                             		   // FLAG_ACTIVITY_NEW_TASK is required because the activity
                             		   // is started from the base context rather than from an
                             		   // activity.
                             		   smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             		   getBaseContext().startActivity(smsIntent);
                             		   finish();
                                   }
                                   
 
                               }
                           } finally {
                               // The finally block closes the cursor even when reading a column
                               // throws.
                               if (c != null) {
                                   c.close();
                               }
                           }
                           }
                  }

               
             }
    	 }else {
             Log.w("DisplayNotification", "Warning: activity result not ok");
         }
 	}

    
	/**
	 * requestWindowFeature must run before setContentView, otherwise Android throws an
	 * AndroidRuntimeException. The window flags are set at the same point so the screen opens
	 * fullscreen and over the keyguard.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		action = "";
		isActive = true;
		appContext = getBaseContext();
		showTime = (AppStorage.getBoolean(appContext, "showtime", false));

   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_slide);
        AppStorage.setFlag(appContext, "SplashScreenOn", true);
		
		// The launching intent must carry extras; without them getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		applicationName = extras.getString("application");
		notificationId = extras.getString("NotificationID");
        
        // If several items match, the index of the last matching item is kept.
        int i=0;
        for (NotificationItem item : (List<NotificationItem>)notifications){
        	if (item.getAppName().equals(applicationName)){
        		position =i;
        	  }
        	i++;
        	}
        
        // Loaded here because showNotification reads themeSettings throughout.
        themeSettings = AppStorage.loadThemeSettings(appContext);   
        showNotification();

        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setListener(new ShakeHandler(this));

        // Shake detection runs at the UI sensor rate until onStop unregisters it.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer,    SensorManager.SENSOR_DELAY_UI);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(splashReceiver,new IntentFilter("Notif"));
	
		}
	 
	/**
	 * Undoes onCreate's registrations and flags. The catch also absorbs the NullPointerException
	 * thrown when no recognizer was ever created.
	 */
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    Log.i("MainActvity", "onDestroy");
	    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(splashReceiver);
	    try{	
		    speechRecognizer.destroy();
	    	}catch (Exception e){
	             Log.e("DisplayNotification", "Exception:" + e.toString());   
	    }

	    AppStorage.cleanup(appContext);
		AppStorage.setFlag(appContext, "SplashScreenOn", false);
	    // reenableKeyguard is called on the lock returned by H.getKeyguardLock.
	    KeyguardManager.KeyguardLock keyLock = H.getKeyguardLock(appContext);
	    keyLock.reenableKeyguard();
	    }
	 
	/**
	 * Pairs with onResume so the "Splash" registration is added and removed once per resume/pause
	 * cycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(splashReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
    	// From target SDK 34 a receiver must say whether other apps may reach it.
    	if (android.os.Build.VERSION.SDK_INT >= 26) registerReceiver(splashReceiver, new IntentFilter("Splash"), Context.RECEIVER_NOT_EXPORTED);
    	else registerReceiver(splashReceiver, new IntentFilter("Splash"));
	}

	
    /**
     * Stops sensing and listening once the screen is hidden. The recognizer is destroyed again in
     * onDestroy, and that call's catch logs any failure.
     */
    @Override
    public void onStop() {
        super.onStop();
	    mSensorManager.unregisterListener(mShakeDetector);
	    try{	
		    speechRecognizer.destroy();
	    	}catch (Exception e){
	             Log.e("DisplayNotification", "Exception:" + e.toString());   
	    }
	    AppStorage.cleanup(appContext);
    } 
		
}
