/*
 * Shows the app's preference screen in a fragment and turns changes to the call-forwarding
 * checkboxes into instructions for the linked device. Keys starting with "Remote" send a message
 * and can lock the linked-device category until an acknowledgement arrives or delaiverif runs out.
 * Keys starting with "Local" create an ActionLocal. The activity's onCreate sets static fields
 * that the fragment and the static helpers then read, so it must run before them. The waiting
 * state is also kept in the "appstates" preferences with a timestamp, so a recreated screen can
 * restore it or let it expire.
 */
package com.ralnerel.swapps.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralnerel.swapps.link.client.ServerUtilities;

import java.io.IOException;

/**
 * A {@link android.preference.PreferenceActivity} that presents the application settings
 * through a single {@link MyPreferenceFragment}.
 */
public class   SettingsActivity extends PreferenceActivity {

	public static final String PREF_EXCERCISES = "pref_number_of_exercises";
	public static final String PREF_TASKS = "pref_number_of_tasks";
	/**
	 * Activity context; RemoteChange casts it to Activity to finish the screen.
	 */
	static Context context;
	static SharedPreferences preferences;  
	/**
	 * Holds the "Waiting" flag and the "WhenWait" timestamp, which outlive a single instance of
	 * the screen.
	 */
	static SharedPreferences appstates;  
	static Preference pref;
	static Preference prefcat;
	static Preference prefcat2;
	/**
	 * Last message received on "my-event"; cleared when a wait starts.
	 */
	static String verif;
	/**
	 * Key of the last changed preference; only logged by the timeout runnable.
	 */
	static String mkey;
	/**
	 * Acknowledgement timeout in ms (30000 is 30 s); used both for the delayed revert and for
	 * expiring a stored Waiting flag in onResume.
	 */
	static Integer delaiverif;
	static Boolean prefEnabled;
	/**
	 * While true, onSharedPreferenceChanged ignores checkbox changes.
	 */
	static Boolean waiting;
	/**
	 * True from onCreate until the fragment's first onResume with a SIM, so changes made while
	 * checkboxes are restored from stored values are ignored.
	 */
	static Boolean launching;
	static Boolean smsOK;
	/**
	 * Read from "LinkNumber" in the fragment's onCreate; an empty value means no linked number has
	 * been entered.
	 */
	static private String linkNumber;
	private static ActionLocal mAction = null;
	/**
	 * Fixed in onCreate; when false the forwarding checkboxes are disabled and the fragment's
	 * onResume skips all restore logic.
	 */
	static Boolean isSim;
	static Boolean BLocalCallForwardingEnable;
	
	// Restarts the activity when a "Local" message is broadcast
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		    String message = intent.getStringExtra("message1");
		    Log.d("receiver2", "Got message: " + message);
		    if ("Local".equals(message)){
		    	Log.d("refresh", "refresh");
		    	// A fresh instance is started before this one finishes, so the theme and the
		    	// static state are rebuilt.
		    	Intent settingsActivity = new Intent(getBaseContext(), SettingsActivity.class);
		    	startActivity(settingsActivity);
		    	finish();
		    }
		  }
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		context=this;
		
		// Stored text-size index, default "1"; a non-numeric value throws NumberFormatException.
		int textsize = Integer.parseInt(H.ReadString(context, "listtextsize","1"));
		if(textsize==3){textsize=2;H.SaveString(context, "listtextsize", "2");} // size 3 falls back to 2
		
	    //set theme
	   		if(H.ReadBoolean(context, "usewhitebgd" , false)){
	   			 // The theme must be set before super.onCreate to take effect; an index outside 0
	   			 // to 2 leaves the default theme.
	   			 switch (textsize) {
				case 0: this.setTheme(R.style.BlackOnWhite1);break;
				case 1: this.setTheme(R.style.BlackOnWhite2);break;
				case 2: this.setTheme(R.style.BlackOnWhite3);break;
				}
			}
			else{
				switch (textsize) {
				case 0: this.setTheme(R.style.WhiteOnBlack1);break;
				case 1: this.setTheme(R.style.WhiteOnBlack2);break;
				case 2: this.setTheme(R.style.WhiteOnBlack3);break;
				}
				
			}
		
	    
		super.onCreate(savedInstanceState);
		// Statics outlive earlier instances, so every creation resets them.
		verif="";
		mkey="";
		delaiverif=30000;
		pref=null;
		prefcat=null;
		prefcat2=null;
		prefEnabled=true;
		waiting=false;
		launching=true;
		smsOK=false;
		isSim=H.IsSimReady(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(this); 
		appstates = context.getSharedPreferences("appstates", 0);
	
	
		
		// The fragment's onCreate reads the statics set above, so they must be assigned before
		// this transaction.
		getFragmentManager().beginTransaction()
		.replace(android.R.id.content, new MyPreferenceFragment()).commit();
		
		
		// Listens for the "local" action; the receiver is removed in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
		      new IntentFilter("local"));
		
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	return true;
	    }
	   return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	public static class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// "MenuOn" is true while the fragment is created and is reset to false in onPause.
			addPreferencesFromResource(R.xml.preference);
			
		    SharedPreferences sp = this.getPreferenceScreen().getSharedPreferences();
		    SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("MenuOn", true);
			editor.commit();
			
			// Read only here; changing "LinkNumber" finishes the activity, so the value is read
			// again on the next open.
			linkNumber = sp.getString("LinkNumber", "");
			
			Log.i("linkNumber",  linkNumber);
		
			prefcat = findPreference("pref_key_category_2");
			prefcat2 = findPreference("pref_key_category_3");
			
			
			if (!isSim){
				CheckBoxPreference local = (CheckBoxPreference ) findPreference("RemoteCallForwardingEnable");
				local.setSummaryOff("Need Call to be enabled");
				local.setEnabled(false);
				
				local = (CheckBoxPreference ) findPreference("LocalCallForwardingEnable");
				local.setSummaryOff("Need Call to be enabled");
				local.setEnabled(false);
			}
			
		}

		
		
		/**
		 * Any message other than "Local" counts as an acknowledgement. It re-enables the category
		 * and clears Waiting both in memory and in appstates, so the pending timeout finds Waiting
		 * false and does not revert the checkbox.
		 */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
			    // Get extra data included in the Intent
			    String message = intent.getStringExtra("message1");
			    verif = message;  
			    Log.d("receiver", "Got message: " + message);
			    if (!"Local".equals(message)){
			    	EnableCategory();waiting=false; 
				    SharedPreferences.Editor editor2 = appstates.edit();
				    editor2.putBoolean("Waiting", false);
				    editor2.commit();
			    }
				
			    
			  }
			};

		
		@Override
		public void onResume() {
		    super.onResume();
		    
		    if (isSim){
		    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		    LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
		            new IntentFilter("my-event"));
		  
		    
		    // Time elapsed since the wait began: with WhenWait 10 s ago the wait is kept, with 40
		    // s ago it is cleared. If no WhenWait is stored (0), the elapsed time is the current
		    // epoch time, so the flag is always cleared.
		    Time now = new Time();
		    now.setToNow();
		    long timeInMilliseconds =now.toMillis(false);
		    long WhenWait = appstates.getLong("WhenWait", 0);
		    Long durée = timeInMilliseconds - WhenWait;
			Log.i("Dur\u00ef\u00bf\u00bde", durée.toString());
			
			waiting=appstates.getBoolean("Waiting", false);
		    if(durée>delaiverif){ 
		    	SharedPreferences.Editor editor = appstates.edit();
		        editor.putBoolean("Waiting", false);
		        editor.commit();
		        waiting=false;
		    }
			
			
			// The categories are looked up again because a recreated fragment has new preference
			// objects.
			prefcat = findPreference("pref_key_category_2");
			Log.i("prefcat2", "prefcat2");
			prefcat2 = findPreference("pref_key_category_3");
			
			if (waiting){DisableCategory();}
			
			Log.i("test", "test1");
			SharedPreferences sp2 = this.getPreferenceScreen().getSharedPreferences();
			// Checkbox states are copied from the separate "B"-prefixed keys; changes this
			// triggers are ignored because launching is still true.
			Boolean checked = sp2.getBoolean("BRemoteCallForwardingEnable", false);
			Log.i("test", "test2");
			Preference preflocal = this.findPreference("RemoteCallForwardingEnable");
			Log.i("test", "test3");
			CheckBoxPreference local = (CheckBoxPreference ) preflocal;
			Log.i("test", "test4");
			if (checked){local.setChecked(true);}else{local.setChecked(false);}
			
			checked = sp2.getBoolean("BLocalCallForwardingEnable", false);
			 preflocal = this.findPreference("LocalCallForwardingEnable");
			 local = (CheckBoxPreference ) preflocal;
			if (checked){local.setChecked(true);}else{local.setChecked(false);}
			
			Log.i("linkNumber",  "linkNumber");
			// Here local refers to the Local checkbox, so only that one is disabled when no linked
			// number exists.
			if (linkNumber.equals("")){local.setEnabled(false); local.setChecked(false);local.setSummaryOff("Enter the Linked device Phone Number first");}
			
			// From this point, preference changes are acted on.
			launching=false;
		    }
		}

		@Override
		public void onPause() {
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		    super.onPause();
		    SharedPreferences sp2 = this.getPreferenceScreen().getSharedPreferences();
		    SharedPreferences.Editor editor = sp2.edit();
			editor.putBoolean("MenuOn", false);
			editor.commit();
		}
	
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
			 
			 // Stored statically so the timeout runnable can revert this exact checkbox.
			 pref = findPreference(key);
			 mkey=key;
			 prefcat = findPreference("pref_key_category_2");
			 prefcat2 = findPreference("pref_key_category_3");
		
			 
			 // Edit-text summaries are updated even while launching or waiting.
			 if (pref instanceof EditTextPreference) {
				 EditTextPreference etp = (EditTextPreference) pref; 
					pref.setSummary(etp.getText());
										
			 }	
			if(!launching && !waiting){
				
			Log.i("settings","preference changed: " + key);
			
			
			
			if (pref instanceof CheckBoxPreference) {
				CheckBoxPreference etp = (CheckBoxPreference) pref; 
				prefEnabled = etp.isChecked();
				// Routed by key prefix: checking "RemoteCallForwardingEnable" calls RemoteChange
				// with the message "RemoteCallForwardingEnableOn".
				if (key.startsWith("Remote")){ RemoteChange(key, prefEnabled);}
				if (key.startsWith("Local")){ LocalChange(key, prefEnabled);}
				}
				// Keys are matched by prefix.
				if (key.startsWith("LinkNumber")){getActivity().finish();}

			
			}	
		}
	}

	
	/**
	 * Persists Waiting and WhenWait, clears verif, locks the category and schedules a check after
	 * delaiverif. The Handler posts to the calling thread's looper.
	 */
	private static void WaitForAknowledgement (){ 
		waiting=true;
		SharedPreferences.Editor editor = appstates.edit();
		editor.putBoolean("Waiting", true);
	    Time now = new Time();
	    now.setToNow();
	    long timeInMilliseconds =now.toMillis(false);
	    editor.putLong("WhenWait", timeInMilliseconds);
	    editor.commit();
		verif="";
		DisableCategory();
	    
		// Revert the checkbox if no acknowledgement arrived in time
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 Log.i("compare", verif + mkey);
	        	 waiting=appstates.getBoolean("Waiting", false);
	        	 // The wait is still active, so no acknowledgement was received: the checkbox is
	        	 // set back to the opposite of prefEnabled. This happens before waiting is
	        	 // cleared, so a registered listener ignores the revert.
	        	 if(waiting){
	        		 Log.i("verif","CallForwardingActivated pas re\u00ef\u00bf\u00bdu"); 
	        		 H.showToastMessageLong(context,R.string.aknowledgementnotreceived);
	        		 CheckBoxPreference etp = (CheckBoxPreference) pref; 
	        			if (prefEnabled){etp.setChecked(false);} 
	        			else{etp.setChecked(true);}
	        			 
	        		 EnableCategory();
	        		 waiting=false; 
	    			 SharedPreferences.Editor editor2 = appstates.edit();
	    			 editor2.putBoolean("Waiting", false);
	    			 editor2.commit();
	        		 
	        		}
	        	 
	            }
	    }, delaiverif);
	} 

	/**
	 * Requires prefcat to have been found; it only affects "pref_key_category_2".
	 */
	static void EnableCategory(){
		prefcat.setTitle("Linked deviced");
		prefcat.setEnabled(true);
		
	}
	
	private static void DisableCategory(){
		prefcat.setTitle("Linked deviced (Waiting for Aknowledgement)");
		prefcat.setEnabled(false);
	}
	
	
	/**
	 * Appends "On" or "Off" to the key, for example "LocalCallForwardingEnableOff", and hands it
	 * to ActionLocal together with the link number; no acknowledgement wait starts.
	 */
	private static void LocalChange(String key, Boolean on){
		
			String OnOff="On";
			if (!on){
				OnOff="Off";
				
			}
			mAction = new ActionLocal(context, "Local", linkNumber, key+OnOff);

	}
	
	private static void RemoteChange(String key, Boolean on){
		
			String OnOff="On";
			if (!on){
				OnOff="Off";
				
			}
			SendSMStoLinked(key+OnOff);
	
		// The wait and the toast happen only when smsOK is true; the activity finishes in either
		// case.
		if (smsOK){
			WaitForAknowledgement();
			H.showToastMessageLong(context,R.string.instructionsentpleasewait);
		}
		((Activity) context).finish();
	}
	


	private static void SendSMStoLinked(String message){  
			H.SendSMStoLinked(context, message);
	}
	
	
							/************
									Utility
														***********/
		static private void send(final String txt) { 
			// send2 runs off the main thread; an IOException becomes a localized message, and an
			// empty result means nothing is shown.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String msg = "";
					try {
						ServerUtilities.send2(txt, context);
					} catch (IOException ex) {
						msg = context.getString(R.string.messagecouldnotbesent);
					}
					return msg;
				}

				@Override
				protected void onPostExecute(String msg) {
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				}

				
			}.execute(null, null, null);
		}	
		
}
