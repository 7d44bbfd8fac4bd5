/*
 * Full-screen activity that shows one analog clock, with Bluetooth and push status icons over it.
 * onCreate picks the clock folder from the "Ref" extra, the saved MainClock or a random entry of
 * R.array.clocks. It then either hands off to MatrixActivity or loads path+"theme.xml" into
 * MyAnalogClock. Broadcasts with action "ClockActivity" carry a "Message" extra that closes the
 * activity, refreshes the icons or swaps in a random clock. The "parent" extra decides the rest:
 * for "Wake" the keyguard is disabled at every entry and exit point, and for "ClocksList" back
 * asks whether to keep the previewed clock.
 */
package com.ralnerel.swapps.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Items.Clock;

import java.util.Random;

public class ClockActivity extends Activity {

	private String from;
	private ImageView BTLogo;
	private ImageView PushArrow;
	private ImageView PushLocal;
	private ImageView PushRemote;
	public Context context;
	private String nom;
	private String ref;
	private MyAnalogClock clock;
	private Clock theClock;
	/**
	 * Launch origin taken from the "parent" extra. It is compared with equals in onCreate, the
	 * receiver, onResume and onKeyDown, so the extra must be present.
	 */
	private String parent;
	/**
	 * Flag string from H.checkisLogisEnbaled, passed as the enable argument to each H.MyLog call
	 * in this class.
	 */
	private String islogenabled="";
	AlertDialog alert;
	/**
	 * Asset folder of the current clock, ending in a slash so that "theme.xml" can be appended
	 * directly.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getBaseContext();
		islogenabled=H.checkisLogisEnbaled(context, "ClockActivity");
		
		// The clock closes itself at startup only when "donotshowclockatstartup" is set and more
		// than 2000 ms have passed since "lastautoclockclolse". The non-short-circuit & evaluates
		// both sides.
		boolean donotshowclockatstartup = H.ReadBoolean(context,"donotshowclockatstartup", false);		
		long delailastime = H.getDelai(H.ReadString(context,"lastautoclockclolse", "0"));
		
		if (delailastime > 2000 & donotshowclockatstartup){
			// Restamps the time so the check measures from this close. finish() only schedules the
			// close, so the rest of onCreate still runs.
			H.SaveString(context,"lastautoclockclolse", H.getTime());
			finish();
		}
		
		H.MyLog(context, islogenabled, "ClockActivity", "OnCreate");
		// The title feature is requested before setContentView, because requestWindowFeature must
		// be called before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.oneclock);

		BTLogo = (ImageView) findViewById(R.id.btonoff);
		PushArrow = (ImageView) findViewById(R.id.pusharrowicon);
		PushLocal = (ImageView) findViewById(R.id.pushlocalicon);
		PushRemote = (ImageView) findViewById(R.id.pushremoteicon);	
		
		Bitmap Arrow = H.getDrawableFromTheme(context,"pusharrow");
		PushArrow.setImageBitmap(Arrow);

		clock = (MyAnalogClock) findViewById(R.id.analogClock);
		Bundle extras = getIntent().getExtras();
		// A "parent" extra is required here; getExtras() and the string are used without a null
		// check.
		parent = extras.getString("parent");
		clock.setParent(parent);
		
		if(parent.equals("ClocksList")){
			// From the clock list, the "Ref" extra names the folder being previewed.
			path = extras.getString("Ref");
		}
		else {
			// Otherwise the folder is a random R.array.clocks entry when "showrandomclock" is on,
			// or the saved MainClock with a default folder. With 5 entries, nextInt(5) yields an
			// index from 0 to 4.
			boolean clockbyrandom = H.ReadBoolean(context, "showrandomclock", false);
			
			if (clockbyrandom)
		    {
		      String[] ClocksList = getResources().getStringArray(R.array.clocks);
		      int nbclocks = ClocksList.length;
		      Random r = new Random();
		      int i = r.nextInt(nbclocks);
		      path = ClocksList[i];
		    }
		    else {
		      path = H.ReadString(context,"MainClock", "clocks/retrosmarthiresosd/");
		    }
		}
	   
		H.MyLog(context, islogenabled, "ClockActivity parent0", parent);		
		H.MyLog(context, islogenabled, "ClockActivity path", path);            
  
		// Wake launches disable the keyguard through the lock object returned by
		// H.getKeyguardLock.
		if(parent.equals("Wake")){
			KeyguardManager.KeyguardLock kl = H.getKeyguardLock(context);
			kl.disableKeyguard();
		}
		
		// The matrix clock has its own activity, which receives the same parent. NEW_TASK is
		// needed because the start goes through the base context, not the activity.
		if(path.equals("clocks/matrix/")){
			Intent Matrix = new Intent(context,MatrixActivity.class);
			Matrix.putExtra("parent", parent);
			Matrix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Matrix);
			finish();
		}
		else {
			// For example, the default folder gives clocks/retrosmarthiresosd/theme.xml. The
			// parsed clock and its folder are both handed to the view.
			theClock=H.getClockFromXml(context,path+"theme.xml");
			clock.setClock(theClock,path);
		}
		
		// This local broadcast registration lasts until onDestroy. onResume separately registers
		// the same receiver with the activity for the same action until onPause.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mMessageReceiver, new IntentFilter("ClockActivity"));	
		
		UpdateStatus();
		
	}

	/**
	 * One receiver serves both registrations. It switches on exact "Message" values, and other
	 * values are ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("Message");
			Log.d("BroadcastReceiver splash", "Got message: " + message);

			if (message.equals("finish")) {	
				H.MyLog(context, islogenabled, "ClockActivity parent2", parent);
				if(parent.equals("Wake")){
					KeyguardManager.KeyguardLock kl = H.getKeyguardLock(context);
					kl.disableKeyguard();
				}

				// Sets "ExitingClock" before closing, the same flag the back key sets for parents
				// other than ClocksList.
				H.SaveBoolean(context, "ExitingClock", true);
				finish();
			}
			else if (message.equals("updatestatus")) {	
				UpdateStatus();				
			}
			else if (message.equals("randomclock")) {
				boolean showrandomclock = H.ReadBoolean(context, "showrandomclock", false);
				
				String lastrandomclocktime = H.ReadString(context, "lastrandomclocktime", "0");
				long delailastime = H.getDelai(lastrandomclocktime);
				// A swap needs "showrandomclock" on and more than 5000 ms since
				// "lastrandomclocktime". Repeated "randomclock" messages inside that window do
				// nothing.
				if (delailastime > 5000 & showrandomclock) {

					// The time is stamped before the pick, so the 5 s window starts even if the
					// matrix clock is chosen and the activity closes.
					H.SaveBoolean(context, "screenoffokforrandom", false);
					H.SaveString(context, "lastrandomclocktime", H.getTime());

					String[] ClocksList = getResources().getStringArray(
							R.array.clocks);
					int nbclocks = ClocksList.length;
					Random r = new Random();
					int i = r.nextInt(nbclocks);	
					path = ClocksList[i];
					
					// Same matrix hand-off as in onCreate. Any other folder is reloaded into the
					// existing clock view.
					if(path.equals("clocks/matrix/")){
						Intent Matrix = new Intent(context,MatrixActivity.class);
						Matrix.putExtra("parent", parent);
						Matrix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(Matrix);
						finish();
					}
					else {
						theClock=H.getClockFromXml(context,path+"theme.xml");
						clock.setParent(parent);
						clock.setClock(theClock,path);
					}

					H.MyLog(context, islogenabled, "ClockActivity path", path);

				}
			}
		}
	};

	/**
	 * Each resume re-registers the receiver, redraws the status icons from the current settings
	 * and connection state, and disables the keyguard again for Wake.
	 */
	public void onResume() {
		super.onResume();
		// Only this app's broadcasts reach it; from target SDK 34 saying so is required.
		if (android.os.Build.VERSION.SDK_INT >= 26) registerReceiver(mMessageReceiver, new IntentFilter("ClockActivity"), Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(mMessageReceiver, new IntentFilter("ClockActivity"));
		H.MyLog(context, islogenabled, "ClockActivity parent", parent);
	  	UpdateStatus();
		   
		if (parent.equals("Wake")) {
			KeyguardManager.KeyguardLock kl = H.getKeyguardLock(context);
			kl.disableKeyguard();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		H.MyLog(context, islogenabled, "ClockActivity", "OnPause");
		// Undoes only the registration made in onResume. The local broadcast registration from
		// onCreate stays until onDestroy.
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		H.MyLog(context, islogenabled, "ClockActivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		// Removes the LocalBroadcastManager registration made in onCreate.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Returns true for every key, so all key-downs are reported as handled, and only back has any
	 * action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {

			H.MyLog(context, islogenabled, "ClockActivity", "KEYCODE_BACK");
			
			// When previewing from the list, a dialog titled "name | author" asks whether to keep
			// this clock. Yes saves path as MainClock, and both answers finish the activity.
			if (parent.equals("ClocksList")) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(theClock.getname() + " | "+ theClock.getauthor());
				builder.setMessage(getString(R.string.selectthisclockf));	
				builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {				
						H.SaveString(context,"MainClock", path);
						finish();
						dialog.dismiss();
					}
				});		
				builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("dialog", "non");
						finish();
						dialog.dismiss();
					}
				});
				alert = builder.create();
				// The dialog is shown through a Handler on the main thread 100 ms after the key
				// press, not immediately.
				final Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						alert.show();
					}
				};
				handler.postDelayed(r, (100));				
			} 			
			else {
				// Other parents mark "ExitingClock", disable the keyguard again for Wake, and
				// close.
				H.SaveBoolean(context, "ExitingClock", true);
				if (parent.equals("Wake")) {
					H.MyLog(context, islogenabled, "ClockActivity parent back",
							parent);
					KeyguardManager.KeyguardLock kl = H.getKeyguardLock(context);
					kl.disableKeyguard();
				}
				finish();
			}
			break;
		}

		}

		return true;
	}

	/**
	 * Rebuilds status icons from saved settings and BluetoothChatService.mState. Push icons are
	 * hidden when push is off, hidden by the user, or "enableswapp" is false, and shown again
	 * otherwise.
	 */
	public void UpdateStatus() {
		H.MyLog(context, islogenabled, "UpdateStatus", "UpdateStatus");
		H.MyLog(context, islogenabled, "UpdateStatus", H.ReadString(context, "statusbarsize", "1"));


		Bitmap bt = null;
		Bitmap pushl = null;
		Bitmap pushr = null;
		String etat = getString(R.string.title_not_connected);

		boolean disablepush = !H.isPushComEnabled(context);
	
		boolean hidepush = H.ReadBoolean(context, "hidepushonclock", false);
		// The user's "hidepushonclock" setting hides the push icons even when push is enabled.
		if(hidepush == true){
			disablepush = true;		
		}
		
		boolean disableswapp = !H.ReadBoolean(context, "enableswapp", true);  			
		
		if( disableswapp || disablepush ) {
			PushLocal.setVisibility(View.INVISIBLE);
			PushRemote.setVisibility(View.INVISIBLE);
			PushArrow.setVisibility(View.INVISIBLE);
		} else {
			PushLocal.setVisibility(View.VISIBLE);
			PushRemote.setVisibility(View.VISIBLE);
			PushArrow.setVisibility(View.VISIBLE);
		}

		boolean disablebtcom = !H.isBTComEnabled(context);
		boolean disablebt = H.ReadBoolean(context, "hidebtonclock",false);	
		// Unlike the push icons, the Bluetooth logo is only set invisible here; nothing in this
		// method sets it visible.
		if( disablebtcom || disablebt || !H.ReadBoolean(context, "enableswapp", Boolean.valueOf(true))){
			BTLogo.setVisibility(View.INVISIBLE);
		} 		
		
		if (H.isBTComEnabled(context)) {

			// A state other than 0, 2, 3 or 4 leaves bt null, and that null is still passed to
			// setImageBitmap.
			switch (BluetoothChatService.mState) {

			// connected
			case 3:
				// A non-empty "custombtname" replaces the connected device name in the status
				// text. The text is only logged.
				String name = H.ReadString(context, "custombtname", "");
				if (name.equals(""))
					etat = H.ReadString(context, "ConnectedDeviceName", "");
				else
					etat = H.ReadString(context, "custombtname", "");

				bt = H.getDrawableFromTheme(context,"bton");
				
				break;

			// connecting
			case 2:
				etat = getString(R.string.title_connecting);
				bt = H.getDrawableFromTheme(context,"btonoff");
				
				break;

			case 0:
				// An idle service shows "disabled" text when "btisoff" is set, otherwise "not
				// connected". Both cases use the btoff image.
				boolean btisoff = H.ReadBoolean(context, "btisoff", false);
				if (btisoff)
					etat = getString(R.string.btisdisabled);
				else
					etat = getString(R.string.title_not_connected);
				

				bt = H.getDrawableFromTheme(context,"btoff");
				
				break;

			case 4:
				etat = getString(R.string.btisdisabled);
				bt = H.getDrawableFromTheme(context,"btoff");
				break;
			}

			BTLogo.setImageBitmap(bt);
			H.MyLog(context, islogenabled, "UpdateStatus status", etat);
		}
		
		// Push icons are redrawn only when push is enabled and its data valid; otherwise they keep
		// their earlier bitmaps. Status 1 maps to green, 2 to orange (also the default) and 3 to
		// red. Any other value gives a null bitmap.
		if ( H.isPushComEnabled(context) & H.isPushDataValid(context) ) {

			int statut = H.ReadInt(context, "PushStatutLocal", 2);
			switch (statut) {

			case 1:

				pushl = H.getDrawableFromTheme(context,"pushlocalgreen");
				
				break;
			case 2:

				pushl = H.getDrawableFromTheme(context,"pushlocalorange");

				break;
			case 3:

				pushl = H.getDrawableFromTheme(context,"pushlocalred");
				
				break;

			}

			statut = H.ReadInt(context, "PushStatutLinked", 2);
			switch (statut) {

			case 1:

				pushr = H.getDrawableFromTheme(context,"pushremotegreen");
				
				
				break;
			case 2:

				pushr = H.getDrawableFromTheme(context,"pushremoteorange");
				
				
				break;
			case 3:

				pushr = H.getDrawableFromTheme(context,"pushremotered");
				
				
				break;

			}

			PushLocal.setImageBitmap(pushl);
			PushRemote.setImageBitmap(pushr);

		}

		H.isSMSComEnabled(context).booleanValue();

	}

	/**
	 * Decodes a drawable resource and retries after OutOfMemoryError with inSampleSize 2, 4, then
	 * 8. For example, an 800x600 image decodes at 400x300, then 200x150, then 100x75. An error at
	 * 8 is not caught.
	 */
	private Bitmap getBitmap(int resId) {
		Bitmap bm;

		try {
			bm = BitmapFactory.decodeResource(getResources(), resId);
		} catch (OutOfMemoryError oom) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			try {
				bm = BitmapFactory.decodeResource(getResources(), resId,
						options);
			} catch (OutOfMemoryError oom2) {
				options.inSampleSize = 4;
				try {
					bm = BitmapFactory.decodeResource(getResources(), resId,
							options);
				} catch (OutOfMemoryError oom3) {

					options.inSampleSize = 8;
					bm = BitmapFactory.decodeResource(getResources(), resId,
							options);
				}
			}
		}

		return bm;
	}

}
