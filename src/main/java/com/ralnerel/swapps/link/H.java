package com.ralnerel.swapps.link;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockData;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.client.GcmUtil;
import com.ralnerel.swapps.link.client.ServerUtilities;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
		MessageSWApp message = outMessage(context, ReadString(context, "LinkNumber", ""), text);
		String coded = message.getCodedMessage(context).replace("+", "@@@@@@");
		if (isBTComEnabled(context)) sendBT(context, coded);
		if (isPushComEnabled(context) && isPushDataValid(context)) sendPush(context, coded);
		if (isSMSComEnabled(context)) sendSMS(context, message);
	}

	/** A message to send, with a new id made of the time now. */
	private static MessageSWApp outMessage(Context context, String number, String text) {
		String time = getTime();
		return new MessageSWApp(context, "OUT", number, time + (int) (Math.random() * 1000), time, text, time, "0", "");
	}

	// ---- stores, contacts, theme ----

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

	// ---- the link and Bluetooth ----

	public static boolean isBTComEnabled(Context context) {
		return ReadBoolean(context, "btcom", true);
	}

	/** Writes a coded message to the Bluetooth link. */
	private static void sendBT(Context context, String coded) {
		SendIntentStringToService(context, 3, coded);
	}

	/** Bluetooth is on. */
	public static boolean isBtEnabled(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static String getLinkName(Context context) {
		return ReadString(context, "LinkName", "");
	}

	/** An order to BluetoothChatService: local broadcast "BTService" with action and info. */
	public static void SendIntentToService(Context context, int action, int info) {
		Intent intent = new Intent("BTService");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void SendIntentStringToService(Context context, int action, String info) {
		Intent intent = new Intent("BTService");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/** A status for the main screen: local broadcast "BTStatus" with action and info. */
	public static void SendIntentToMain(Context context, int action, int info) {
		Intent intent = new Intent("BTStatus");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * A received payload "id¤time|text" as a message; the end mark § is cut off when the channel
	 * leaves it on, and a payload without id gets the time now as id.
	 */
	public static MessageSWApp ConverttoMessageSWApp(Context context, String transport, String number, String payload, String senderName) {
		String now = getTime();
		String text = payload;
		if (text.endsWith("\u00a7")) text = text.substring(0, text.length() - 1);
		String id = now, time = now;
		int cur = text.indexOf('\u00a4');
		int bar = text.indexOf('|', cur + 1);
		if (cur >= 0 && bar >= 0) {
			id = text.substring(0, cur);
			time = text.substring(cur + 1, bar);
			text = text.substring(bar + 1);
		}
		return new MessageSWApp(context, transport, number == null ? "" : number, id, time, text, now, "0",
				senderName == null ? "" : senderName);
	}

	/** Battery level in percent, 0 to 100. */
	public static int getBatteryLevel(Context context) {
		Intent battery = getBatteryIntent(context);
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

	// ---- push and SMS ----

	public static boolean isPushComEnabled(Context context) {
		return ReadBoolean(context, "pushcom", false);
	}

	/** The push identity is complete: EmailForPush, LocalName and LinkName are not blank. */
	public static boolean isPushDataValid(Context context) {
		return getEmailPush(context).replace(" ", "").length() != 0
				&& ReadString(context, "LocalName", "").replace(" ", "").length() != 0
				&& ReadString(context, "LinkName", "").replace(" ", "").length() != 0;
	}

	public static Boolean isSMSComEnabled(Context context) {
		return ReadBoolean(context, "smscom", false);
	}

	public static String getEmailPush(Context context) {
		return ReadString(context, "EmailForPush", "");
	}

	/**
	 * Registers this device for push as email/LocalName (GcmUtil). A registration id already
	 * stored is kept, unless the name changed since or the self-pings stopped coming back
	 * (PushStatutLocal not 1): then DoRegister makes GcmUtil register again.
	 */
	public static void registerPush(Context context) {
		if (!isPushDataValid(context)) return;
		String name = getEmailPush(context) + "/" + ReadString(context, "LocalName", "");
		if (!name.equals(ReadString(context, "PushRegisteredName", "")) || ReadInt(context, "PushStatutLocal", 1) != 1)
			SaveBoolean(context, "DoRegister", true);
		SaveString(context, "PushRegisteredName", name);
		new GcmUtil(context.getApplicationContext());
	}

	/** The push switch changed: checks the registration. */
	public static void CheckPush(Context context) {
		registerPush(context);
	}

	/** Asks the relay server for the trial; the answer comes back as a FirstInstall push. */
	public static void checkUser(final Context context) {
		toRelay(context, "checkUser", false, new RelayCall() {
			public void call() throws IOException {
				ServerUtilities.checkUser(context);
			}
		});
	}

	public static void sendUserInfo(final Context context) {
		toRelay(context, "sendUserInfo", false, new RelayCall() {
			public void call() throws IOException {
				ServerUtilities.sendUserInfo(context);
			}
		});
	}

	public static void sendUserData(final Context context, final String event, final String value) {
		toRelay(context, "sendUserData", false, new RelayCall() {
			public void call() throws IOException {
				ServerUtilities.sendUserData(context, event, value);
			}
		});
	}

	/**
	 * Pings by push: PingSelf to this device, whose return stamps LastPingSelf, and Ping to the
	 * linked device, whose PingReply stamps LastPing.
	 */
	public static void ping(Context context) {
		pushCommand(context, ReadString(context, "LocalName", ""), "PingSelf");
		pushCommand(context, getLinkName(context), "Ping");
	}

	/** The linked device pinged this one: answer by push. */
	public static void sendPingReply(Context context) {
		pushCommand(context, getLinkName(context), "PingReply");
	}

	/** Called with a new remote battery level while RemoteBatLevel still holds the old one. */
	public static void testIfRemoteBatupdated(Context context, int level) {
		if (ReadInt(context, "RemoteBatLevel", -1) != level) SendIntentToMain(context, 16, 0);
	}

	/** Sends a coded message through the relay server, off the main thread. */
	private static void sendPush(final Context context, final String coded) {
		toRelay(context, "sendPush", true, new RelayCall() {
			public void call() throws IOException {
				ServerUtilities.send2(coded, context);
			}
		});
	}

	/** Sends a message's payload by SMS to LinkNumber, with ¤ written as $$$$$. */
	private static void sendSMS(Context context, MessageSWApp message) {
		String number = ReadString(context, "LinkNumber", "");
		if (number.length() == 0) return;
		sendSMS(number, (message.getId() + "\u00a4" + message.getMessageTime() + "|" + message.getMessageText()).replace("\u00a4", "$$$$$"));
	}

	/** Sends a text by SMS, in several parts when it needs more than one. */
	static void sendSMS(String number, String text) {
		SmsManager sms = SmsManager.getDefault();
		if (SmsMessage.calculateLength(text, false)[0] > 1)
			sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
		else
			sms.sendTextMessage(number, null, text, null, null);
	}

	/** A command sent by push only, to a device of this e-mail, in the envelope of SendSMStoLinked. */
	private static void pushCommand(final Context context, final String toName, String text) {
		final String coded = outMessage(context, "", text).getCodedMessage(context).replace("+", "@@@@@@");
		toRelay(context, text, false, new RelayCall() {
			public void call() throws IOException {
				ServerUtilities.send(context, toName, coded);
			}
		});
	}

	private interface RelayCall {
		void call() throws IOException;
	}

	/** Talks to the relay server one call at a time, off the main thread. */
	private static final ExecutorService relay = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "relay");
			t.setDaemon(true);
			return t;
		}
	});

	private static void toRelay(Context context, final String what, final boolean tellUser, final RelayCall call) {
		final Context app = context.getApplicationContext();
		relay.execute(new Runnable() {
			public void run() {
				try {
					call.call();
				} catch (IOException e) {
					MyLog(checkisLogisEnbaled(app, "H"), what, e.toString());
					if (tellUser) new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							showToastMessageLong(app, R.string.messagecouldnotbesent);
						}
					});
				}
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A diagnostic toast, shown in a test version only (TestVersion). */
	public static void showToastMessageLongTest(Context context, String text) {
		if (ReadBoolean(context, "TestVersion", false)) showToastMessageLong(context, text);
	}

	public static void messageInfo(Context context, int title, int message, String key, boolean withBox, boolean withCancel) {
		if (context != null) messageInfo(context, title, context.getString(message), key, withBox, withCancel);
	}

	/**
	 * An information dialog, unless "don't show again" was ticked for its key. withBox shows that
	 * box, withCancel a Cancel button beside OK. Needs an activity; nothing shows without one.
	 */
	public static void messageInfo(final Context context, int title, String message, final String key, boolean withBox, boolean withCancel) {
		if (context == null || !ReadBoolean(context, key, true)) return;
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		final View layout = LayoutInflater.from(context).inflate(R.layout.checkbox, null);
		final CheckBox dontShowAgain = (CheckBox) layout.findViewById(R.id.skip);
		if (withBox) adb.setView(layout);
		adb.setTitle(title);
		adb.setMessage(message);
		adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dontShowAgain.isChecked()) SaveBoolean(context, key, false);
			}
		});
		if (withCancel) adb.setNegativeButton(android.R.string.cancel, null);
		adb.show();
	}

	// ---- calls, SMS and alerts ----

	/** The camera held while the flashlight is on; FlashlightReleaser's task releases it. */
	public static Camera camera;

	/** SplashScreen with the given screen (its "Action" extra), from outside any activity. */
	static Intent splashIntent(Context context, String action) {
		Intent i = new Intent(context, SplashScreen.class);
		i.putExtra("Action", action);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	/** The help screen: a title and a message over the whole screen. */
	public static void showSplash(Context context, String title, String message) {
		Intent i = splashIntent(context, "showSplash");
		i.putExtra("titre", title);
		i.putExtra("mess", message);
		context.startActivity(i);
	}

	/** Asks for a text of the given InputType, which the screen saves under prefKey. */
	public static void showCustomdDialog(Context context, String message, String prefKey, int inputType) {
		Intent i = splashIntent(context, "CustomDialog");
		i.putExtra("mess", message);
		i.putExtra("varname", prefKey);
		i.putExtra("texttype", String.valueOf(inputType));
		context.startActivity(i);
	}

	/** The largest photo stored for a name in the local-contact database, or null. */
	public static Bitmap getContactLocalPhotoBitmap(Context context, String name) {
		ContactLocalDatabaseHelper helper = new ContactLocalDatabaseHelper(context);
		try {
			String best = "";
			for (ContactLocal c : helper.getContactLocalDao().queryForFieldValuesArgs(Collections.<String, Object> singletonMap("name", name)))
				if (c.getphoto() != null && c.getphoto().length() > best.length()) best = c.getphoto();
			if (best.length() == 0) return null;
			byte[] jpg = Base64.decode(best, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		} catch (RuntimeException e) {
			return null;
		} finally {
			helper.close();
		}
	}

	public static Bitmap getContactLocalPhotoBitmapSized(Context context, String name, int w, int h) {
		Bitmap b = getContactLocalPhotoBitmap(context, name);
		return b == null ? null : Bitmap.createScaledBitmap(b, w, h, true);
	}

	/** Mutes the system sounds, such as the speech recognizer's beeps. */
	public static void disableSound(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, true);
	}

	public static void enableSound(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
	}

	private static KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * The one "SWApp Link" lock that the screens lift the keyguard with, as a lock puts back only
	 * what it lifted itself.
	 */
	public static KeyguardManager.KeyguardLock getKeyguardLock(Context context) {
		if (keyguardLock == null)
			keyguardLock = ((KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("SWApp Link");
		return keyguardLock;
	}

	/** Puts back the keyguard that the screens lift with the "SWApp Link" lock. */
	public static void EnableKeyGuard(Context context) {
		getKeyguardLock(context).reenableKeyguard();
	}

	/** Turns the screen on for 15 s. */
	@SuppressWarnings("deprecation")
	public static void WakePhone(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SWApp:wake");
		wl.acquire();
		new Thread(new WakeLockReleaser(wl, context)).start();
	}

	public static boolean isAppInstalledOrNot(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Tells why the package is needed and opens its store page. True when the store page opened.
	 */
	public static boolean askUserToInstallApp(Context context, String pkg, int titleRes, int msgRes) {
		Toast.makeText(context, context.getString(titleRes) + ": " + context.getString(msgRes), Toast.LENGTH_LONG).show();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static Boolean IsSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** The name of the local-contact row holding a number, or the number itself when none does. */
	public static String GetContactFromNum(Context context, String number) {
		ContactLocal c = contactLocalFromNum(context, number);
		return c == null ? number : c.getname();
	}

	/** The contact id of the local-contact row holding a number, "" when none does. */
	public static String GetIdFromNum(Context context, String number) {
		ContactLocal c = contactLocalFromNum(context, number);
		return c == null || c.getid() == null ? "" : c.getid();
	}

	private static ContactLocal contactLocalFromNum(Context context, String number) {
		ContactLocalDatabaseHelper helper = new ContactLocalDatabaseHelper(context);
		try {
			for (ContactLocal c : helper.getContactLocalDao().queryForAll())
				if (c.getph() != null && c.isPhoneFromContact(number)) return c;
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			helper.close();
		}
	}

	public static void updateNotificationReadStatus(Context context, NotificationSWApp notification) {
		new NotificationsDataSource(context);
		notification.setreadstatus("1");
		NotificationsDataSource.updateNotificationSWApp(notification);
	}

	/** Starts an installed app by its package name. */
	public static void RunApp(Context context, String pkg) {
		Intent i = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (i == null) return;
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ---- notifications ----

	/** Pins (true) or unpins (false) a stored notification: the backup status holds the pin time. */
	public static void updateNotificationBackupStatus(Context context, NotificationSWApp notification, boolean pinned) {
		notification.setbackupstatus(pinned ? getTime() : "");
		new NotificationsDataSource(context);
		NotificationsDataSource.updateNotificationSWApp(notification);
	}

	/** The stored notification with this swappid, or null. */
	public static NotificationSWApp getNotificationSWAppFromId(Context context, String swappid) {
		NotificationsDataSource datasource = new NotificationsDataSource(context);
		datasource.open();
		NotificationSWApp notification = datasource.getNotificationWithID(swappid);
		datasource.close();
		return notification;
	}

	/**
	 * Stored notifications of one package, of all ("allnotifs"), or holding a text ("???" + text,
	 * in the title, text or contact, whatever the case), in table order. Dismissed ones are left
	 * out unless includeDismissed or the "showdismissed" / "showdismissedforced" setting is on.
	 */
	public static List<NotificationSWApp> GetNotificationListUndismissedFilterednosort(Context context, String filter, boolean includeDismissed) {
		boolean withDismissed = includeDismissed || ReadBoolean(context, "showdismissed", false)
				|| ReadBoolean(context, "showdismissedforced", false);
		int search = filter.indexOf("???");
		String text = search < 0 ? null : filter.substring(search + 3).toLowerCase();
		List<NotificationSWApp> result = new ArrayList<NotificationSWApp>();
		for (NotificationSWApp n : GetNotificationList(context)) {
			if (!withDismissed && !n.getdismissstatus().equals("")) continue;
			if (text != null) {
				if ((n.gettitle() + "\n" + n.getmessage() + "\n" + n.getcontact()).toLowerCase().contains(text)) result.add(n);
			} else if (filter.equals("allnotifs") || filter.equals(n.getapp())) {
				result.add(n);
			}
		}
		return result;
	}

	/** The same list sorted by time: oldest first, or newest first when "mostrecentfirst" is on. */
	public static List<NotificationSWApp> GetNotificationListUndismissedFiltered(Context context, String filter, Boolean includeDismissed) {
		List<NotificationSWApp> list = GetNotificationListUndismissedFilterednosort(context, filter, includeDismissed);
		final boolean recentFirst = ReadBoolean(context, "mostrecentfirst", false);
		Collections.sort(list, new Comparator<NotificationSWApp>() {
			public int compare(NotificationSWApp a, NotificationSWApp b) {
				return recentFirst ? Long.compare(millis(b.gettime()), millis(a.gettime())) : Long.compare(millis(a.gettime()), millis(b.gettime()));
			}
		});
		return list;
	}

	private static long millis(String time) {
		try { return Long.parseLong(time.trim()); } catch (NumberFormatException e) { return 0; }
	}

	/** The launchable apps sorted by name, each enabled when it is in the list of apps to notify. */
	public static List<ItemApp> getAppList(Context context) {
		List<String> packages = appToNotifyField(context, "AppPackage");
		List<ItemApp> apps = new ArrayList<ItemApp>();
		for (MyPackageItem item : getPackageItemList(context))
			apps.add(new ItemApp(item.getName(), item.getPackageName(), packages.contains(item.getPackageName()) ? "1" : "0"));
		Collections.sort(apps, new Comparator<ItemApp>() {
			public int compare(ItemApp a, ItemApp b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return apps;
	}

	/**
	 * The apps whose notifications are forwarded: the parallel comma lists AppName, AppPackage and
	 * AppEnabled that AppToNotify writes and ListenToNotifications reads, with AppPopup beside them.
	 */
	public static List<ItemApp> getAppToNotifyList(Context context) {
		List<String> names = appToNotifyField(context, "AppName");
		List<String> packages = appToNotifyField(context, "AppPackage");
		List<String> enabled = appToNotifyField(context, "AppEnabled");
		List<String> popup = appToNotifyField(context, "AppPopup");
		List<ItemApp> apps = new ArrayList<ItemApp>();
		for (int i = 0; i < packages.size(); i++) {
			ItemApp app = new ItemApp(i < names.size() ? names.get(i) : packages.get(i), packages.get(i), i < enabled.size() ? enabled.get(i) : "1");
			app.setPopupEnabled(i < popup.size() && popup.get(i).equals("1"));
			apps.add(app);
		}
		return apps;
	}

	/** Adds an app, enabled, to the list of apps to notify and tells the linked device. */
	public static void addApptoNotifytoList(Context context, ItemApp app) {
		List<ItemApp> apps = getAppToNotifyList(context);
		for (ItemApp el : apps) if (el.getPackagename().equals(app.getPackagename())) return;
		app.setEnabled(true);
		apps.add(app);
		saveAppToNotifyList(context, apps);
		SendSMStoLinked(context, "NewAppToNotify/" + app.getPackagename());
	}

	public static void removeApptoNotifyfromList(Context context, ItemApp app) {
		List<ItemApp> apps = getAppToNotifyList(context);
		for (int i = apps.size() - 1; i >= 0; i--)
			if (apps.get(i).getPackagename().equals(app.getPackagename())) apps.remove(i);
		saveAppToNotifyList(context, apps);
	}

	/** Stores the enabled and popup flags of an app of the list. */
	public static void updateApptoNotifyfromList(Context context, ItemApp app) {
		List<ItemApp> apps = getAppToNotifyList(context);
		for (ItemApp el : apps) {
			if (!el.getPackagename().equals(app.getPackagename())) continue;
			el.setEnabled(app.isEnabled());
			el.setPopupEnabled(app.isPopupEnabled());
		}
		saveAppToNotifyList(context, apps);
	}

	private static List<String> appToNotifyField(Context context, String key) {
		String value = ReadString(context, key, "");
		List<String> values = new ArrayList<String>();
		if (value.length() > 0) Collections.addAll(values, value.split(",", -1));
		return values;
	}

	private static void saveAppToNotifyList(Context context, List<ItemApp> apps) {
		StringBuilder names = new StringBuilder(), packages = new StringBuilder(), enabled = new StringBuilder(), popup = new StringBuilder();
		for (ItemApp app : apps) {
			String sep = packages.length() == 0 ? "" : ",";
			names.append(sep).append(app.getName());
			packages.append(sep).append(app.getPackagename());
			enabled.append(sep).append(app.isEnabled() ? "1" : "0");
			popup.append(sep).append(app.isPopupEnabled() ? "1" : "0");
		}
		SaveString(context, "AppName", names.toString());
		SaveString(context, "AppPackage", packages.toString());
		SaveString(context, "AppEnabled", enabled.toString());
		SaveString(context, "AppPopup", popup.toString());
		SaveInt(context, "nbApp", apps.size());
	}

	/** The icon of an installed app, else the theme's "notifications" icon. */
	public static Bitmap GetIconFromPackageOrFav(Context context, String packageName) {
		Drawable icon = getIconFromPackageName(context, packageName);
		if (icon == null) return getDrawableFromTheme(context, "notifications");
		if (icon instanceof BitmapDrawable) return ((BitmapDrawable) icon).getBitmap();
		int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w, h);
		icon.draw(canvas);
		return bitmap;
	}

	/** The label of an installed app, "(unknown)" when it is not installed here. */
	public static String getAppNameFromPackageName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "(unknown)";
		}
	}

	/** Whether the user gave this app notification access. */
	public static boolean isNotificationServiceAllowed(Context context) {
		String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		return listeners != null && listeners.contains(context.getPackageName());
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	// ---- remote control ----

	/** Two phone numbers are the same number, whatever their spacing and country prefix. */
	public static Boolean comparePhoneNumbers(String a, String b) {
		return PhoneNumberUtils.compare(a, b);
	}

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

	/** The ContactLocal table of LocalContacts.db. */
	static RuntimeExceptionDao<ContactLocal, Integer> localContactsDao(Context context) {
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

	// ---- settings and wizard ----

	/** Opens the colour picker for a colour stored as an int under key, starting from hex ("#RRGGBB"). */
	public static void setElementColor(Context context, String key, String hex) {
		Intent i = new Intent(context, HoloColorPicker.class);
		i.putExtra("parent", context.getClass().getSimpleName());
		i.putExtra("itemname", key);
		i.putExtra("color", hex);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/** An information dialog with a "don't show again" box keyed by key. */
	public static void messageInfo(Context context, int title, int message, String key) {
		messageInfo(context, title, message, key, true, false);
	}

	private static String[] getGoogleAccounts(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) names[i] = accounts[i].name;
		return names;
	}

	/** The device's first Google account, "" when it has none. */
	public static String getUserEmail(Context context) {
		String[] accounts = getGoogleAccounts(context);
		return accounts.length == 0 ? "" : accounts[0];
	}

	/** The e-mails to choose from: the Google accounts, the push e-mail when it is none of them, then "other". */
	public static String[] getUserEmailListasStringList(Context context) {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(getGoogleAccounts(context)));
		String current = getEmailPush(context);
		if (current.length() != 0 && !list.contains(current)) list.add(current);
		list.add(context.getString(R.string.other));
		return list.toArray(new String[list.size()]);
	}

	// ---- clocks ----

	/** Parses a clock's theme.xml, an asset path such as "clocks/retrosmarthiresosd/theme.xml". A missing file gives a clock with empty lists. */
	public static Clock getClockFromXml(Context context, String path) {
		InputStream is;
		try {
			is = context.getAssets().open(path);
		} catch (IOException e) {
			is = new ByteArrayInputStream(new byte[0]);
		}
		Clock clock = new XMLPullParserHandler().parse(is);
		try { is.close(); } catch (IOException e) { }
		return clock;
	}

	/** The clock of the "MainClock" folder. */
	public static Clock getCurrentClock(Context context) {
		return getClockFromXml(context, ReadString(context, "MainClock", "clocks/retrosmarthiresosd/") + "theme.xml");
	}

	/**
	 * A colour or font of a clock by its index: from 1 up the clock's own data of that type, below 0
	 * the custom one stored as clockname + "data-" + n + type (a colour as an int from the colour
	 * picker, a font info as text). "" when there is none.
	 */
	public static String getDataFromClock(Context context, Clock clock, String type, String index) {
		int i;
		try { i = Integer.parseInt(index.trim()); } catch (NumberFormatException e) { return ""; }
		if (i < 0) {
			String key = clock.getname() + "data" + i + type;
			return type.equals("color") ? String.format("#%08X", ReadInt(context, key, 0)) : ReadString(context, key, "");
		}
		for (ClockData el : clock.getClockDataList())
			if (el.gettype().equals(type) && el.getid() == i) return el.getdata();
		return "";
	}

	public static String getDataFromClock(Context context, Clock clock, String type, int index) {
		return getDataFromClock(context, clock, type, String.valueOf(index));
	}

	/** The value chosen for a set-up item: the index stored under its id, or its default index when none is. */
	public static String getDataFromClockforSetupID(Context context, Clock clock, String type, String itemid, String defaultvalue) {
		String index = ReadString(context, itemid, "");
		return getDataFromClock(context, clock, type, index.equals("") ? defaultvalue : index);
	}

	public static int getDataListSizeFromClock(Context context, Clock clock, String type) {
		int n = 0;
		for (ClockData el : clock.getClockDataList()) if (el.gettype().equals(type)) n++;
		return n;
	}

	/** The clock's own colours or fonts as rows whose default value is their index. */
	public static List<ClockSetupItem> getClockDataSetupList(Context context, Clock clock, String type) {
		List<ClockSetupItem> result = new ArrayList<ClockSetupItem>();
		for (ClockData el : clock.getClockDataList())
			if (el.gettype().equals(type))
				result.add(new ClockSetupItem(String.valueOf(el.getid()), "xmldata", type, "data" + el.getid(), el.getdata(), String.valueOf(el.getid())));
		return result;
	}

	/** The indices the clock's items of a type use now, each once, in the order first used. */
	public static List<ClockSetupItem> getClockCurrentDataSetupList(Context context, Clock clock, String type) {
		List<String> indexes = new ArrayList<String>();
		for (ClockSetupItem el : clock.getClockSetupItemList()) {
			if (!el.gettype().equals(type)) continue;
			String index = ReadString(context, el.getid(), "");
			if (index.equals("")) index = el.getdefaultvalue();
			if (!indexes.contains(index)) indexes.add(index);
		}
		List<ClockSetupItem> result = new ArrayList<ClockSetupItem>();
		for (int i = 0; i < indexes.size(); i++)
			result.add(new ClockSetupItem(String.valueOf(i + 1), "currentdata", type, "data" + (i + 1), type + " " + (i + 1), indexes.get(i)));
		return result;
	}

	/** Font info is "font,fontname,fontpath"; this is its name. */
	public static String getFontNamefromFontinfo(String fontinfo) {
		String[] temp = fontinfo.split(",");
		return temp.length > 1 ? temp[1] : fontinfo;
	}

	/** The font file that a font info names, from the assets; the default font when it can't be read. */
	public static Typeface getTypefacefromFontinfo(Context context, String fontinfo) {
		String[] temp = fontinfo.split(",");
		try {
			return Typeface.createFromAsset(context.getAssets(), temp[temp.length - 1]);
		} catch (RuntimeException e) {
			return Typeface.DEFAULT;
		}
	}

	/** Writes a bitmap as a PNG file of the app's files folder. */
	public static void saveImageToInternalStorage(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName.length() == 0) return;
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			MyLog(context, checkisLogisEnbaled(context, "H"), "saveImageToInternalStorage", e.getMessage());
		}
	}

	/** A PNG saved by saveImageToInternalStorage, at a quarter of its size; null when there is none. */
	public static Bitmap getThumbnail(Context context, String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		try {
			InputStream is = context.openFileInput(fileName);
			Bitmap b = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves the current choices of the main clock as its next saved set-up, then has the set-up
	 * screen show the clock and, once drawn, take its screenshot as the set-up's thumbnail.
	 */
	public static void saveCurrentClockSetup(final Context context) {
		Clock clock = getCurrentClock(context);
		int n = ReadInt(context, clock.getname() + "nbsavedclocks", 0) + 1;
		List<ClockSetupItem> items = clock.getClockSetupItemList();
		String values = "";
		for (int i = 0; i < items.size(); i++) values += (i == 0 ? "" : ",") + ReadString(context, items.get(i).getid(), "");
		SaveString(context, clock.getname() + "savedclock" + n, values);
		SaveInt(context, clock.getname() + "nbsavedclocks", n);
		SaveString(context, "screenshotfilename", clock.getname() + "screenshot" + n + ".png");
		SendBroadcastIntent(context, "ClockSetupActivity", "Message", "takescreenshot");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				SendBroadcastIntent(context, "ClockSetupActivity", "Message", "savescreenshot");
			}
		}, 1000);
	}

	/** Puts back saved set-up number position (0, the clock's sample, is its defaults) and shows the clock. */
	public static void restoreClockSetup(Context context, int position) {
		Clock clock = getCurrentClock(context);
		String[] values = ReadString(context, clock.getname() + "savedclock" + position, "").split(",", -1);
		List<ClockSetupItem> items = clock.getClockSetupItemList();
		for (int i = 0; i < items.size(); i++)
			SaveString(context, items.get(i).getid(), position > 0 && i < values.length ? values[i] : "");
		SendBroadcastIntent(context, "ClockSetupActivity", "Message", "backfromrestoredSaved");
	}

	// ---- watch faces ----

	/**
	 * A face file or folder: an absolute path as it is, any other path under external storage
	 * ("swapplink/swappfaces/Author_Name"). Built-in faces ("clocks2/<name>/") are in the assets.
	 */
	private static File getFaceFile(String path) {
		path = path.replaceAll("/+", "/");
		return path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Reads a face file from storage, or from the assets when storage has no such relative path. */
	private static InputStream openFaceFile(Context context, String path) throws IOException {
		File file = getFaceFile(path);
		if (file.exists() || path.startsWith("/")) return new FileInputStream(file);
		return context.getAssets().open(path.replaceAll("/+", "/"));
	}

	/**
	 * The face of a face.ini: a JSON array with one object per layer. A folder without face.ini is
	 * read from its watchface.json (imported faces); a face with neither has no layer.
	 */
	public static Clock2 getClock2fromJson(Context context, String faceIniPath) {
		Clock2 clock = new Clock2();
		List<ClockLayer> layers = new ArrayList<ClockLayer>();
		clock.setClockLayerList(layers);
		String json;
		try {
			json = readText(openFaceFile(context, faceIniPath));
		} catch (IOException e) {
			try {
				json = readText(openFaceFile(context, faceIniPath.replaceAll("face\\.ini$", "watchface.json")));
			} catch (IOException e2) {
				return clock;
			}
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ClockLayer l = new ClockLayer(context);
				l.settype(o.optString("type", null));
				l.setid(o.optInt("id"));
				l.settext(o.optString("text", null));
				l.setx(o.optString("x", null));
				l.sety(o.optString("y", null));
				l.setr(o.optString("r", null));
				l.setopacity(o.optString("opacity", null));
				l.setsize(o.optString("size", null));
				l.setwidth(o.optString("width", null));
				l.setheight(o.optString("height", null));
				l.setsides(o.optString("sides", null));
				l.setradius(o.optString("radius", null));
				l.setstroke_size(o.optString("stroke_size", null));
				l.setcolor(o.optInt("color"));
				l.setbgcolor(o.optInt("bgcolor"));
				l.setalignment(o.optInt("alignment"));
				l.setfont_family(o.optInt("font_family"));
				l.settransform(o.optInt("transform"));
				l.setshape_type(o.optInt("shape_type"));
				l.setshape_opt(o.optInt("shape_opt"));
				l.setlow_power(o.optBoolean("low_power"));
				l.setcompass(o.optBoolean("compass"));
				l.setbold(o.optBoolean("bold"));
				l.setitalic(o.optBoolean("italic"));
				l.sethash(o.optString("hash", null));
				l.setfont_hash(o.optString("font_hash", null));
				l.setCollection(o.optString("Collection", null));
				l.setName(o.optString("Name", null));
				l.setAuthor(o.optString("Author", null));
				l.setScreenRatio(o.optString("ScreenRatio", null));
				layers.add(l);
			}
		} catch (JSONException e) {
			Log.e("getClock2fromJson", faceIniPath, e);
		}
		return clock;
	}

	/** Writes the face to <folder>/face.ini, making the folder if needed. */
	public static void saveClocktoJson(Clock2 clock, String folder) {
		JSONArray array = new JSONArray();
		try {
			if (clock.getClockLayerList() != null) {
				for (ClockLayer l : clock.getClockLayerList()) {
					JSONObject o = new JSONObject();
					o.put("type", l.gettype());
					o.put("id", l.getid());
					o.put("text", l.gettext());
					o.put("x", l.getx());
					o.put("y", l.gety());
					o.put("r", l.getr());
					o.put("opacity", l.getopacity());
					o.put("size", l.getsize());
					o.put("width", l.getwidth());
					o.put("height", l.getheight());
					o.put("sides", l.getsides());
					o.put("radius", l.getradius());
					o.put("stroke_size", l.getstroke_size());
					o.put("color", l.getcolor());
					o.put("bgcolor", l.getbgcolor());
					o.put("alignment", l.getalignment());
					o.put("font_family", l.getfont_family());
					o.put("transform", l.gettransform());
					o.put("shape_type", l.getshape_type());
					o.put("shape_opt", l.getshape_opt());
					o.put("low_power", l.islow_power());
					o.put("compass", l.iscompass());
					o.put("bold", l.isbold());
					o.put("italic", l.isitalic());
					o.put("hash", l.gethash());
					o.put("font_hash", l.getfont_hash());
					o.put("Collection", l.getCollection());
					o.put("Name", l.getName());
					o.put("Author", l.getAuthor());
					o.put("ScreenRatio", l.getScreenRatio());
					array.put(o);
				}
			}
			File dir = getFaceFile(folder);
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, "face.ini"));
			try {
				out.write(array.toString(1).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (JSONException e) {
			Log.e("saveClocktoJson", folder, e);
		} catch (IOException e) {
			Log.e("saveClocktoJson", folder, e);
		}
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/** The layer of type "info" (name, author, ratio), null when the face has none. */
	public static ClockLayer getFaceInfoLayer(List<ClockLayer> layers) {
		for (ClockLayer l : layers) {
			if ("info".equals(l.gettype())) return l;
		}
		return null;
	}

	/** Folder of the faces made in the app, one sub-folder Author_Name each. */
	public static File getSWappFacesDir(Context context) {
		return getFaceFile("swapplink/swappfaces");
	}

	/** Folder of the imported faces. */
	public static File getFacesDir(Context context) {
		return getFaceFile("swapplink/faces");
	}

	public static File getFacesDir(Context context, String name) {
		return new File(getFacesDir(context), name);
	}

	public static boolean isFacePathUsed(Context context, String name) {
		return new File(getSWappFacesDir(context), name).exists();
	}

	/** Unpacks a .face or .zip archive into destDir. */
	public static boolean unpackZip(String zipPath, String destDir) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			try {
				ZipEntry entry;
				byte[] buffer = new byte[8192];
				String root = new File(destDir).getCanonicalPath() + File.separator;
				while ((entry = zip.getNextEntry()) != null) {
					File file = new File(destDir, entry.getName());
					if (!(file.getCanonicalPath() + File.separator).startsWith(root))
						throw new IOException("Entry outside " + destDir + ": " + entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						int n;
						while ((n = zip.read(buffer)) > 0) out.write(buffer, 0, n);
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("unpackZip", zipPath, e);
			return false;
		}
	}

	/** Stores a layer image as PNG under <folder>/<name>. */
	public static void saveBitmaptoPath(Context context, Bitmap bitmap, String name, String folder) {
		try {
			File dir = getFaceFile(folder);
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("saveBitmaptoPath", folder + "/" + name, e);
		}
	}

	/** A face image, from storage or from the assets for built-in faces; null when there is none. */
	public static Bitmap readBitmapfromPath(Context context, String name, String folder) {
		try {
			InputStream in = openFaceFile(context, folder + "/" + name);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	/** Stores a face's preview.png. */
	public static void saveBitmaptoPathUncoded(Context context, Bitmap bitmap, String name, String folder) {
		saveBitmaptoPath(context, bitmap, name, folder);
	}

	/**
	 * The font of R.array.fonts with this id ("id;name;plain;bold;italic;bolditalic;type", "0" for
	 * a style it lacks, which falls back to plain); the first font for an unknown id.
	 */
	private static String[] getFontEntry(Context context, int fontId) {
		String[] fonts = context.getResources().getStringArray(R.array.fonts);
		for (String f : fonts) {
			String[] font = f.split(";");
			if (font[0].equals(String.valueOf(fontId))) return font;
		}
		return fonts[0].split(";");
	}

	/** Asset path of a face font, e.g. "clocks2/fonts/DejaVuSans-Bold.ttf". */
	public static String getTypefaceFilePath(Context context, int fontId, Boolean bold, Boolean italic) {
		String[] font = getFontEntry(context, fontId);
		int style = 2;
		if (bold && italic) style = 5;
		else if (bold) style = 3;
		else if (italic) style = 4;
		String file = font[style].equals("0") ? font[2] : font[style];
		return "clocks2/fonts/" + file + ".ttf";
	}

	public static Typeface getTypeface(Context context, int fontId, Boolean bold, Boolean italic) {
		return Typeface.createFromAsset(context.getAssets(), getTypefaceFilePath(context, fontId, bold, italic));
	}

	public static String getTypefaceName(Context context, int fontId) {
		return getFontEntry(context, fontId)[1];
	}

	private static final String[] NUMBERS = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
			"nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
			"nineteen" };
	private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
			"ninety" };

	/** A number from 0 to 99 in words: 7 "seven", 40 "forty", 47 "forty-seven". */
	public static String convertNumtoString(int n) {
		if (n < 20) return NUMBERS[n];
		return TENS[n / 10] + (n % 10 == 0 ? "" : "-" + NUMBERS[n % 10]);
	}

	/** Short name of the device's time zone, e.g. "CET". */
	public static String getTimeZone(Context context) {
		TimeZone zone = TimeZone.getDefault();
		return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
	}

	/** Id of the device's time zone, e.g. "Europe/Paris". */
	public static String getTimeZoneID(Context context) {
		return TimeZone.getDefault().getID();
	}

	private static Intent getBatteryIntent(Context context) {
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** "Charging", "Full" or "Discharging", in the device's language. */
	public static String getBatteryChargingState(Context context) {
		Intent battery = getBatteryIntent(context);
		int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) return context.getString(R.string.batterycharging);
		if (status == BatteryManager.BATTERY_STATUS_FULL) return context.getString(R.string.batteryfull);
		return context.getString(R.string.batterydischarging);
	}

	/** Battery temperature in degrees Celsius. */
	public static float getBatteryTempC(Context context) {
		Intent battery = getBatteryIntent(context);
		return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
	}

	/** Battery temperature in degrees Fahrenheit, to a tenth. */
	public static float getBatteryTempF(Context context) {
		return Math.round((getBatteryTempC(context) * 1.8f + 32) * 10) / 10f;
	}

	// ---- main screen ----

	/** The Google search app, which holds Google Now and its voice search, is installed. */
	public static Boolean isGoogleNowAvailable(Context context) {
		return isAppInstalledOrNot(context, "com.google.android.googlequicksearchbox");
	}

}
