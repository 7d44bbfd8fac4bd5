/*
 * Hosts the app's settings screens and its device-administrator controls in a PreferenceActivity.
 * onCreate first picks one of six themes from two stored values, then may act on a "setpassword"
 * extra (reset the lock password, ask for admin activation, or drop the admin) and finish;
 * otherwise it shows GeneralFragment. All five nested fragments extend AdminSampleFragment, which
 * takes the static DevicePolicyManager and the admin ComponentName from the hosting activity,
 * wires preferences by key, and answers changes and clicks through long chains of identity checks.
 * Each fragment's reloadSummaries runs on every onResume and shows "local / global" policy values,
 * where global is the value for all admins taken together. A local broadcast with action
 * "password" or "settingsactivity" closes the activity from outside.
 */
package com.ralnerel.swapps.link;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnerel.swapps.link.Adapters.AppToNotify;
import com.ralnerel.swapps.link.Adapters.ClocksList;
import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Receivers.ScreenOnOffService;
import com.ralnerel.swapps.link.client.GcmUtil;
import com.ralnerel.swapps.link.wizardpager.WizardPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The static fields mDPM and context are set in onCreate and read by the static nested fragments,
 * by Reload and by getEmail. An activity instance must therefore be created before any of them
 * run, and every later instance overwrites both fields.
 */
@SuppressLint("ValidFragment")
public class DeviceAdminSample extends PreferenceActivity {
    /**
     * Keys passed to findPreference. Each must match a key in the preference XML loaded by the
     * fragment that looks it up; otherwise the lookup returns null and the listener setup that
     * follows it throws.
     */
    private final static String KEY_ENABLE_ADMIN = "key_enable_admin";

    private final static String KEY_CATEGORY_QUALITY = "key_category_quality";
    private final static String KEY_QUALITY = "key_quality";
    private final static String KEY_MIN_LENGTH = "key_minimum_length";
    private final static String KEY_MIN_LETTERS = "key_minimum_letters";
    private final static String KEY_MIN_NUMERIC = "key_minimum_numeric";
    private final static String KEY_MIN_LOWER_CASE = "key_minimum_lower_case";
    private final static String KEY_MIN_UPPER_CASE = "key_minimum_upper_case";
    private final static String KEY_MIN_SYMBOLS = "key_minimum_symbols";
    private final static String KEY_MIN_NON_LETTER = "key_minimum_non_letter";
    private final static String KEY_MANUAL = "key_manual";
    private final static String KEY_SET_PASSWORD = "key_set_password";

    /**
     * Keys for the lock and wipe screen. KEY_WIP_DATA_ALL selects the entry that LockWipeFragment
     * treats as the "all data" variant when it calls promptForRealDeviceWipe.
     */
    private final static String KEY_CATEGORY_LOCK_WIPE = "key_category_lock_wipe";    
    private final static String KEY_MAX_TIME_SCREEN_LOCK = "key_max_time_screen_lock";
    private final static String KEY_MAX_FAILS_BEFORE_WIPE = "key_max_fails_before_wipe";
    private final static String KEY_RESET_PASSWORD = "key_reset_password";    
    private final static String KEY_DISABLE_CAMERA = "key_disable_camera";    
    private final static String KEY_DISABLE_KEYGUARD_WIDGETS = 
            "key_disable_keyguard_widgets";
    private final static String KEY_DISABLE_KEYGUARD_SECURE_CAMERA = 
        "key_disable_keyguard_secure_camera";
    private final static String KEY_LOCK_SCREEN = "key_lock_screen";
    private final static String KEY_WIPE_DATA = "key_wipe_data";
    private final static String KEY_WIP_DATA_ALL = "key_wipe_data_all";
    
    private final static String KEY_CATEGORY_EXPIRATION = "key_category_expiration";
    private final static String KEY_HISTORY = "key_history";
    private final static String KEY_EXPIRATION_TIMEOUT = "key_expiration_timeout";
    private final static String KEY_EXPIRATION_STATUS = "key_expiration_status";
    
    /**
     * App-specific keys. Several of them, such as KEY_LOCALNAME, KEY_LINKNAME and
     * KEY_EMAILFORPUSH, use the same strings that AdminSampleFragment passes as keys to
     * H.ReadString and H.SaveString. The preference and the value read through H therefore refer
     * to the same name.
     */
    private final static String KEY_ENABLENOTIFACCESS = "key_enablenotifaccess";
    private final static String KEY_APPTONOTIF= "key_apptonotif";
    private final static String KEY_APPTOCONTROL= "key_apptocontrol";
    private final static String KEY_CONTACT= "key_contact";
    private final static String KEY_SELECTCLOCK= "selectclock";
    private final static String KEY_EMAILFORPUSH= "EmailForPush";
    private final static String KEY_LINKNAME= "LinkName";
    private final static String KEY_LOCALNAME= "LocalName";
    private final static String KEY_AUTOLOCK_CODE= "autolockcode";
    private final static String KEY_LEASHTIME= "leashtime";
    private final static String KEY_AUTOLOCK= "autolock";
    private final static String KEY_SHOWCLOCKBACKGROUND= "showclockbackground";

    private final static String KEY_CATEGORY_ENCRYPTION = "key_category_encryption";
    private final static String KEY_REQUIRE_ENCRYPTION = "key_require_encryption";
    private final static String KEY_ACTIVATE_ENCRYPTION = "key_activate_encryption";

    /**
     * Assigned in onCreate and copied by AdminSampleFragment in onActivityCreated, so fragments
     * use the manager of the most recently created activity.
     */
    static DevicePolicyManager mDPM;
    /**
     * Base context captured in onCreate. Reload starts an activity from it, which is why Reload
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context context;
    /**
     * Cached from the "LocalName" value in onActivityCreated and replaced when the local-name
     * preference changes. getEmail writes it back into mLocalName after an account is picked.
     */
    private static String localName; 
    private static String email;
    private static String islogenabled = ""; 
    /**
     * Identifies DeviceAdminSampleReceiver as this app's admin. Every policy getter and setter in
     * the fragments passes it, and the fragments read it from the activity.
     */
    ComponentName mDeviceAdminSample;
    public static final String PROPERTY_REG_ID = "registration_id";

    private static final String TAG = "DeviceAdminSample";
    
    /**
     * Request codes passed to startActivityForResult for the admin-activation prompt and the
     * system encryption screen.
     */
    private static final int REQUEST_CODE_ENABLE_ADMIN = 1;
    private static final int REQUEST_CODE_START_ENCRYPTION = 2;
            
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Captured before anything else because the theme lookup that follows reads stored values
		// through this context.
		context = this.getBaseContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        	// Theme index comes from "listtextsize". A stored 3 is folded to 2 and written back,
        	// so later reads also give 2; for example "3" ends up as index 2 and picks a *3 style.
        	// Values outside 0..2 match no case and keep the manifest theme, and a non-numeric
        	// value throws NumberFormatException here.
        	int theme=Integer.parseInt(H.ReadString(context, "listtextsize", "1"));
    		if(theme==3){
    			theme=2;  
    			H.SaveString(context, "listtextsize", "2");
    		}
    		// When "usewhitebgd" is true (default false) the BlackOnWhite family is used;
    		// otherwise the WhiteOnBlack family is used. Within each family the index picks size
    		// 1, 2 or 3.
    		if(H.ReadBoolean(context, "usewhitebgd", false)){
    			switch(theme){
    			case 0:
    			this.setTheme(R.style.BlackOnWhite1);
    			break;	
    			case 1:
    			this.setTheme(R.style.BlackOnWhite2);
    			break;		
    			case 2:
    			this.setTheme(R.style.BlackOnWhite3);
    			break;		
    			}
    		}
    		else{
    			switch(theme){
    			case 0:
    			this.setTheme(R.style.WhiteOnBlack1);
    			break;	
    			case 1:
    			this.setTheme(R.style.WhiteOnBlack2);
    			break;		
    			case 2:
    			this.setTheme(R.style.WhiteOnBlack3);
    			break;	
    			}
    		}
	
        // setTheme is called before super.onCreate so the chosen style is already in place when
        // the preference fragment's views are inflated.
        super.onCreate(savedInstanceState);
        // The manager and the admin component are assigned before the extras are handled, because
        // the "yes", "admin" and "adminoff" branches all use them.
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdminSample = new ComponentName(DeviceAdminSample.this, DeviceAdminSampleReceiver.class);
	      // When the activity is launched without "setpassword", getStringExtra returns null and
	      // the first equals call throws NullPointerException. The catch below absorbs it and
	      // normal settings start-up continues. Reload passes "no", which matches none of the
	      // three branches.
	      try {
			Intent intent = getIntent();
			String setpassword= intent.getStringExtra("setpassword");
			String password = intent.getStringExtra("password");
			// "yes" resets the lock password to the "password" extra, "admin" asks the system to
			// activate this admin, and "adminoff" removes it. finish() does not return from
			// onCreate, so the receiver registration and the fragment transaction below still run
			// before the activity closes.
			if(setpassword.equals("yes")){
				doResetPassword2(password);
				DeviceAdminSample.this.finish();
			} 
			else if (setpassword.equals("admin")) {
				enableAdmin();
				DeviceAdminSample.this.finish();
			} 
			else if (setpassword.equals("adminoff")) {
				mDPM.removeActiveAdmin(mDeviceAdminSample);
				DeviceAdminSample.this.finish();
			}
          }
          catch(NullPointerException e) {  
            // Started without the "setpassword" extra
          } 
	  
	  // One receiver is registered for two actions, so a local broadcast with either action closes
	  // the activity. The single unregisterReceiver call in onDestroy removes both registrations.
	  LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(mMessageReceiver,new IntentFilter("password"));	
	  LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(mMessageReceiver,new IntentFilter("settingsactivity"));	

       
        // Only GeneralFragment is attached here; it replaces the whole content area.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralFragment())
                .commit();
    }

    /**
     * Builds the system "add device admin" request for mDeviceAdminSample with an explanation
     * text. The system shows its own confirmation screen, and any result comes back under
     * REQUEST_CODE_ENABLE_ADMIN.
     */
    public void enableAdmin () {
	    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
	    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(R.string.add_admin_extra_app_text));
	    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);		
    }   
	  
    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from reaching, and finishing, an activity that is
        // already destroyed.
        LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void doResetPassword2(String newPassword) {
	    Log.d("receiver password", "Got message");
	    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bbbb");
        wl.acquire();
        wl.release();
	    // Re-enables the keyguard on the lock returned by H.getKeyguardLock. The
	    // ShowClockAtStartup handler calls the same method when it disables the keyguard.
	    KeyguardManager.KeyguardLock keyLock = H.getKeyguardLock(context);
	    keyLock.reenableKeyguard();
	    // Sets the new lock password for this admin, which must be active. Flag value 1 is
	    // DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY.
	    mDPM.resetPassword(newPassword, 1);
        H.SendIntentToMain(context, 8, 0);
		DeviceAdminSample.this.finish();
	  }
	  
    /**
     * Whether or not the device admin is currently active.
     */
    final boolean isActiveAdmin() {
        // Queried in onActivityCreated and in every fragment onResume, so mAdminActive follows
        // activation or removal done outside these screens.
        return mDPM.isAdminActive(mDeviceAdminSample);
    }





    /**
     * Receiver that the system calls back as this app's device admin. Its ComponentName is built
     * in onCreate and in onPasswordExpiring.
     */
    public static class DeviceAdminSampleReceiver extends DeviceAdminReceiver {
        void showToast(Context context, String msg) {
            context.getString(R.string.admin_receiver_status, msg);
        }
        
        @Override
        public void onEnabled(Context context, Intent intent) {
            showToast(context, context.getString(R.string.admin_receiver_status_enabled));
        }
        
        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            // The returned text is shown by the system as a warning when the user asks to
            // deactivate this admin.
            return context.getString(R.string.admin_receiver_status_disable_warning);
        }
        
        @Override
        public void onDisabled(Context context, Intent intent) {
        }
        
        @Override
        public void onPasswordChanged(Context context, Intent intent) {
        }

        @Override
        public void onPasswordFailed(Context context, Intent intent) {
        }

        @Override
        public void onPasswordSucceeded(Context context, Intent intent) {
        }

        @Override
        public void onPasswordExpiring(Context context, Intent intent) {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            // Expiry time in epoch milliseconds for this admin. A negative delta means the expiry
            // is already past; for example an expiry 1,000 ms before now gives delta -1,000, so
            // expired is true and the "past" string is chosen.
            long expr = dpm.getPasswordExpiration(
                    new ComponentName(context, DeviceAdminSampleReceiver.class));
            long delta = expr - System.currentTimeMillis();
            boolean expired = delta < 0L;
            String message = context.getString(expired ?
                    R.string.expiration_status_past : R.string.expiration_status_future);
            showToast(context, message);
            Log.v(TAG, message);
        }
    }
    
	 /**
	  * 86,400,000 ms per day. This fits in int, so the int multiplication does not overflow before
	  * the result is widened to long.
	  */
	 private final static long MS_PER_DAY = 24 * 3600 * 1000;
	 private final static long MS_PER_HOUR = 3600 * 1000;
	 private final static long MS_PER_MINUTE = 60 * 1000;

    /**
     * Breaks a non-negative duration into days, hours and minutes and drops leftover seconds. For
     * example 90,061,000 ms gives 1 day, then the remainder 3,661,000 gives 1 hour, then the
     * remainder 61,000 gives 1 minute, and the final 1 second is dropped. Callers pass Math.abs of
     * a signed difference.
     */
    private static String timeToDaysMinutesSeconds(Context context, long timeout) {
        long days = timeout / MS_PER_DAY;
        timeout = timeout % MS_PER_DAY;
        long hours = timeout / MS_PER_HOUR;
        timeout = timeout % MS_PER_HOUR;
        long minutes = timeout / MS_PER_MINUTE;
      return context.getString(R.string.status_days_hours_minutes, days, hours, minutes);
    }

    private static boolean alertIfMonkey(Context context, int stringId) {
        // While the UI exerciser monkey is driving the device, a dialog is shown instead.
        // Returning true tells the caller to skip the password, lock, wipe or encryption action it
        // guards.
        if (ActivityManager.isUserAMonkey()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(stringId);
            builder.setPositiveButton(R.string.monkey_ok, null);
            builder.show();
            return true;
        }
        return false;
    }
	
	/**
	 * Any broadcast reaching this receiver closes the enclosing activity. The onReceive parameter
	 * named context hides the static field of the same name.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	Log.i("BroadcastReceiver", "mDeviceAdminSample");
	DeviceAdminSample.this.finish();
	}
  };
  
/**
 * Relaunches the settings activity with "setpassword" set to "no", so onCreate re-runs theme
 * selection and shows the normal screen. Callers finish their own activity right after calling
 * this, which replaces the old instance. FLAG_ACTIVITY_NEW_TASK is needed because the static
 * context is not an Activity.
 */
private static void Reload() {   
   	Intent i= new Intent(context, DeviceAdminSample.class);
	i.putExtra("setpassword", "no");
	i.putExtra("password", "");
	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(i);  
    }



    /**
     * Edits the password history length and the expiration timeout for this admin, and shows how
     * long remains until the password expires.
     */
    public static class ExpirationFragment extends AdminSampleFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        private PreferenceCategory mExpirationCategory;
        private EditTextPreference mHistory;
        private EditTextPreference mExpirationTimeout;
        private PreferenceScreen mExpirationStatus;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.device_admin_expiration);
            // Keys must exist in device_admin_expiration, or the casts succeed on null and the
            // listener setup that follows throws.
            mExpirationCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_EXPIRATION);
            mHistory = (EditTextPreference) findPreference(KEY_HISTORY);
            mExpirationTimeout = (EditTextPreference) findPreference(KEY_EXPIRATION_TIMEOUT);
            mExpirationStatus = (PreferenceScreen) findPreference(KEY_EXPIRATION_STATUS);
            mHistory.setOnPreferenceChangeListener(this);
            mExpirationTimeout.setOnPreferenceChangeListener(this);
            mExpirationStatus.setOnPreferenceClickListener(this);
        }
        
        @Override
        public void onResume() {
            super.onResume();
            // The category follows admin state, since the policy setters this screen calls need
            // this component to be an active admin.
            mExpirationCategory.setEnabled(mAdminActive);
        }
        
        @Override
        protected void reloadSummaries() {
            super.reloadSummaries();
            // Passing null asks the manager for the value aggregated over all active admins, which
            // fills the "global" half of the summary.
            int local = mDPM.getPasswordHistoryLength(mDeviceAdminSample);
            int global = mDPM.getPasswordHistoryLength(null);
            mHistory.setSummary(localGlobalSummary(local, global));
            // Convert from mSec to min
            long localLong = mDPM.getPasswordExpirationTimeout(mDeviceAdminSample) / 60000L;
            long globalLong = mDPM.getPasswordExpirationTimeout(null) / 60000L;
            mExpirationTimeout.setSummary(localGlobalSummary(localLong, globalLong));
            // Days left till password will expire
            String expirationStatus = getExpirationStatus();
            mExpirationStatus.setSummary(expirationStatus);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Already handled by the base fragment
            if (super.onPreferenceChange(preference, newValue)) {
                return true;
            }
            // Empty input returns false, which rejects the edit and keeps the old text. A
            // non-numeric string shows a warning toast, but value stays 0 and is still passed to
            // the matching setter below.
            String valueString = (String) newValue;
            if (TextUtils.isEmpty(valueString)) {
                return false;
            }
            int value = 0;
            try {
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException nfe) {
                String warning = mActivity.getString(R.string.number_format_warning, valueString);
                Toast.makeText(mActivity, warning, Toast.LENGTH_SHORT).show();
            }
            if (preference == mHistory) {
                mDPM.setPasswordHistoryLength(mDeviceAdminSample, value);
            } else if (preference == mExpirationTimeout) {
                // Minutes become milliseconds in long arithmetic. For example 40,000 minutes gives
                // 2,400,000,000 ms, which exceeds the int range and would overflow without the L
                // suffix.
                mDPM.setPasswordExpirationTimeout(mDeviceAdminSample, value * 60000L);
            }
            // Summaries are refreshed before returning true, which lets the preference store the
            // new text.
            reloadSummaries();
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Already handled by the base fragment
            if (super.onPreferenceClick(preference)) {
                return true;
            }
            // Got a click on the "Days left till password will expire"
            if (preference == mExpirationStatus) {
                // Recomputed on each click because the remaining time shrinks between visits to
                // this screen.
                String expirationStatus = getExpirationStatus();
                mExpirationStatus.setSummary(expirationStatus);
                return true;
            }
            return false;
        }        
        
        /**
         * Examine current expiration status and generates printable string
         * @return Expiration status as a string 
         */
        private String getExpirationStatus() {
            // An expiration of 0 means no expiry is set. Otherwise now is subtracted and the sign
            // picks the "future" or "past" string. For example, an expiry two hours ahead leaves
            // 7,200,000 ms, which formats as 0 days, 2 hours, 0 minutes with the future string.
            long localExpiration = mDPM.getPasswordExpiration(mDeviceAdminSample);
            long globalExpiration = mDPM.getPasswordExpiration(null);
            String local, global;
            long now = System.currentTimeMillis();
            // Calculate expiration status for local admin
            if (localExpiration == 0) {
                local = mActivity.getString(R.string.expiration_status_none);
            } else {
                localExpiration -= now;
                String dms = timeToDaysMinutesSeconds(mActivity, Math.abs(localExpiration));
                if (localExpiration >= 0) {
                    local = mActivity.getString(R.string.expiration_status_future, dms);
                } else {
                    local = mActivity.getString(R.string.expiration_status_past, dms);
                }
            }
            // Now similar calculation for global admin
            if (globalExpiration == 0) {
                global = mActivity.getString(R.string.expiration_status_none);
            } else {
                globalExpiration -= now;
                String dms = timeToDaysMinutesSeconds(mActivity, Math.abs(globalExpiration));
                if (globalExpiration >= 0) {
                    global = mActivity.getString(R.string.expiration_status_future, dms);
                } else {
                    global = mActivity.getString(R.string.expiration_status_past, dms);
                }
            }
            // Both halves are merged through the same local/global format that localGlobalSummary
            // uses.
            return mActivity.getString(R.string.status_local_global, local, global);
        }
    }
    
    
    /**
     * Toggles the storage-encryption requirement for this admin and starts the system encryption
     * flow when that flow is supported.
     */
    public static class EncryptionFragment extends AdminSampleFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private PreferenceCategory mEncryptionCategory;
        private CheckBoxPreference mRequireEncryption;
        private PreferenceScreen mActivateEncryption;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.device_admin_encryption);
            mEncryptionCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_ENCRYPTION);
            mRequireEncryption = (CheckBoxPreference) findPreference(KEY_REQUIRE_ENCRYPTION);
            mActivateEncryption = (PreferenceScreen) findPreference(KEY_ACTIVATE_ENCRYPTION);
            mRequireEncryption.setOnPreferenceChangeListener(this);
            mActivateEncryption.setOnPreferenceClickListener(this);
        }
        
        @Override
        public void onResume() {
            super.onResume();
            mEncryptionCategory.setEnabled(mAdminActive);
            // The checkbox is re-read from the manager on each resume rather than trusting the
            // stored preference value.
            mRequireEncryption.setChecked(mDPM.getStorageEncryption(mDeviceAdminSample));
        }

        @Override
        protected void reloadSummaries() {
            super.reloadSummaries();
            boolean local = mDPM.getStorageEncryption(mDeviceAdminSample);
            boolean global = mDPM.getStorageEncryption(null);
            mRequireEncryption.setSummary(localGlobalSummary(local, global));
            // Get current status and tweak summary in the "Current Status"
            int deviceStatusCode = mDPM.getStorageEncryptionStatus();
            String deviceStatus = statusCodeToString(deviceStatusCode);
            String status = mActivity.getString(R.string.status_device_encryption, deviceStatus);
            mActivateEncryption.setSummary(status);
        }
        
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (super.onPreferenceChange(preference, newValue)) {
                return true;
            }
            if (preference == mRequireEncryption) {
                // A CheckBoxPreference delivers its new state as a Boolean, so the cast holds for
                // mRequireEncryption.
                boolean newActive = (Boolean) newValue;
                mDPM.setStorageEncryption(mDeviceAdminSample, newActive);
                reloadSummaries();
            }
            // Every preference that reaches this point returns true, so the new value is kept even
            // when no branch matched.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (super.onPreferenceClick(preference)) {
                return true;
            }
            if (preference == mActivateEncryption) {
                // Inside the monkey guard, an unsupported device gets an explanatory dialog. Any
                // other status opens the system encryption activity for a result.
                if (!alertIfMonkey(mActivity, R.string.monkey_encryption)) {
                    // Check to see if encryption is even supported
                    if (mDPM.getStorageEncryptionStatus() ==
                            DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {   
                        // Not supported - warn and return
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(R.string.encryption_not_supported);
                        builder.setPositiveButton(R.string.encryption_not_supported_ok, null);
                        builder.show();
                    } else {
                        // Supported - launch the activity
                        Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
                        startActivityForResult(intent, REQUEST_CODE_START_ENCRYPTION);
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        
        private String statusCodeToString(int newStatusCode) {
            // Codes other than the four listed keep the "unknown" string.
            int newStatus = R.string.encryption_status_unknown;
            switch (newStatusCode) {
                case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                    newStatus = R.string.encryption_status_inactive;
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                    newStatus = R.string.encryption_status_unsupported;
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                    newStatus = R.string.encryption_status_activating;
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                    newStatus = R.string.encryption_status_active;
                    break;
            }
            return mActivity.getString(newStatus);
        }
    }


    /**
     * Holds the checkbox that turns this app's device admin on or off.
     */
    public static class GeneralFragment extends AdminSampleFragment
            implements Preference.OnPreferenceChangeListener{
	    private CheckBoxPreference mEnableCheckbox;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);        
	        addPreferencesFromResource(R.xml.device_admin_general);
	        mEnableCheckbox = (CheckBoxPreference) findPreference(KEY_ENABLE_ADMIN);
	        mEnableCheckbox.setOnPreferenceChangeListener(this);
	    }
	    @Override
	    public void onResume() {
	        super.onResume();
	        // The checkbox is set from the live admin state on each resume, since activation
	        // completes in the system's own screen, outside this fragment.
	        mEnableCheckbox.setChecked(mAdminActive);
	        enableDeviceCapabilitiesArea(mAdminActive);
	    }

	    /**
	     * Same request as the activity's enableAdmin, but it takes the explanation text from
	     * mActivity.
	     */
	    public void enableAdmin () {
		    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
		    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mActivity.getString(R.string.add_admin_extra_app_text));
		    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);		
    }

        int createKeyguardDisabledFlag() {
            int flag = 0;
            return flag;
        }
	    
	    @Override
	    public boolean onPreferenceChange(Preference preference, Object newValue) {
	        if (super.onPreferenceChange(preference, newValue)) {
	            return true;
	        }
	        // Preferences other than the checkbox, and not handled by the base class, return false
	        // here.
	        if (preference != mEnableCheckbox) {
	            return false;
	        }
	        boolean value = (Boolean) newValue;
	        if (preference == mEnableCheckbox) {
	            // Only a change that differs from the actual admin state does anything, so
	            // re-ticking an already active box is a no-op.
	            if (value != mAdminActive) {
	                if (value) {
	                    // Admin is currently not active, so request activation.
	                    Log.i("deviceadmin", "preference changed: ");
	                    // Builds the same activation intent as enableAdmin. The box is ticked
	                    // later by onResume once the admin is really active.
	                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
	                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
	                            mActivity.getString(R.string.add_admin_extra_app_text));
	                    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
	                    // Return false - don't update checkbox until we're really active
	                    return false;
	                } else {
	                    // Deactivation happens at once. mAdminActive is cleared locally, and false
	                    // is passed to H.SaveBoolean under "autolock", the key of the autolock
	                    // checkbox, whose enable path requires an active admin.
	                    mDPM.removeActiveAdmin(mDeviceAdminSample);
	                    enableDeviceCapabilitiesArea(false);
	                    mAdminActive = false;
	                    H.SaveBoolean(DeviceAdminSample.context, "autolock", false);
	                } 
	            }
	        }
	        return true;
	    }

	    @Override
	    protected void reloadSummaries() {
	        super.reloadSummaries();
	    }

	    private void enableDeviceCapabilitiesArea(boolean enabled) {
	    }
    }
    

    /**
     * Sets the screen-lock timeout and the failed-attempt limit, and offers "lock now" and the two
     * data entries guarded by confirmation dialogs.
     */
    public static class LockWipeFragment extends AdminSampleFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        
        private PreferenceCategory mLockWipeCategory;
        private EditTextPreference mMaxTimeScreenLock;
        private EditTextPreference mMaxFailures;
        private PreferenceScreen mLockScreen;
        private PreferenceScreen mWipeData;
        private PreferenceScreen mWipeAppData;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.device_admin_lock_wipe);
            mLockWipeCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_LOCK_WIPE);
            mMaxTimeScreenLock = (EditTextPreference) findPreference(KEY_MAX_TIME_SCREEN_LOCK);
            mMaxFailures = (EditTextPreference) findPreference(KEY_MAX_FAILS_BEFORE_WIPE);
            mLockScreen = (PreferenceScreen) findPreference(KEY_LOCK_SCREEN);
            mWipeData = (PreferenceScreen) findPreference(KEY_WIPE_DATA);
            mWipeAppData = (PreferenceScreen) findPreference(KEY_WIP_DATA_ALL);
            mMaxTimeScreenLock.setOnPreferenceChangeListener(this);
            mMaxFailures.setOnPreferenceChangeListener(this);
            mLockScreen.setOnPreferenceClickListener(this);
            mWipeData.setOnPreferenceClickListener(this);
            mWipeAppData.setOnPreferenceClickListener(this);
        }
        
        @Override
        public void onResume() {
            super.onResume();
            // The category follows admin state, since lockNow and the setters used here need an
            // active admin.
            mLockWipeCategory.setEnabled(mAdminActive);
        }

        @Override
        protected void reloadSummaries() {
            super.reloadSummaries();
            // Convert from mSec to min
            long localLong = mDPM.getMaximumTimeToLock(mDeviceAdminSample) / 60000L;
            long globalLong = mDPM.getMaximumTimeToLock(null) / 60000L;
            mMaxTimeScreenLock.setSummary(localGlobalSummary(localLong, globalLong));
            int local = mDPM.getMaximumFailedPasswordsForWipe(mDeviceAdminSample);
            int global = mDPM.getMaximumFailedPasswordsForWipe(null);
            mMaxFailures.setSummary(localGlobalSummary(local, global));
        }
        
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Already handled by the base fragment
            if (super.onPreferenceChange(preference, newValue)) {
                return true;
            }
            String valueString = (String) newValue;
            if (TextUtils.isEmpty(valueString)) {
                return false;
            }
            int value = 0;
            try {
                // Parsing follows the same pattern as ExpirationFragment. Empty input is rejected,
                // and unparsable input toasts a warning and then applies 0.
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException nfe) {
                String warning = mActivity.getString(R.string.number_format_warning, valueString);
                Toast.makeText(mActivity, warning, Toast.LENGTH_SHORT).show();
            }
            if (preference == mMaxTimeScreenLock) {
                // Minutes entered are stored as milliseconds; for example 5 becomes 300,000.
                mDPM.setMaximumTimeToLock(mDeviceAdminSample, value * 60000L);
            } else if (preference == mMaxFailures) {
                // Under the monkey the method returns true before the setter, so the preference
                // keeps the new text while no policy is applied.
                if (alertIfMonkey(mActivity, R.string.monkey_wipe_data)) {
                    return true;
                }
                mDPM.setMaximumFailedPasswordsForWipe(mDeviceAdminSample, value);
            }
            reloadSummaries();
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Already handled by the base fragment
            if (super.onPreferenceClick(preference)) {
                return true;
            }
            if (preference == mLockScreen) {
                if (alertIfMonkey(mActivity, R.string.monkey_lock_screen)) {
                    return true;
                }
                // Locks the screen at once through the device policy manager.
                mDPM.lockNow();
                return true;
            }
            // Both entries go through the same prompt. The flag is true only for the entry keyed
            // KEY_WIP_DATA_ALL.
            if (preference == mWipeData || preference == mWipeAppData) {
                if (alertIfMonkey(mActivity, R.string.monkey_wipe_data)) {
                    return true;
                }
                promptForRealDeviceWipe(preference == mWipeAppData);
                return true;
            }
            return false;
        }        
        
        /**
         * Shows two confirmation dialogs in a row. Only the positive button of the second dialog
         * runs the Wiper body, and either negative button just dismisses its dialog.
         */
        private void promptForRealDeviceWipe(final boolean wipeAllData) {
            class Wiper extends Thread {
                private Context mContext;
                public Wiper(Context context) {
                    mContext = context;
                }
                public void run() {
                    boolean initialValue = false;
                    // Sets the camera-disabled policy for this admin and then sets it back to
                    // initialValue, which is false.
                    mDPM.setCameraDisabled(mDeviceAdminSample, true);
                    mDPM.setCameraDisabled(mDeviceAdminSample, initialValue);
                }
            }
            
            final DeviceAdminSample activity = mActivity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.wipe_warning_first);
            
            builder.setPositiveButton(R.string.wipe_warning_first_ok, 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Show a final warning
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setMessage(R.string.wipe_warning_second);
                            builder.setPositiveButton(R.string.wipe_warning_second_ok, 
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) 
                                        {
                                            // run() is called directly rather than start(), so the
                                            // body executes on the UI thread inside the click
                                            // handler.
                                            Wiper wiper = new Wiper(activity);
                                            wiper.run();
                                        }
                            });
                            builder.setNegativeButton(R.string.wipe_warning_second_no, null);
                            builder.show();
                        }
            });
            builder.setNegativeButton(R.string.wipe_warning_first_no, null);
            builder.show();
        }
    }

    
    /**
     * Edits the password quality and the per-character-class minimums for this admin, and shows
     * each one beside its aggregate value.
     */
    public static class QualityFragment extends AdminSampleFragment
            implements Preference.OnPreferenceChangeListener {
        
        private PreferenceCategory mQualityCategory;
        private ListPreference mPasswordQuality;
        private EditTextPreference mMinLength;
        private EditTextPreference mMinLetters;
        private EditTextPreference mMinNumeric;
        private EditTextPreference mMinLowerCase;
        private EditTextPreference mMinUpperCase;
        private EditTextPreference mMinSymbols;
        private EditTextPreference mMinNonLetter;
        
        /**
         * Parallel to mPasswordQualityValueStrings and to R.array.password_qualities: index i in
         * each refers to the same quality. The leading 0 is
         * DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED.
         */
        final int[] mPasswordQualityValues = { 0, 
                DevicePolicyManager.PASSWORD_QUALITY_SOMETHING,
                DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
                DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC,
                DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC,
                DevicePolicyManager.PASSWORD_QUALITY_COMPLEX };
        final String[] mPasswordQualityValueStrings = { 
                String.valueOf(0),
                String.valueOf(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING),
                String.valueOf(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC),
                String.valueOf(DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC),
                String.valueOf(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC),
                String.valueOf(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) };        
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.device_admin_quality);
            mQualityCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_QUALITY);
            mPasswordQuality = (ListPreference) findPreference(KEY_QUALITY);
            mMinLength = (EditTextPreference) findPreference(KEY_MIN_LENGTH);
            mMinLetters = (EditTextPreference) findPreference(KEY_MIN_LETTERS);
            mMinNumeric = (EditTextPreference) findPreference(KEY_MIN_NUMERIC);
            mMinLowerCase = (EditTextPreference) findPreference(KEY_MIN_LOWER_CASE);
            mMinUpperCase = (EditTextPreference) findPreference(KEY_MIN_UPPER_CASE);
            mMinSymbols = (EditTextPreference) findPreference(KEY_MIN_SYMBOLS);
            mMinNonLetter = (EditTextPreference) findPreference(KEY_MIN_NON_LETTER);
            mPasswordQuality.setOnPreferenceChangeListener(this);
            mMinLength.setOnPreferenceChangeListener(this);
            mMinLetters.setOnPreferenceChangeListener(this);
            mMinNumeric.setOnPreferenceChangeListener(this);
            mMinLowerCase.setOnPreferenceChangeListener(this);
            mMinUpperCase.setOnPreferenceChangeListener(this);
            mMinSymbols.setOnPreferenceChangeListener(this);
            mMinNonLetter.setOnPreferenceChangeListener(this);
            // Tweak list preference in a bit more complex way.
            mPasswordQuality.setEntryValues(mPasswordQualityValueStrings);
        }
        
        @Override
        public void onResume() {
            super.onResume();
            mQualityCategory.setEnabled(mAdminActive);
        }
        
        protected void reloadSummaries() {
            super.reloadSummaries();
            // Both quality constants are mapped to labels through qualityValueToString before they
            // are formatted.
            int quality = mDPM.getPasswordQuality(mDeviceAdminSample);
            int globalQuality = mDPM.getPasswordQuality(null);
            mPasswordQuality.setSummary(localGlobalSummary(
                    qualityValueToString(quality), qualityValueToString(globalQuality)));
            // Local minimum
            int local = mDPM.getPasswordMinimumLength(mDeviceAdminSample);
            int global = mDPM.getPasswordMinimumLength(null);
            mMinLength.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumLetters(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumLetters(null);
            mMinLetters.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumNumeric(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumNumeric(null);
            mMinNumeric.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumLowerCase(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumLowerCase(null);
            mMinLowerCase.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumUpperCase(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumUpperCase(null);
            mMinUpperCase.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumSymbols(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumSymbols(null);
            mMinSymbols.setSummary(localGlobalSummary(local, global));
            local = mDPM.getPasswordMinimumNonLetter(mDeviceAdminSample);
            global = mDPM.getPasswordMinimumNonLetter(null);
            mMinNonLetter.setSummary(localGlobalSummary(local, global));
        }
        
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Already handled by the base fragment
            if (super.onPreferenceChange(preference, newValue)) {
                return true;
            }
            String valueString = (String) newValue;
            if (TextUtils.isEmpty(valueString)) {
                return false;
            }
            int value = 0;
            try {
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException nfe) {
                String warning = mActivity.getString(R.string.number_format_warning, valueString);
                Toast.makeText(mActivity, warning, Toast.LENGTH_SHORT).show();
            }
            if (preference == mPasswordQuality) {
                // The parsed value is already a DevicePolicyManager quality constant, because the
                // entry values hold those constants as text.
                mDPM.setPasswordQuality(mDeviceAdminSample, value);
            } else if (preference == mMinLength) {
                mDPM.setPasswordMinimumLength(mDeviceAdminSample, value);
            } else if (preference == mMinLetters) {
                mDPM.setPasswordMinimumLetters(mDeviceAdminSample, value);
            } else if (preference == mMinNumeric) {
                mDPM.setPasswordMinimumNumeric(mDeviceAdminSample, value);
            } else if (preference == mMinLowerCase) {
                mDPM.setPasswordMinimumLowerCase(mDeviceAdminSample, value);
            } else if (preference == mMinUpperCase) {
                mDPM.setPasswordMinimumUpperCase(mDeviceAdminSample, value);
            } else if (preference == mMinSymbols) {
                mDPM.setPasswordMinimumSymbols(mDeviceAdminSample, value);
            } else if (preference == mMinNonLetter) {
                mDPM.setPasswordMinimumNonLetter(mDeviceAdminSample, value);
            }
            reloadSummaries();
            return true;
        }
        
        private String qualityValueToString(int quality) {
            // Linear search in mPasswordQualityValues. The matching index selects the label from
            // the string array, so the array must have at least as many items as the table.
            for (int i = 0; i < mPasswordQualityValues.length; i++) {
                if (mPasswordQualityValues[i] == quality) {
                    String[] qualities = mActivity.getResources().getStringArray(
                            R.array.password_qualities);
                    return qualities[i];
                }
            }
            // Values not in the table are shown in hex; for example 255 gives "(0xff)".
            return "(0x" + Integer.toString(quality, 16) + ")";
        }
    }

    /**
     * Base for every settings fragment. It links each screen to the activity's policy manager and
     * admin component and handles the app's own preferences, many of which exist only on some
     * screens.
     */
    public static class AdminSampleFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener,
            Preference.OnPreferenceClickListener {
        
        /**
         * Set from MainActivity.context in onActivityCreated, not from this fragment's own
         * activity. Many H calls and startActivity calls below use it.
         */
        Context context;

        /**
         * Copied from the hosting activity in onActivityCreated. mAdminActive is refreshed again
         * on each onResume.
         */
        protected DeviceAdminSample mActivity;
        protected DevicePolicyManager mDPM;
        protected ComponentName mDeviceAdminSample;
        protected boolean mAdminActive;
        private PreferenceScreen mSetPassword;
        private PreferenceScreen prefdateval;
        private PreferenceScreen prefversion;
        private PreferenceScreen changelog;
        private PreferenceScreen downloadlastversion;
        private PreferenceScreen enablenotifaccess;
        private PreferenceScreen apptocontrol;
        private PreferenceScreen pref_key_category_remoterun;
        private PreferenceScreen pref_key_category_medi;
        private PreferenceScreen pref_key_category_History;
        private PreferenceScreen pref_key_category_0;
        private PreferenceScreen linkpref;
        private PreferenceScreen clockpref;
        private PreferenceScreen notifsettings;
        private PreferenceScreen uipref;
        private PreferenceScreen pref_key_callforward;
        private PreferenceScreen apptonotif;
        private PreferenceScreen mContact;
        private PreferenceScreen smspref;
        private PreferenceScreen customcolors;
        private PreferenceScreen Notifdatecustomcolornophoto;
        private PreferenceScreen Notifindexcustomcolornophoto;
        private PreferenceScreen Notifbgd2customcolornophoto;
        private PreferenceScreen Notifbgdcustomcolornophoto;
        private PreferenceScreen Notiftextcustomcolornophoto;
        private PreferenceScreen Notiftitlecustomcolornophoto;
        private PreferenceScreen selectclock;
        private PreferenceScreen infohelp;
        /**
         * Static, so it holds whatever the most recent fragment found under KEY_RESET_PASSWORD,
         * which may be null on screens without that key.
         */
        private static EditTextPreference mResetPassword;
        private ListPreference EmailForPush;
        private ListPreference listtextsize;
        private ListPreference devicetype;
        private ListPreference notiftextcolornophoto;

        private EditTextPreference mEmail;
        private ListPreference mEmail2;
        private EditTextPreference leashtime;
        private EditTextPreference autolockcode;
        /**
         * Static like mResetPassword. getEmail writes mLocalName from its dialog callback, after
         * the fragment that set it may have gone.
         */
        private static EditTextPreference mLocalName;
	    private static EditTextPreference mLinkName;
        private EditTextPreference LinkNumber;

        
        private CheckBoxPreference boldfont;
        private CheckBoxPreference lowbatt;
        private CheckBoxPreference ringsyncin;
        private CheckBoxPreference nighttheme;
        private CheckBoxPreference layout2x2;
        private CheckBoxPreference usewhitebgd;
        private CheckBoxPreference showclockbackground;
        private CheckBoxPreference enablesystemetimesyncicon;
        private SwitchPreference enablesystemetimesync;
        private SwitchPreference enableswapp;
        private CheckBoxPreference enablecontactinfosync;
        private CheckBoxPreference showsettingsicons;
        private CheckBoxPreference timesynctimezone; 
        private CheckBoxPreference autolock;
        private CheckBoxPreference showsecond;
        private CheckBoxPreference showsecondsmooth;
        private CheckBoxPreference showseconddef;
        private CheckBoxPreference btcom;
        private CheckBoxPreference pushcom;
        private CheckBoxPreference smscom;
        private CheckBoxPreference CallNotificationEnable;
        private CheckBoxPreference SMSForwardingEnable;
        private CheckBoxPreference watchsim;
        private CheckBoxPreference acraenable;
        private CheckBoxPreference showclockatstartup;
        private ListPreference clockdelta1;
        private ListPreference clockdelta2;
        private ListPreference clockdeltaosd;
        /**
         * Default SharedPreferences of context. The btcom setup writes "btcom" through it with
         * commit.
         */
        SharedPreferences preferences;
        private CheckBoxPreference ShowClockAtStartup;
        private PreferenceScreen systemtime;
        private PreferenceScreen appnotifsettingswhatsapp;
        private PreferenceScreen runwizard;
        private PreferenceScreen remoteinstall;
        private PreferenceScreen btleashpref;
        private PreferenceScreen forgetbtdevice;
      
        /**
         * Parsed from the "devicetype" value. 0 and 1 each remove a different set of entries, and
         * -1 is used when reading throws NullPointerException.
         */
        private static int role;
        private GcmUtil gcmUtil;
        
        private PreferenceScreen notifcontactpref;
        private PreferenceScreen notifbehaviourpref;
        private PreferenceScreen notifuipref;
        private PreferenceScreen appnotifsettings;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view =  super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Runs after the subclass onCreate has loaded its XML, so the findPreference calls
            // below see that screen's entries.
            super.onActivityCreated(savedInstanceState);
		    
            context=MainActivity.context;
            // A non-numeric "devicetype" value throws NumberFormatException, which this catch does
            // not handle.
            try {
			role=Integer.parseInt(H.ReadString(context, "devicetype", "-1"));
            }    
            catch(NullPointerException e) {  
            	Log.e("DeviceAdminSample", "error info", e);
            	role=-1;
            } 
            // The manager is read from the activity's static field, so onCreate must already have
            // set it.
            mActivity = (DeviceAdminSample) getActivity();
            mDPM = DeviceAdminSample.mDPM;
            mDeviceAdminSample = mActivity.mDeviceAdminSample;
            mAdminActive = mActivity.isActiveAdmin();
		    preferences = PreferenceManager.getDefaultSharedPreferences(context);  
		    localName =	H.ReadString(context, "LocalName", "");
		    showclockbackground = (CheckBoxPreference) findPreference(KEY_SHOWCLOCKBACKGROUND);
		    enablecontactinfosync = (CheckBoxPreference) findPreference("enablecontactinfosync");
		    ringsyncin= (CheckBoxPreference) findPreference("ringsyncin");
		    lowbatt= (CheckBoxPreference) findPreference("lowbatt");
		    showsettingsicons = (CheckBoxPreference) findPreference("showsettingsicons");
		    acraenable = (CheckBoxPreference) findPreference("acra.enable");
		    showsecond = (CheckBoxPreference) findPreference("showsecond");
		    showsecondsmooth = (CheckBoxPreference) findPreference("showsecondsmooth");
		    showseconddef = (CheckBoxPreference) findPreference("showseconddef");
		    btcom = (CheckBoxPreference) findPreference("btcom");
		    pushcom = (CheckBoxPreference) findPreference("pushcom");
		    smscom = (CheckBoxPreference) findPreference("smscom");
  		    mResetPassword = (EditTextPreference) findPreference(DeviceAdminSample.KEY_RESET_PASSWORD);
		    mEmail = (EditTextPreference) findPreference(KEY_EMAILFORPUSH);
		    mEmail2 = (ListPreference) findPreference(KEY_EMAILFORPUSH + "2");
		    mLocalName = (EditTextPreference) findPreference(DeviceAdminSample.KEY_LOCALNAME);
	            mLinkName = (EditTextPreference) findPreference(DeviceAdminSample.KEY_LINKNAME);
  		    mSetPassword = (PreferenceScreen) findPreference(DeviceAdminSample.KEY_SET_PASSWORD);
  		    downloadlastversion= (PreferenceScreen) findPreference("downloadlastversion");
  		    selectclock = (PreferenceScreen) findPreference(KEY_SELECTCLOCK);	  	
  		    changelog = (PreferenceScreen) findPreference("changelog");		
  		    pref_key_callforward = (PreferenceScreen) findPreference("pref_key_callforward");			  			  	
  		    enablenotifaccess = (PreferenceScreen) findPreference(KEY_ENABLENOTIFACCESS);			
  		    apptonotif = (PreferenceScreen) findPreference(KEY_APPTONOTIF);			
  		    apptocontrol = (PreferenceScreen) findPreference(KEY_APPTOCONTROL);
  		    mContact =(PreferenceScreen) findPreference(KEY_CONTACT);
	  	    smspref = (PreferenceScreen) findPreference("smspref");
  		    prefversion = (PreferenceScreen) findPreference("prefversion");
  		    prefdateval = (PreferenceScreen) findPreference("prefdateval");
  		    linkpref = (PreferenceScreen) findPreference("linkpref");
  		    clockpref = (PreferenceScreen) findPreference("clockpref");
  		    notifsettings = (PreferenceScreen) findPreference("notifsettings");
  		    uipref = (PreferenceScreen) findPreference("uipref");
  		    pref_key_category_medi = (PreferenceScreen) findPreference("pref_key_category_medi");
  		    pref_key_category_History = (PreferenceScreen) findPreference("pref_key_category_History");
  		    pref_key_category_0 = (PreferenceScreen) findPreference("pref_key_category_0");
  		    infohelp = (PreferenceScreen) findPreference("infohelp");
  		    runwizard = (PreferenceScreen) findPreference("runwizard");
  		    remoteinstall = (PreferenceScreen) findPreference("remoteinstall");
  		    pref_key_category_remoterun = (PreferenceScreen) findPreference("pref_key_category_remoterun");
  		    btleashpref  = (PreferenceScreen) findPreference("btleashpref");
  		    forgetbtdevice  = (PreferenceScreen) findPreference("forgetbtdevice");
  		    autolock = (CheckBoxPreference) findPreference("autolock");
  		  
  		    layout2x2 = (CheckBoxPreference) findPreference("layout2x2");
  		    ShowClockAtStartup = (CheckBoxPreference) findPreference("ShowClockAtStartup");
  		    nighttheme = (CheckBoxPreference) findPreference("nighttheme");
  		    usewhitebgd = (CheckBoxPreference) findPreference("usewhitebgd");
  		    timesynctimezone= (CheckBoxPreference) findPreference("syncwithtimezone");
  		    enablesystemetimesyncicon= (CheckBoxPreference) findPreference("enablesystemetimesyncicon");
  		    boldfont= (CheckBoxPreference) findPreference("boldfont");
  		    showclockatstartup  = (CheckBoxPreference) findPreference("showclockatstartup");
  		    CallNotificationEnable = (CheckBoxPreference) findPreference("CallNotificationEnable");
  		    SMSForwardingEnable= (CheckBoxPreference) findPreference("SMSForwardingEnable");
  		    watchsim = (CheckBoxPreference) findPreference("watchsim");

  		    autolockcode = (EditTextPreference) findPreference("autolockcode"); 
		    leashtime = (EditTextPreference) findPreference("leashtime"); 
  		    LinkNumber = (EditTextPreference) findPreference("LinkNumber"); 
  		    listtextsize = (ListPreference) findPreference("listtextsize"); 
	            enablesystemetimesync = (SwitchPreference) findPreference("enablesystemetimesync");
	            enableswapp = (SwitchPreference) findPreference("enableswapp");
	            clockdelta1 = (ListPreference) findPreference("clockdelta1");
	            clockdelta2 = (ListPreference) findPreference("clockdelta2");
	            clockdeltaosd = (ListPreference) findPreference("clockdeltaosd");
	            notiftextcolornophoto = (ListPreference) findPreference("notiftextcolornophoto"); 

	            devicetype = (ListPreference) findPreference("devicetype"); 
	            systemtime  = (PreferenceScreen) findPreference("systemtime");
	            appnotifsettingswhatsapp = (PreferenceScreen) findPreference("appnotifsettingswhatsapp");
	            Notiftextcustomcolornophoto = (PreferenceScreen) findPreference("Notiftextcustomcolornophoto");
	            Notiftitlecustomcolornophoto = (PreferenceScreen) findPreference("Notiftitlecustomcolornophoto");
	            Notifbgdcustomcolornophoto = (PreferenceScreen) findPreference("Notifbgdcustomcolornophoto");
	            Notifdatecustomcolornophoto = (PreferenceScreen) findPreference("Notifdatecustomcolornophoto");
	            Notifindexcustomcolornophoto = (PreferenceScreen) findPreference("Notifindexcustomcolornophoto");
	            Notifbgd2customcolornophoto = (PreferenceScreen) findPreference("Notifbgd2customcolornophoto");
	            customcolors = (PreferenceScreen) findPreference("customcolors");
	            notifcontactpref = (PreferenceScreen) findPreference("notifcontactpref");
	            notifbehaviourpref = (PreferenceScreen) findPreference("notifbehaviourpref");
	            notifuipref = (PreferenceScreen) findPreference("notifuipref");
	            appnotifsettings = (PreferenceScreen) findPreference("appnotifsettings");
	            
	            // role 0 gets the "master" summary; any other value, including -1, gets the
	            // "companion" summary.
	            if(role==0)
	            	devicetype.setSummary(getString(R.string.setasmaster));
	            else
	            	devicetype.setSummary(getString(R.string.setascompanion));
		
		    prefversion.setSummary(H.ReadString(context, "Version", ""));
		    prefversion.setOnPreferenceClickListener(this);
		    // The prefversion click handler counts taps under "nbclickhack", so clearing it here
		    // restarts the count each time the screen is built.
		    H.SaveInt(context, "nbclickhack", 0);
			prefdateval.setSummary(H.ReadString(context, "EndTrialDate", ""));
			// Smaller icons on small screens
			int tailleicon=256;
			// Icons are 64 px when "maxscreensize" is below 340 and 256 px otherwise. The default
			// of 256 keeps large icons when nothing is stored.
			if(H.ReadInt(context, "maxscreensize", 256)<340){
				tailleicon=64;	
			}
			Drawable icon= H.getRealDrawableFromTheme(context, "settingsswapp", tailleicon,tailleicon);
			// Bounds are set to the drawable's intrinsic size, so its drawn area matches the size
			// it reports.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			// Icons are attached only while "showsettingsicons" is true, and it defaults to true.
			// Turning the option off finishes the screen so the next build skips this block.
			if(H.ReadBoolean(context, "showsettingsicons", true)){
				enableswapp.setIcon(icon);
				linkpref.setIcon(H.getRealDrawableFromTheme(context, "settingslink", tailleicon,tailleicon));
				clockpref.setIcon(H.getRealDrawableFromTheme(context, "settingsclock", tailleicon,tailleicon));
				acraenable.setIcon(H.getRealDrawableFromTheme(context, "settingscrashreports", tailleicon,tailleicon));
				ShowClockAtStartup.setIcon(H.getRealDrawableFromTheme(context, "settingslockscreen", tailleicon,tailleicon));
				uipref.setIcon(H.getRealDrawableFromTheme(context, "settingsuisettings", tailleicon,tailleicon));
				notifsettings.setIcon(H.getRealDrawableFromTheme(context, "settingsnotifications", tailleicon,tailleicon));
				btleashpref.setIcon(H.getRealDrawableFromTheme(context, "settingsvirtualleash", tailleicon,tailleicon));
				ringsyncin.setIcon(H.getRealDrawableFromTheme(context, "settingsringsync", tailleicon,tailleicon));
				pref_key_callforward.setIcon(H.getRealDrawableFromTheme(context, "settingscallforward", tailleicon,tailleicon));
				pref_key_category_remoterun.setIcon(H.getRealDrawableFromTheme(context, "settingsremoterunapp", tailleicon,tailleicon));
				pref_key_category_medi.setIcon(H.getRealDrawableFromTheme(context, "settingsmusicplayer", tailleicon,tailleicon));
				pref_key_category_History.setIcon(H.getRealDrawableFromTheme(context, "settingshistory", tailleicon,tailleicon));
				lowbatt.setIcon(H.getRealDrawableFromTheme(context, "settingslowbat", tailleicon,tailleicon));
				pref_key_category_0.setIcon(H.getRealDrawableFromTheme(context, "settingsremotelock", tailleicon,tailleicon));
				infohelp.setIcon(H.getRealDrawableFromTheme(context, "settingsinfohelp", tailleicon,tailleicon));
				btcom.setIcon(H.getRealDrawableFromTheme(context, "settingsbt", tailleicon,tailleicon));
				pushcom.setIcon(H.getRealDrawableFromTheme(context, "settingspush", tailleicon,tailleicon));
				smscom.setIcon(H.getRealDrawableFromTheme(context, "settingssms", tailleicon,tailleicon));
				selectclock.setIcon(H.getRealDrawableFromTheme(context, "settingsclock", tailleicon,tailleicon));
				apptonotif.setIcon(H.getRealDrawableFromTheme(context, "submenu", tailleicon,tailleicon));
				apptocontrol.setIcon(H.getRealDrawableFromTheme(context, "submenu", tailleicon,tailleicon));
				clockdelta1.setIcon(H.getRealDrawableFromTheme(context, "clockdelta1", tailleicon,tailleicon));
				clockdelta2.setIcon(H.getRealDrawableFromTheme(context, "clockdelta2", tailleicon,tailleicon));
				clockdeltaosd.setIcon(H.getRealDrawableFromTheme(context, "clockdeltaosd", tailleicon,tailleicon));
				systemtime.setIcon(H.getRealDrawableFromTheme(context, "clocksync2", tailleicon,tailleicon));
				notifcontactpref.setIcon(H.getRealDrawableFromTheme(context, "camera", tailleicon,tailleicon));
				appnotifsettingswhatsapp.setIcon(H.getRealDrawableFromTheme(context, "whatsapp", tailleicon,tailleicon));
				}
			
            // For role 0 some entries are removed from their categories by key. When "watchsim" is
            // false (default true), the call-forward and SMS entries are removed too, so each of
            // those category keys must exist in the XML.
            if(role==0) {
				PreferenceCategory interditcategory = (PreferenceCategory) findPreference("pref_key_category");
				interditcategory.removePreference(ShowClockAtStartup);
				interditcategory.removePreference(pref_key_category_History);
				if(!H.ReadBoolean(context, "watchsim", true)){
					interditcategory.removePreference(pref_key_callforward);	
					interditcategory = (PreferenceCategory) findPreference("pref_key_category_3");
					interditcategory.removePreference(smscom);	
					interditcategory = (PreferenceCategory) findPreference("pref_key_category_33");
					interditcategory.removePreference(smspref);	
				}
				interditcategory = (PreferenceCategory) findPreference("pref_key_category_333");
				interditcategory.removePreference(systemtime);
				interditcategory.removePreference(showclockatstartup);
				interditcategory = (PreferenceCategory) findPreference("notifsettingscat");
				interditcategory.removePreference(notifbehaviourpref);
				interditcategory.removePreference(notifuipref);
				interditcategory.removePreference(appnotifsettings);
		    }
			// For role 1 the remote-run, media and remote-lock entries and several notification
			// options are removed. Call-forward and the SMS entries are removed only when
			// H.IsSimReady returns false.
			if(role==1){
				PreferenceCategory interditcategory = (PreferenceCategory) findPreference("pref_key_category");
				interditcategory.removePreference(pref_key_category_remoterun);
				interditcategory.removePreference(pref_key_category_medi);
				interditcategory.removePreference(pref_key_category_0);		
				if(!H.IsSimReady(context))
				interditcategory.removePreference(pref_key_callforward);
				interditcategory = (PreferenceCategory) findPreference("notifsettingscat");
				interditcategory.removePreference(CallNotificationEnable);	
				interditcategory.removePreference(SMSForwardingEnable);	
				interditcategory.removePreference(enablenotifaccess);	
				interditcategory.removePreference(apptonotif);	
				interditcategory.removePreference(enablecontactinfosync);
				interditcategory = (PreferenceCategory) findPreference("btleashprefcat");
				interditcategory.removePreference(autolockcode);	
		  
				interditcategory = (PreferenceCategory) findPreference("pref_key_category_3");
				if(!H.IsSimReady(context))
					interditcategory.removePreference(smscom);	
				interditcategory = (PreferenceCategory) findPreference("pref_key_category_33");
				interditcategory.removePreference(watchsim);	
				if(!H.IsSimReady(context))
				interditcategory.removePreference(smspref);	
		
				}

			// When time sync is stored as on but ShellInterface.isSuAvailable returns false, the
			// dependent options are disabled and their summaries switch to root-only texts.
			// onPreferenceChange repeats this block when the switch changes.
			if(H.ReadBoolean(context, "enablesystemetimesync", false)){
				if(!ShellInterface.isSuAvailable()){
					timesynctimezone.setEnabled(false);
					enablesystemetimesyncicon.setEnabled(false);
					enablesystemetimesyncicon.setSummaryOff(getString(R.string.rootonlyfeature));
					timesynctimezone.setSummaryOn(getString(R.string.rootonlyfeature));
					timesynctimezone.setSummaryOff(getString(R.string.rootonlyfeature));
					enablesystemetimesync.setSummaryOff(R.string.yourdeviceisnotrooted);
				}
			}
			enablesystemetimesync.setOnPreferenceChangeListener(this);
		
		
		// Without a newer version flagged, only a summary is set and no click listener is
		// attached. The click handler also re-checks the flag before opening the download.
		if(!H.ReadBoolean(context, "newswappversionavailable", false))
		      downloadlastversion.setSummary(getString(R.string.yourhavethemostrecentversion));
        else 	
        	downloadlastversion.setOnPreferenceClickListener(this);
		layout2x2.setOnPreferenceChangeListener(this);
		nighttheme.setOnPreferenceChangeListener(this);
		showsettingsicons.setOnPreferenceChangeListener(this);
		enablecontactinfosync.setOnPreferenceChangeListener(this);
		
		Notiftextcustomcolornophoto.setOnPreferenceClickListener(this);
		Notiftitlecustomcolornophoto.setOnPreferenceClickListener(this);
		Notifbgdcustomcolornophoto.setOnPreferenceClickListener(this);
		Notifdatecustomcolornophoto.setOnPreferenceClickListener(this);
		Notifindexcustomcolornophoto.setOnPreferenceClickListener(this);
		Notifbgd2customcolornophoto.setOnPreferenceClickListener(this);
		runwizard.setOnPreferenceClickListener(this);
		remoteinstall.setOnPreferenceClickListener(this);
		
		{
			// The custom-colors entry always gets a red-to-blue diagonal swatch with 15 px corners
			// and a 2 px gray stroke.
			Drawable vgd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {Color.RED,Color.BLUE});      
			((GradientDrawable) vgd).setCornerRadius(15f);
			((GradientDrawable) vgd).setStroke(2, Color.GRAY);
			customcolors.setIcon(vgd);
		}
		
		// A stored color of 0 is treated as unset and gets no swatch. Because of this, fully
		// transparent black cannot be shown as a chosen color.
		if(H.ReadInt(context, "Notiftextcustomcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notiftextcustomcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notiftextcustomcolornophoto.setIcon(vgd2);
		}
		
		if(H.ReadInt(context, "Notiftitlecustomcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notiftitlecustomcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notiftitlecustomcolornophoto.setIcon(vgd2);
		}
		
		if(H.ReadInt(context, "Notifbgdcustomcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notifbgdcustomcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notifbgdcustomcolornophoto.setIcon(vgd2);
		}
		
		if(H.ReadInt(context, "Notifdatecustomcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notifdatecustomcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notifdatecustomcolornophoto.setIcon(vgd2);
		}
		
		if(H.ReadInt(context, "Notifindexcustomcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notifindexcustomcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notifindexcustomcolornophoto.setIcon(vgd2);
		}
		
		if(H.ReadInt(context, "Notifbgd2customcolornophoto", 0)!=0){
			Drawable vgd2 = new GradientDrawable();      
			((GradientDrawable) vgd2).setColor(H.ReadInt(context, "Notifbgd2customcolornophoto", 0));
			((GradientDrawable) vgd2).setCornerRadius(15f);
			((GradientDrawable) vgd2).setStroke(2, Color.GRAY);
			Notifbgd2customcolornophoto.setIcon(vgd2);
		}
		
		LinkNumber.setOnPreferenceChangeListener(this); 
		forgetbtdevice.setOnPreferenceClickListener(this);

    	// Only one of the two email entries stays. If H.getUserEmail gives an empty string, the
    	// free-text mEmail is kept and the list is removed; otherwise mEmail2 is filled with the
    	// same array as entries and values, and mEmail is removed.
    	PreferenceCategory interditcategory = (PreferenceCategory) findPreference("pref_key_category");
    	if(H.getUserEmail(context).equals("")) {
             mEmail.setOnPreferenceChangeListener(this);
             mEmail.setSummary(H.getEmailPush(context));
             if(H.ReadBoolean(context, "showsettingsicons", true)){
             mEmail.setIcon(H.getRealDrawableFromTheme(context, "settingsregistration", tailleicon,tailleicon));
       	 }
             interditcategory.removePreference(mEmail2);
    	} 
    	else {
            mEmail2.setOnPreferenceChangeListener(this);
            mEmail2.setSummary(H.getEmailPush(context));
            mEmail2.setEntries(H.getUserEmailListasStringList(context));
            mEmail2.setEntryValues(H.getUserEmailListasStringList(context));
            if(H.ReadBoolean(context, "showsettingsicons", true)){
            	mEmail2.setIcon(H.getRealDrawableFromTheme(context, "settingsregistration", tailleicon,tailleicon));
            }
            interditcategory.removePreference(mEmail);
    	}

		// Push sync cannot be turned on until H.isPushDataValid accepts the stored push settings;
		// its off-summary says so.
		if (!H.isPushDataValid(context)){
    		pushcom.setEnabled(false);
    		pushcom.setSummaryOff(getString(R.string.enterpushinfofirst));
    	}
    	// SMS sync stays disabled until a "LinkNumber" value exists. The LinkNumber change handler
    	// enables it again.
    	if(H.ReadString(context, "LinkNumber", "").equals("")){
    		smscom.setEnabled(false);
    		smscom.setSummaryOff(getString(R.string.pleaseenteryourlinkeddevicenumberinsettings));
    	}
        else{
        	smscom.setEnabled(true);
        }

                    // Null checks are needed from here on because this method runs on every
                    // subclass screen, and most of these keys exist only on the general screen.
                    if (mResetPassword != null)
                            mResetPassword.setOnPreferenceChangeListener(this);
                    if (showsecondsmooth != null)
                            showsecondsmooth.setOnPreferenceChangeListener(this);
                    if (usewhitebgd != null)
                            usewhitebgd.setOnPreferenceChangeListener(this);
                    if (showclockbackground != null)
                            showclockbackground.setOnPreferenceChangeListener(this);
                    if (btcom != null){
                            btcom.setOnPreferenceChangeListener(this); 
                            // The "btcom" value read through H (default true) is copied into the
                            // checkbox and committed to the default SharedPreferences. The
                            // checkbox and that store then agree before any listener fires.
                            if(H.ReadBoolean(context, "btcom", true)){
                        			Preference connectionPref = findPreference("btcom");
                        			((CheckBoxPreference) connectionPref).setChecked(true);
                    				SharedPreferences.Editor editor = preferences.edit() ;  
                                	editor.putBoolean("btcom", Boolean.valueOf(true));
                                	editor.commit();
                                	btcom.setChecked(true);
                            }
                            else {
                        			Preference connectionPref = findPreference("btcom");
                        			((CheckBoxPreference) connectionPref).setChecked(false);
                    				SharedPreferences.Editor editor = preferences.edit() ;  
                                	editor.putBoolean("btcom", Boolean.valueOf(false));
                                	editor.commit();
                                	btcom.setChecked(false);
                            }
                 }        
                    if (smscom != null)
            			smscom.setOnPreferenceChangeListener(this);
                    if (listtextsize != null)
            			listtextsize.setOnPreferenceChangeListener(this);
                    if (pushcom != null)
                            pushcom.setOnPreferenceChangeListener(this);
                    if (ShowClockAtStartup != null)
            			ShowClockAtStartup.setOnPreferenceChangeListener(this);
                    if (autolock != null) {
            				autolock.setOnPreferenceChangeListener(this);
            				// islock is true when no auto-lock code is stored. With the box
            				// unchecked as well, the code entry shows a hint instead of a value.
            				// The non-short-circuit & evaluates both sides.
            				boolean islock = H.ReadString(context, "autolockcode", "").equals("");
                            if (!autolock.isChecked() & islock)
                            autolockcode.setSummary("You need to Enable Admin Mode bellow");  
                    }
                    if (autolockcode != null) {
                            autolockcode.setOnPreferenceChangeListener(this);
                            // The stored code is shown as the summary when the autolock box is
                            // absent or checked, or when a code exists.
                            if (autolock == null || autolock.isChecked() || !H.ReadString(getActivity(), "autolockcode", "").equals(""))
                            autolockcode.setSummary(H.ReadString(getActivity(), "autolockcode", ""));    
                    }
                    if (leashtime != null) {
                            leashtime.setOnPreferenceChangeListener(this);
                            leashtime.setSummary(H.ReadString(getActivity(), "leashtime", ""));    
                    }
                    H.MyLog(context, islogenabled, "H.getUserEmail(context)", H.getUserEmail(context));
                    H.MyLog(context, islogenabled, "H.getEmailPush(context)", H.getEmailPush(context));
                    if (mLocalName != null){
                            mLocalName.setOnPreferenceChangeListener(this);
                            mLocalName.setSummary(H.ReadString(getActivity(), "LocalName", ""));   
                    }
            		if (mLinkName != null){
                            mLinkName.setOnPreferenceChangeListener(this);
                            mLinkName.setSummary(H.ReadString(getActivity(), "LinkName", ""));    
            		}
                    if (showclockbackground != null)
                            showclockbackground.setOnPreferenceChangeListener(this);
                    if (mSetPassword != null)
                            mSetPassword.setOnPreferenceClickListener(this);
                    if (changelog != null)
                            changelog.setOnPreferenceClickListener(this);
                    if (pref_key_callforward != null)
                            pref_key_callforward.setOnPreferenceClickListener(this);
                    if (selectclock != null)
                            selectclock.setOnPreferenceClickListener(this);
                    if (enablenotifaccess != null)
                            enablenotifaccess.setOnPreferenceClickListener(this);
                    if (apptonotif != null)
                            apptonotif.setOnPreferenceClickListener(this);
                    if (apptocontrol != null)
                            apptocontrol.setOnPreferenceClickListener(this);
                    if (mContact != null)
                            mContact.setOnPreferenceClickListener(this);
	        
        }
        
        /**
         * Lists account names of type "com.google" in a dialog built on MainActivity.ctx. A tap
         * stores that name as "EmailForPush", calls the registration and user-check helpers,
         * restores mLocalName from localName, relaunches settings through Reload and finishes this
         * activity.
         */
        public void getEmail() {
		      AccountManager manager = AccountManager.get(context); 
		      Account[] accounts = manager.getAccountsByType("com.google"); 
		 
		      // Declared final so the item-click listener can read the tapped position's name from
		      // it.
		      final ArrayList<String> gUsernameList = new ArrayList<String>();
		      gUsernameList.clear();
		      for (Account account : accounts) { 
		            gUsernameList.add(account.name);
		      }
		    	  
		      AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.ctx);
		      builder.setTitle(R.string.selectemailforregistration);
		      ListView lv = new ListView(context);
		      ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, gUsernameList);
 		      lv.setAdapter(adapter);  
		 
		      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    		  H.SaveString(context, "EmailForPush", gUsernameList.get(position));
				      H.registerPush(context);
				      H.checkUser(context);
				      H.SaveBoolean(context, "checkuserrequested", true);
				      mLocalName.setText(localName);
				      DeviceAdminSample.Reload();
				      DeviceAdminSample.AdminSampleFragment.this.getActivity().finish();
		          }
		      });
		 
		      builder.setView(lv); 
		      final Dialog dialog = builder.create();
		      dialog.show();
		}

        @Override
        public void onResume() {
            super.onResume();
            // Refreshed before reloadSummaries so subclass summaries and enabled states reflect
            // admin changes made in the system screen.
            mAdminActive = mActivity.isActiveAdmin();
            reloadSummaries();
            // Enable or disable reset password options
            if (mResetPassword != null)
                mResetPassword.setEnabled(mAdminActive);
        }
        
        /**
         * Used by subclasses to generate a "local / global" summary string
         * @param local Formattable item which shows locally-set data
         * @param global Formattable item which shows global (max or min)
         */
        protected String localGlobalSummary(Object local, Object global) {
            // Fills both arguments into one format string; for example local 4 and global 6 give
            // that string with 4 and 6 in place.
            return getString(R.string.status_local_global, local, global);
        }

        /**
         * Override in subclass to update the status summaries every time the 
         * screen regains focus.
         */
        protected void reloadSummaries() {
            
        }
        
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Each branch tests a possibly null field by identity, because a field is null on
            // screens that lack its key. Returning true lets the preference store the new value,
            // and the final false lets a subclass handle the change.
            if (showsecondsmooth != null && preference == showsecondsmooth) {
                return true;
            }
            // Any new link number, even an empty one, re-enables SMS sync at once.
            if (LinkNumber != null && preference == LinkNumber) {
                	smscom.setEnabled(true);
                    return true;
            }
            if (enablecontactinfosync != null && preference == enablecontactinfosync) {
            	// Turning contact sync on asks MainActivity to process local contacts when the
            	// "LocalContacts.db" file is missing, or when H.getAllConctactLocal returns an
            	// empty list.
            	if((Boolean) newValue){
                	File LocalContacts=context.getDatabasePath("LocalContacts.db");
            		if(!LocalContacts.exists())
            			MainActivity.askToProcessLocalsContacts();
            	    else {
	                    H.MyLog(context, DeviceAdminSample.islogenabled, "List test", "List test2");
            	    	List<ContactLocal> ClientContactLocaldblist=H.getAllConctactLocal(context);	
            	    	if(ClientContactLocaldblist.size()==0)
            				MainActivity.askToProcessLocalsContacts();
            	    }
            	}
                return true;
            }
            if (layout2x2 != null && preference == layout2x2) {
          		// The main activity is notified through H, started in a new task and shown, and
          		// this settings screen is closed so the layout change applies there.
          		H.SendIntentToMain(context, 11, 0);
    			Intent i= new Intent(context, MainActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
    			getActivity().finish(); 
                return true;
            }
            if (notiftextcolornophoto != null && preference == notiftextcolornophoto) {
               // Choosing value "2" while the five checked custom-color keys are all 0 shows a
               // toast saying no custom colors are set yet. The value is still accepted.
               if (newValue.toString().equals("2")) { 
            	  boolean accne = H.ReadInt(context, "Notiftextcustomcolornophoto", 0)==0;
            	  boolean atitle = H.ReadInt(context, "Notiftitlecustomcolornophoto", 0)==0;
            	  boolean adate = H.ReadInt(context, "Notifdatecustomcolornophoto", 0)==0;
            	  boolean aindex = H.ReadInt(context, "Notifindexcustomcolornophoto", 0)==0;
            	  boolean abgd = H.ReadInt(context, "Notifbgdcustomcolornophoto", 0)==0;
            	  if(accne&atitle&adate&aindex&abgd)
            		  H.showToastMessageShort(context, R.string.nocustomcolorssetyet);
               }
                return true;
            }
            if (showsettingsicons != null && preference == showsettingsicons) {
            	// Finishing is enough here because the icons are applied only in
            	// onActivityCreated, which runs again on the next visit.
            	getActivity().finish();
                return true;
            }
            if (nighttheme != null && preference == nighttheme) {
          		H.SendIntentToMain(context, 11, 0);
    			Intent i= new Intent(context, MainActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
    			getActivity().finish(); 
                return true;
            }
            if (boldfont != null && preference == boldfont) {
          		H.SendIntentToMain(context, 11, 0);
    			Intent i= new Intent(context, MainActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
    			getActivity().finish(); 
                return true;
            }
            if (enablesystemetimesync != null && preference == enablesystemetimesync) {
				if(!ShellInterface.isSuAvailable()){
					timesynctimezone.setEnabled(false);
					enablesystemetimesyncicon.setEnabled(false);
					enablesystemetimesyncicon.setSummaryOff(getString(R.string.rootonlyfeature));
					timesynctimezone.setSummaryOn(getString(R.string.rootonlyfeature));
					timesynctimezone.setSummaryOff(getString(R.string.rootonlyfeature));
					enablesystemetimesync.setSummaryOff(R.string.yourdeviceisnotrooted);
				}
                return true;
            }
            // H.CheckPush runs first. When "synccomtype" is true (default true), an On or Off
            // action is recorded from the new Boolean.
            if (pushcom != null && preference == pushcom) {
            	H.CheckPush(context);
            			if(H.ReadBoolean(context, "synccomtype", true)){
            				if((Boolean) newValue){
                                Log.i("onPreferenceChange", "PushOn");   
                				H.NewAction(context, "SETTINGS", "", "SyncCom/PushOn");
            				}
            				else{
                                Log.i("onPreferenceChange", "PushOff");   
                				H.NewAction(context, "SETTINGS", "", "SyncCom/PushOff");
            				}
            			}
                return true;
            }
            // Same recording as push, using the SMS labels, and also only while "synccomtype" is
            // true.
            if (smscom != null && preference == smscom) {
    			if(H.ReadBoolean(context, "synccomtype", true)){
    				if((Boolean) newValue)
        				H.NewAction(context, "SETTINGS", "", "SyncCom/SMSOn");
    				else
        				H.NewAction(context, "SETTINGS", "", "SyncCom/SMSOff");
    			}
                return true;
            }
            if (ShowClockAtStartup != null && preference == ShowClockAtStartup) {
				// Turning this on shows a long toast, starts ScreenOnOffService and disables the
				// keyguard. Turning it off re-enables the keyguard through the same
				// H.getKeyguardLock call.
				if((Boolean) newValue){
                    H.showToastMessageLong(context, R.string.dependingonthelocksreenyouuseyoumightneedtodisableit);
					Intent startservice = new Intent(context, ScreenOnOffService.class);
					context.startService(startservice);
					KeyguardManager.KeyguardLock keyguardLock = H.getKeyguardLock(context);
					keyguardLock.disableKeyguard();
				}
				else{
					KeyguardManager.KeyguardLock keyguardLock = H.getKeyguardLock(context);
					keyguardLock.reenableKeyguard();
				}
                return true;
            }
            if (listtextsize != null && preference == listtextsize) {
                 	// Text size and background choice are read only when onCreate picks the theme.
                 	// Reload plus finish therefore rebuilds the screen in the new style.
                 	Reload();
                    getActivity().finish();
               return true;
            }
            if (EmailForPush != null && preference == EmailForPush) {
                Reload();
                getActivity().finish();
            return true;
            }
            if (usewhitebgd != null && preference == usewhitebgd) {
                Reload();
                getActivity().finish();
            return true;
            }
             if (btcom != null && preference == btcom) {
                // Turning Bluetooth on starts BluetoothChatService right away. Turning it off
                // posts a message to the service through H after 1,000 ms on the main-thread
                // handler, once the Off action has been recorded.
                if ((Boolean) newValue)  {
                    Log.i("onPreferenceChange", "set Bluetooth");               
        			if(H.ReadBoolean(context, "synccomtype", true))
        				H.NewAction(context, "SETTINGS", "", "SyncCom/BTOn");
                	Intent service = new Intent(context,BluetoothChatService.class);
                	context.startService(service);
                    Log.i("onPreferenceChange", "BluetoothChatService");
                }
                else {
        			if(H.ReadBoolean(context, "synccomtype", true))
        				H.NewAction(context, "SETTINGS", "", "SyncCom/BTOff");
                    final Handler handler = new Handler();
    				handler.postDelayed(new Runnable() {
    					public void run() {
    						H.SendIntentToService(context, 3, 0);
    					}
    				}, 1000);
                }      
                    return true;
            }
            
            if (mResetPassword != null && preference == mResetPassword) {
                String password = (String) newValue;
                // The typed text becomes the lock password through doResetPassword, and true is
                // returned so the preference stores it as well.
                doResetPassword(password);
                return true;
            }
            if (mLocalName != null && preference == mLocalName) {
                Log.i("mLocalName", localName);
                Log.i("newvalue", (String) newValue);
                localName = (String) newValue;
                // Spaces are removed only to test for blank input; the saved name keeps them. For
                // example "  " becomes "", so a toast asks for a name, the stored and displayed
                // names are cleared, and false rejects the edit.
                String Testsivide=localName.replace(" ","");
                if(Testsivide.length()!=0){
                	email=H.getEmailPush(context);
                	H.SaveString(context, "LocalName", localName);
                	H.registerPush(context);
                }
                else{
                	H.showToastMessageLong(context, R.string.pleaseenteraname);
                	H.SaveString(context, "LocalName", "");
                	mLocalName.setText("");
                	return false;
                }
                return true;
            }
            if (mEmail != null && preference == mEmail) {
            	// Registration runs only when the new address differs from the current one. In
            	// that case the screen is also relaunched through Reload so the email entries are
            	// rebuilt.
            	if(!((String) newValue).equals(H.getEmailPush(context))){
            		H.SaveString(context, "EmailForPush", (String) newValue);
            		H.registerPush(context);
			        H.checkUser(context);
			        H.SaveBoolean(context, "checkuserrequested", true);
			        DeviceAdminSample.Reload();
			        getActivity().finish();
            	}
                return true;
            }
            if (mEmail2 != null && preference == mEmail2) {
                String Testsivide=((String) newValue);
            	// A value without "@" opens H's custom input dialog for "EmailForPush" and closes
            	// this screen. A value with "@" is handled like mEmail.
            	if(Testsivide.contains("@")) {
                	if(!((String) newValue).equals(H.getEmailPush(context))){
                		H.SaveString(context, "EmailForPush", (String) newValue);
                		H.registerPush(context);
		                H.checkUser(context);
		                H.SaveBoolean(context, "checkuserrequested", true);
		                DeviceAdminSample.Reload();
		                getActivity().finish();
                	}
            	}
            	else {
                	        H.showCustomdDialog (context, getString(R.string.pleaseenteryouremail), "EmailForPush", 32);
                	        getActivity().finish();
            	}
                return true;
            }
    		if (mLinkName != null && preference == mLinkName) {
                // A blank link name is rejected and its text cleared. A non-blank name passes an
                // empty string to H.SaveString for "remoteregid" before it is accepted.
                String Testsivide=((String) newValue).replace(" ","");
                if(Testsivide.length()==0){
                	H.showToastMessageLong(context, R.string.pleaseenteraname);
                	mLinkName.setText("");
                	return false;
                }
            	else {
                    H.SaveString(context, "remoteregid", "");
            	}
                return true;
            }
            if (autolockcode != null && preference == autolockcode) {
                return true;
            }
            if (showclockbackground != null && preference == showclockbackground) {
                H.SendIntentToMain(context, 9, 0);
                Log.i("showclockbackground", "showclockbackground");
                return true;
            }
            if (leashtime != null && preference == leashtime) {
                return true;
            }
            if (autolock != null && preference == autolock) {
				boolean value = (Boolean) newValue;
				// The reminder toast shows when the box is currently unchecked and no code is
				// stored, which is the moment the user is turning it on without a code.
				boolean islock = H.ReadString(context, "autolockcode", "").equals("");
                if(!autolock.isChecked() & islock)
	              H.showToastMessageLong(context, R.string.dontforgettosetautolockpassword);
            	if(value) {
            		Log.i("test", "test");
            		// Enabling without an active admin opens the activation prompt and returns
            		// false, so the box stays unchecked. The user must tick it again once the
            		// admin is active.
            		if(!mAdminActive){	
            			Log.i("test", "test2");
            			Log.i("deviceadmin", "preference changed: ");
            			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
            			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mActivity.getString(R.string.add_admin_extra_app_text));
            			startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
            			return false;
            		}
        	    }
            return true;
            }
            return false;
        }

        private void doResetPassword(String newPassword) {
            // Under the monkey nothing happens. Otherwise the password is set for this admin and a
            // dialog shows the new password in its message.
            if (!alertIfMonkey(mActivity, R.string.monkey_reset_password)) {
                mDPM.resetPassword(newPassword, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                String message = mActivity.getString(R.string.reset_password_warning, newPassword);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.reset_password_ok, null);
                builder.show();
            }
        }


        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Opens the system screen for choosing a new lock password. It checks the password
            // against the quality rules set on the other screens.
            if (mSetPassword != null && preference == mSetPassword) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
    			startActivity(intent);
                return true;
            }
            if (runwizard != null && preference == runwizard) {
    			Intent i= new Intent(context, WizardPager.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
                return true;
            }
            if ((Notiftextcustomcolornophoto != null) && (preference == Notiftextcustomcolornophoto)) {
            	// The swatches are drawn only in onActivityCreated, so after a color is picked the
            	// message explains that the icon updates on the next visit. "#FFFFFF" is the value
            	// passed to H.setElementColor together with each key.
            	H.setElementColor(context, "Notiftextcustomcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((Notiftitlecustomcolornophoto != null) && (preference == Notiftitlecustomcolornophoto)) {
                H.setElementColor(context, "Notiftitlecustomcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((Notifbgdcustomcolornophoto != null) && (preference == Notifbgdcustomcolornophoto)) {
            	H.setElementColor(context, "Notifbgdcustomcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((Notifdatecustomcolornophoto != null) && (preference == Notifdatecustomcolornophoto)) {
            	H.setElementColor(context, "Notifdatecustomcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((Notifindexcustomcolornophoto != null) && (preference == Notifindexcustomcolornophoto)) {
            	H.setElementColor(context, "Notifindexcustomcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((Notifbgd2customcolornophoto != null) && (preference == Notifbgd2customcolornophoto)) {
            	H.setElementColor(context, "Notifbgd2customcolornophoto","#FFFFFF");
                H.messageInfo(MainActivity.ctx, R.string.information, R.string.colorshowninsettingswillbeupdatedatnextaccess, "colorshowninsettingswillbeupdatedatnextaccess");
                return true;
            } 
            if ((prefversion != null) && (preference == prefversion)) {
        		if(H.ReadInt(context, "nbclickhack", 0)==6) {
            		// Deliberate crash after repeated taps on the version entry
            		String[] test = null;
            		test[2] = "Error";
        		}
        		else
              	   H.SaveInt(context, "nbclickhack", H.ReadInt(context, "nbclickhack", 0)+1);
                return true;
            } 
            if ((forgetbtdevice != null) && (preference == forgetbtdevice)) {
            	// Forgetting the device sends a request to the service through H, stops
            	// BluetoothChatService, clears the stored "BTMacAdress" and tells the user a new
            	// device can now be paired.
            	H.SendIntentToService(context, 7, 0);
            	Intent service = new Intent(context,BluetoothChatService.class);
            	context.stopService(service);
                H.SaveString(context, "BTMacAdress", "");
                H.showToastMessageLong(context, R.string.youcannowpairanewbtdevice);
                return true;
            } 
            if ((remoteinstall != null) && (preference == remoteinstall)) {
        		            	H.MyLog(context, DeviceAdminSample.islogenabled, "remoteinstall", "remoteinstall");
                        // Opens an email chooser addressed to the push email, with a subject and
                        // an HTML body holding the download link.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",H.getEmailPush(context), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Download SWApp Link");
                        CharSequence txt = Html.fromHtml("<p><b>Download SWApp Link latest APK :</b></p>"+ "<a>https://files.example/data/link.apk</a>");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, txt);
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                return true;
            } 
            if ((downloadlastversion != null) && (preference == downloadlastversion)) {
    			// Re-checks the version flag, because this listener can outlive the state it was
    			// attached under.
    			if(H.ReadBoolean(context, "newswappversionavailable", false)){
    				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/data/link.apk"));
    				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(i);
    			}
                return true;
            } 
            if ((changelog != null) && (preference == changelog)) {
          	  	// Shows the change log in a dialog owned by the current activity.
          	  	ChangeLogDialog _ChangelogDialog = new ChangeLogDialog(getActivity());
            	_ChangelogDialog.show();
                return true;
            } 
            if ((pref_key_callforward != null) && (pref_key_callforward==preference)) {
                Intent settingsActivity = new Intent(context,SettingsActivity.class);
                startActivity(settingsActivity);
                return true;
            } 
            if ((selectclock != null) && (preference == selectclock)) {
        			Intent i= new Intent(MainActivity.mainContext, ClocksList.class);
        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			startActivity(i);
            } 
            if ((enablenotifaccess != null) && (preference == enablenotifaccess)) {
            	// Notification-listener settings exist from API 18. Older devices get a toast
            	// instead, and the NullPointerException catch covers a null
            	// MainActivity.mainContext.
            	int currentapiVersion = Build.VERSION.SDK_INT;
            	if (currentapiVersion >= 18) {
    				Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(i);
    	        	Log.i("currentapiVersion", String.valueOf(currentapiVersion));
    			    }
    			else {
    	        	Log.i("currentapiVersion no", String.valueOf(currentapiVersion));
    	        	try{
    	        		H.showToastMessageLong(MainActivity.mainContext, R.string.notificationlistenerservice);
    	        		}
    	            catch(NullPointerException e) {  
    	                Log.e("DeviceAdminSample", "error info", e);
    	            } 
    			}
                return true;
            } 
            if ((apptonotif != null) && (preference == apptonotif)) {
            	int currentapiVersion = Build.VERSION.SDK_INT;
            	// Same API 18 cutoff as the listener entry. Newer devices open the per-app
            	// notification list with "Action" set to "List".
            	if (currentapiVersion >= 18) {
    				Intent i= new Intent(MainActivity.mainContext, AppToNotify.class);
    				i.putExtra("Action", "List");
    				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(i);
    	        	Log.i("currentapiVersion", String.valueOf(currentapiVersion));
    			    }
    			else {
    	        	Log.i("currentapiVersion no", String.valueOf(currentapiVersion));
    	        	H.showToastMessageLong(MainActivity.mainContext, R.string.notificationlistenerservice);
    			}
                return true;
            } 
            if ((apptocontrol != null) && (preference == apptocontrol)) {
				// Opens the list of apps for remote control with the same "Action" extra. No API
				// check is made here.
				Intent i= new Intent(MainActivity.mainContext, AppToRemoteControl.class);
				i.putExtra("Action", "List");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
                return true;
            } 
            if ((mContact != null) && (preference == mContact)) {
                // Opens an email chooser with a fixed recipient and subject for contacting the
                // developer.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","dev@mail.example" , null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SWApp Link Contact");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                return true;
            } 
            if ((showsecond != null) && (preference == showsecond)) {
          		// Same restart sequence as the layout and theme options, so the main screen
          		// redraws with the new seconds setting.
          		H.SendIntentToMain(context, 11, 0);
    			Intent i= new Intent(context, MainActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
    			getActivity().finish(); 
                return true;
            } 
            // Returning false lets the preference's own click handling continue. For a nested
            // PreferenceScreen that opens its sub-screen.
            return false; 
        }
    }
}
