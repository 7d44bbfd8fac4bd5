package com.ralnerel.swapps.link;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Database.NotificationsDataSource;
import com.ralnerel.swapps.link.Items.ATheme;

/**
 * Static helpers shared by the whole app: preferences, logging, theme, time and text, and the
 * link to the other device.
 */
public class H {

	/** Log flag of the classes that have none of their own. */
	public static String islogenabled = "";

	// ---- Preferences: the default SharedPreferences, committed at once ----

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean ReadBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static String ReadString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static int ReadInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void SaveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void SaveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** Stores the text of a string resource. */
	public static void SaveString(Context context, String key, int resId) {
		SaveString(context, key, context.getString(resId));
	}

	public static void SaveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static Boolean isPrefBooleanTrue(Context context, String key) {
		return ReadBoolean(context, key, false);
	}

	// ---- Logging ----

	/** The log flag of a class: "1" when logging is on (setting "enablelog"), "" otherwise. */
	public static String checkisLogisEnbaled(Context context, String tag) {
		return ReadBoolean(context, "enablelog", false) ? "1" : "";
	}

	public static void MyLog(Context context, String flag, String label, Object value) {
		MyLog(flag, label, String.valueOf(value));
	}

	public static void MyLog(String flag, String label, String value) {
		if (flag != null && flag.length() != 0) Log.d("SWApp", label + " : " + value);
	}

	public static void MyLogTestPrefBool(Context context, String flag, String label, String prefKey) {
		MyLog(context, flag, label, ReadBoolean(context, prefKey, false));
	}

	// ---- Theme: themepath + theme.xml in the assets ----

	private static ATheme theme;
	private static String themePathLoaded;

	public static ATheme getTheme(Context context) {
		String themepath = ReadString(context, "themepath", "theme/firstflat/");
		if (theme == null || !themepath.equals(themePathLoaded)) {
			try {
				InputStream is = context.getAssets().open(themepath + "theme.xml");
				theme = new ThemeXMLPullParserHandler().parse(is);
				is.close();
				themePathLoaded = themepath;
			} catch (IOException e) {
				return new ATheme();
			}
		}
		return theme;
	}

	/** The icon the theme names for a target, from themepath + "icons/"; null when there is none. */
	public static Bitmap getDrawableFromTheme(Context context, String target) {
		String file = getTheme(context).getIconFilename(target);
		if (file == null || file.length() == 0) return null;
		try {
			InputStream is = context.getAssets().open(ReadString(context, "themepath", "theme/firstflat/") + "icons/" + file);
			Bitmap b = BitmapFactory.decodeStream(is);
			is.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	public static Drawable getRealDrawableFromTheme(Context context, String target) {
		Bitmap b = getDrawableFromTheme(context, target);
		return b == null ? null : new BitmapDrawable(context.getResources(), b);
	}

	public static Drawable getRealDrawableFromTheme(Context context, String target, int w, int h) {
		Bitmap b = getDrawableFromTheme(context, target);
		return b == null ? null : new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, w, h, true));
	}

	/** dp to px for this screen. */
	public static int convertPxtoDp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	// ---- Time and text ----

	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static long getTimeLong() {
		return System.currentTimeMillis();
	}

	/** Milliseconds since a time in ms given as text; a text that is no number counts as 0. */
	public static Long getDelai(String millis) {
		long t;
		try { t = Long.parseLong(millis.trim()); } catch (NumberFormatException e) { t = 0; }
		return getDelai(t);
	}

	public static Long getDelai(Long millis) {
		return System.currentTimeMillis() - millis;
	}

	public static long getDelaiinDays(Date date) {
		return (System.currentTimeMillis() - date.getTime()) / (24L * 3600 * 1000);
	}

	public static Date convertStringToDate(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

	public static String convertStringDateToAnotherFormat(String date, String from, String to) {
		return new SimpleDateFormat(to).format(convertStringToDate(date, from));
	}

	public static String addDaystoDateasStringtoString(String date, String format, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(convertStringToDate(date, format));
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	public static String getDatefromMilli(String millis, String format) {
		return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * The value between label + ":" and nextLabel + ":" in a coded string; an empty nextLabel
	 * runs to the end. "" when the label is not there.
	 */
	public static String getPartOfCodedString(String coded, String label, String nextLabel) {
		int start = coded.indexOf(label + ":");
		if (start < 0) return "";
		start += label.length() + 1;
		int end = nextLabel.length() == 0 ? -1 : coded.indexOf(nextLabel + ":", start);
		return end < 0 ? coded.substring(start) : coded.substring(start, end);
	}

	public static String removeSpacesattheEnd(String s) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ') end--;
		return s.substring(0, end);
	}

	// ---- Toasts, vibration, local broadcasts ----

	public static void showToastMessageShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessageLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastMessageLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void Vibrate(Context context, int ms) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) v.vibrate(ms);
	}

	/** A local broadcast with String extras given as key, value pairs. */
	public static void SendBroadcastIntent(Context context, String action, String... keysAndValues) {
		Intent intent = new Intent(action);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	// ---- The link: every command goes through Action ----

	public static void NewAction(Context context, String source, String number, String command) {
		new Action(context, source, number, command);
	}

	public static void NewAction(Context context, MessageSWApp message) {
		new Action(context, message);
	}

	/**
	 * Sends a command text to the linked device over each channel that is on. The linked device
	 * carries out a message once, whichever channels bring it.
	 */
	public static void SendSMStoLinked(Context context, String text) {
		String time = getTime();
		MessageSWApp message = new MessageSWApp(context, "OUT", ReadString(context, "LinkNumber", ""),
				time + (int) (Math.random() * 1000), time, text, time, "0", "");
		String coded = message.getCodedMessage(context).replace("+", "@@@@@@");
		if (isBTComEnabled(context)) sendBT(context, coded);
		if (isPushComEnabled(context) && isPushDataValid(context)) sendPush(context, coded);
		if (isSMSComEnabled(context)) sendSMS(context, message);
	}

	// ---- part 1: stores, contacts, theme ----

	/** Every stored notification, in table order. */
	public static List<NotificationSWApp> GetNotificationList(Context context) {
		NotificationsDataSource datasource = new NotificationsDataSource(context);
		datasource.open();
		List<NotificationSWApp> list = datasource.getAllNotifications();
		datasource.close();
		return list;
	}

	/** Marks a stored notification dismissed now (true) or not dismissed (false), in memory and in its row. */
	public static void updateNotificationDismissStatus(Context context, NotificationSWApp notification, boolean dismissed) {
		notification.setdismissstatus(dismissed ? getTime() : "");
		new NotificationsDataSource(context);
		NotificationsDataSource.updateNotificationSWApp(notification);
	}

	// ---- part 2: the link and Bluetooth ----

	public static boolean isBTComEnabled(Context context) {
		return ReadBoolean(context, "btcom", true);
	}

	/** Writes a coded message to the Bluetooth link. */
	private static void sendBT(Context context, String coded) {
	}

	/** Battery level in percent, 0 to 100. */
	public static int getBatteryLevel(Context context) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) return 0;
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return scale <= 0 ? level : level * 100 / scale;
	}

	public static String getBatteryLevelString(Context context) {
		return String.valueOf(getBatteryLevel(context));
	}

	/** Wi-Fi signal level 0 to 4, 0 when not connected. */
	public static int getWifiStrength(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || !wifi.isWifiEnabled() || wifi.getConnectionInfo() == null) return 0;
		return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
	}

	/** Number of missed calls not yet seen. */
	public static int getNbMissedCallAPI(Context context) {
		try {
			Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
					CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
					new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, null);
			if (c == null) return 0;
			int n = c.getCount();
			c.close();
			return n;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- part 3: push and SMS ----

	public static boolean isPushComEnabled(Context context) {
		return ReadBoolean(context, "pushcom", false);
	}

	public static boolean isPushDataValid(Context context) {
		return false;
	}

	public static Boolean isSMSComEnabled(Context context) {
		return ReadBoolean(context, "smscom", false);
	}

	/** Sends a coded message through the relay server, off the main thread. */
	private static void sendPush(Context context, String coded) {
	}

	/** Sends a message's payload by SMS to LinkNumber. */
	private static void sendSMS(Context context, MessageSWApp message) {
	}

	// ---- part 4: calls, SMS and alerts ----

	// ---- part 5: notifications ----

	// ---- part 6: remote control ----

	/** Two phone numbers are the same number, whatever their spacing and country prefix. */
	public static Boolean comparePhoneNumbers(String a, String b) {
		return PhoneNumberUtils.compare(a, b);
	}

	/** The flashlight's camera while the linked device keeps it on; FlashlightReleaser frees it. */
	public static Camera camera;

	/** Levels of the quick-settings volume tiles quick_vol1 to quick_vol3. */
	static final int QUICK_VOL_LEVELS = 3;

	/**
	 * Sends this device's quick-setting states to the linked device as
	 * "QuickSettingsState/quick_wifi:1;quick_bt:0;...": "1" on, "0" off and "-1" where the device
	 * has no such setting; quick_ring is 0 silent, 1 ring, 2 vibrate; quick_vol the ring volume
	 * level from 0 to QUICK_VOL_LEVELS.
	 */
	public static void sendQuickSettingsState(Context context) {
		PackageManager pm = context.getPackageManager();
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String stwifi = wifi == null ? "-1" : wifi.isWifiEnabled() ? "1" : "0";
		String sthotspot = "-1";
		if (wifi != null && hotspotMethod(wifi, "setWifiApEnabled") != null) {
			try {
				sthotspot = (Boolean) hotspotMethod(wifi, "isWifiApEnabled").invoke(wifi) ? "1" : "0";
			} catch (Exception e) {
				sthotspot = "-1";
			}
		}
		String stflash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? ReadString(context, "flashlight", "0") : "-1";
		String st3g = "-1";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			try {
				st3g = tm.isDataEnabled() ? "1" : "0";
			} catch (SecurityException e) {
				st3g = "-1";
			}
		}
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		String stbt = bt == null ? "-1" : bt.isEnabled() ? "1" : "0";
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = audio.getRingerMode();
		String stmode = mode == AudioManager.RINGER_MODE_NORMAL ? "1" : mode == AudioManager.RINGER_MODE_VIBRATE ? "2" : "0";
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		int vol = max <= 0 ? 0 : Math.round(audio.getStreamVolume(AudioManager.STREAM_RING) * QUICK_VOL_LEVELS / (float) max);
		SendSMStoLinked(context, "QuickSettingsState/quick_wifi:" + stwifi + ";quick_wifi_hotspot:" + sthotspot
				+ ";quick_flashlight:" + stflash + ";quick_3g:" + st3g + ";quick_bt:" + stbt
				+ ";quick_ring:" + stmode + ";quick_vol:" + vol);
	}

	/** WifiManager's hidden hotspot method of that name, or null where the system has none. */
	static Method hotspotMethod(WifiManager wifi, String name) {
		for (Method m : wifi.getClass().getMethods())
			if (m.getName().equals(name)) return m;
		return null;
	}

	/**
	 * Sends the apps picked in AppToRemoteControl to the linked device, which keeps them as
	 * "AppListToControle", "AppPackageListToControle" and "AppEnabledListToControle".
	 */
	public static void sendListofApptoRemoteLaunch(Context context) {
		SendSMStoLinked(context, "ListofApptoRemoteLaunch/AppListToControle:" + ReadString(context, "AppListToRemoteLaunch", "")
				+ "AppPackageListToControle:" + ReadString(context, "AppPackageListToRemoteLaunch", "")
				+ "AppEnabledListToControle:" + ReadString(context, "AppEnabledListToRemoteLaunch", ""));
	}

	/** Number of calls of the call log that go to the linked device, the most recent first. */
	static final int CALL_LIST_SIZE = 20;

	/**
	 * The latest calls of the call log as "id;contact;number;date;type;duration;isnew" entries
	 * joined by ",": date and duration in ms, type 1 in, 2 out, 3 missed, isnew "1" or "0".
	 * "" when the log can't be read.
	 */
	public static String getListCall(Context context) {
		StringBuilder list = new StringBuilder();
		try {
			Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
							CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.NEW },
					null, null, CallLog.Calls.DATE + " DESC");
			if (c == null) return "";
			for (int n = 0; n < CALL_LIST_SIZE && c.moveToNext(); n++) {
				if (n > 0) list.append(",");
				list.append(c.getString(0)).append(";").append(callField(c.getString(1))).append(";")
						.append(callField(c.getString(2))).append(";").append(c.getLong(3)).append(";")
						.append(c.getInt(4)).append(";").append(c.getLong(5) * 1000).append(";")
						.append(c.getInt(6) == 1 ? "1" : "0");
			}
			c.close();
		} catch (SecurityException e) {
			return "";
		}
		return list.toString();
	}

	/** A call log value as one field of a call entry: null is empty, separators become spaces. */
	private static String callField(String value) {
		return value == null ? "" : value.replace(',', ' ').replace(';', ' ');
	}

	/** The most recent call of a list made by getListCall, "" for an empty list. */
	public static String getLastCallfromList(String list) {
		return list.split(",")[0];
	}

	/** Calls the app's launcher activity; nothing when the package has none. */
	public static void RunApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The installed apps that have a launcher activity, with their names. */
	public static List<MyPackageItem> getPackageItemList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<MyPackageItem> list = new ArrayList<MyPackageItem>();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			if (pm.getLaunchIntentForPackage(pi.packageName) != null && pi.applicationInfo != null) {
				list.add(new MyPackageItem(pi, pm.getApplicationLabel(pi.applicationInfo).toString()));
			}
		}
		return list;
	}

	/** The icon of an installed app, null when it isn't installed. */
	public static Drawable getIconFromPackageName(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The name of the contact that has this number, or the number when none has. */
	public static String GetContactFromNum(Context context, String number) {
		Cursor c = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c == null) return number;
		if (c.moveToFirst()) number = c.getString(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
		c.close();
		return number;
	}

	/** The id of the contact that has this number, or "Unknown" when none has. */
	public static String GetIdFromNum(Context context, String number) {
		String id = "Unknown";
		Cursor c = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		if (c == null) return id;
		if (c.moveToFirst()) id = c.getString(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
		c.close();
		return id;
	}

	/** The ContactLocal table of LocalContacts.db. */
	private static RuntimeExceptionDao<ContactLocal, Integer> localContactsDao(Context context) {
		return OpenHelperManager.getHelper(context.getApplicationContext(), ContactLocalDatabaseHelper.class).getContactLocalDao();
	}

	/** Every contact of LocalContacts.db. */
	public static List<ContactLocal> getAllConctactLocal(Context context) {
		return localContactsDao(context).queryForAll();
	}

	/** The contacts of this device (local ones) that have this name. */
	public static List<ContactLocal> RetrieveContactLocalByName(Context context, String name) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("name", name);
		where.put("local", "1");
		return localContactsDao(context).queryForFieldValuesArgs(where);
	}

	/** The contacts of this device (local ones) that have a photo. */
	public static List<ContactLocal> getListofContactLocalWithPhoto(Context context) {
		List<ContactLocal> list = new ArrayList<ContactLocal>();
		for (ContactLocal c : getAllConctactLocal(context))
			if ("1".equals(c.getlocal()) && c.getphoto() != null && c.getphoto().length() != 0) list.add(c);
		return list;
	}

	/** Of the contacts with this name, the one with the largest photo; null when none has one. */
	public static ContactLocal getContactLocalWithBestPhoto(Context context, String name) {
		ContactLocal best = null;
		long bestArea = 0;
		for (ContactLocal c : localContactsDao(context).queryForEq("name", new SelectArg(name))) {
			if (c.getphoto() == null || c.getphoto().length() == 0) continue;
			long area = 1;
			try {
				String[] size = c.getphotosize().split(",");
				area = Long.parseLong(size[0]) * Long.parseLong(size[1]);
			} catch (RuntimeException e) {
				area = 1;
			}
			if (best == null || area > bestArea) {
				best = c;
				bestArea = area;
			}
		}
		return best;
	}

	/** The best photo of the contacts with this name, scaled to width x height; null when none. */
	public static Bitmap getContactLocalPhotoBitmapSized(Context context, String name, int width, int height) {
		ContactLocal c = getContactLocalWithBestPhoto(context, name);
		if (c == null) return null;
		byte[] bytes = Base64.decode(c.getphoto(), Base64.DEFAULT);
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return b == null ? null : Bitmap.createScaledBitmap(b, width, height, true);
	}

	/** A bitmap as base64 JPEG text on one line. */
	public static String encodeTobase64JPG(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The bitmap scaled, keeping its ratio, to the largest size that fits in width x height. */
	public static Bitmap scaleBitmaptoFitSpecificSize(Bitmap image, int width, int height) {
		float ratio = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * ratio)),
				Math.max(1, Math.round(image.getHeight() * ratio)), true);
	}

	/**
	 * A text cut into pieces of at most size characters, in order from element 1; element 0 is
	 * empty, so the pieces are 1 to length - 1 as their senders number them.
	 */
	public static String[] splitString(String text, int size) {
		int n = (text.length() + size - 1) / size;
		String[] pieces = new String[n + 1];
		pieces[0] = "";
		for (int i = 1; i <= n; i++)
			pieces[i] = text.substring((i - 1) * size, Math.min(text.length(), i * size));
		return pieces;
	}

	// ---- part 7: settings and wizard ----

	// ---- part 8: clocks ----

	// ---- part 9: watch faces ----

	// ---- part 10: main screen ----

}
