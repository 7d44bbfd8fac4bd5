package com.ralnerel.swapps.link;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.MessageDataSource;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Database.NotificationsDataSource;

/**
 * One event, carried out in the constructor. From a local source (MAIN, CALL, SMS, NOTIF, SPLASH,
 * FAV, MEDIA, SETTINGS, RingerMode2, LOWBAT, BT, ...) it acts here when the command is meant for
 * this device, and otherwise goes to the linked device; a MessageSWApp received from the linked
 * device is carried out here.
 */
public class Action {

	protected Context context;
	protected String source;
	protected String number;
	protected String command;

	public Action(Context context, String source, String number, String command) {
		this.context = context;
		this.source = source;
		this.number = number == null ? "" : number;
		this.command = command;
		if (!doLocal()) H.SendSMStoLinked(context, code(this.number, this.command));
	}

	public Action(Context context, MessageSWApp message) {
		this.context = context;
		this.source = message.getMessageType();
		String text = message.getMessageText();
		if (text.startsWith("Num:")) {
			this.number = H.getPartOfCodedString(text, "Num", "Command");
			this.command = text.substring(text.indexOf("Command:") + 8);
		} else {
			this.number = message.getMessageNum();
			this.command = text;
		}
		if (isFirstArrival(context, message)) doReceived();
	}

	/**
	 * Records a received message by its id: false when that id was recorded before (the same
	 * message brought by a second channel, or again).
	 */
	private static boolean isFirstArrival(Context context, MessageSWApp message) {
		MessageDataSource messages = new MessageDataSource(context);
		messages.open();
		boolean seen = messages.getMessageWithID(message.getId()) != null;
		if (!seen) messages.createMessage(message);
		messages.close();
		return !seen;
	}

	/** The text sent for a command: with its number in front when it has one. */
	static String code(String number, String command) {
		return number.length() == 0 ? command : "Num:" + number + "Command:" + command;
	}

	/** Events carried out on this device; false sends the command to the linked device. */
	protected boolean doLocal() {
		// ---- the link ----
		if (command.equals("timesynctimezone")) command += "/" + H.getTimeZoneID(context);

		// ---- calls, SMS and alerts ----
		if (command.equals("RemoteClipBoard") || command.equals("BrokenLeash")) {
			context.startActivity(H.splashIntent(context, command));
			return true;
		}
		if (source.equals("LOWBAT") && command.equals("LowBattery")) {
			H.SendSMStoLinked(context, "LowBattery/" + H.getBatteryLevelString(context));
			return true;
		}

		// ---- notifications ----

		// ---- remote control ----
		if (command.equals("RemotecallRequest") || command.startsWith("RemoteSendSMS/")) addToCallHistory(number);
		if (command.startsWith("SendLocalContactPhoto/")) {
			sendContactPhoto(command.substring(22));
			return true;
		}

		// ---- settings ----

		return false;
	}

	/** A command received from the linked device. */
	protected void doReceived() {
		// ---- the link ----
		if (command.startsWith("NewRingerMode/")) setRingerMode(command.substring(14));
		if (command.startsWith("timesynctimezone/")) setTimeZone(command.substring(17));

		// ---- push ----
		if (command.equals("Ping")) H.sendPingReply(context);
		if (command.equals("PingReply")) H.SaveString(context, "LastPing", H.getTime());

		// ---- calls, SMS and alerts ----
		String arg = command.indexOf('/') < 0 ? "" : command.substring(command.indexOf('/') + 1);
		if (command.equals("IncomingCall") || command.equals("OutGoingCall")) showCall(command);
		else if (command.equals("CallEnded")) H.SendBroadcastIntent(context, "Splash", "Message", "CallEnded");
		else if (command.startsWith("TransferSMS/")) showSMS(arg);
		else if (command.equals("FindMyPhone")) context.startActivity(H.splashIntent(context, "FindMyPhoneReply"));
		else if (command.equals("BatteryLevel")) H.SendSMStoLinked(context, "BatteryLevel/" + H.getBatteryLevelString(context));
		else if (command.startsWith("BatteryLevel/")) showBattery("BatteryLevel", arg);
		else if (command.startsWith("LowBattery/")) showBattery("LowBatteryRequest", arg);
		else if (command.equals("microphone") || command.equals("MegaPhone")) callLinked(command.equals("MegaPhone"));
		else if (command.equals("GetGPS")) H.SendSMStoLinked(context, "GetGPS/" + lastLocation());
		else if (command.startsWith("GetGPS/")) showLocation(arg);
		else if (command.equals("lockphone")) lockPhone();
		else if (command.equals("timesync")) H.SendSMStoLinked(context, "timesync/" + H.getTime());
		else if (command.startsWith("timesync/")) setTime(arg);
		else if (command.equals("remoteflashoff")) new ReleaseCameraTask(null, context).run();
		else if (command.startsWith("RemoteClipBoardSend/")) setClipboard(arg);
		else if (command.equals("TakeCall") || command.equals("TakeCallLoud")) takeCall(command.equals("TakeCallLoud"));
		else if (command.equals("RejectCall")) endCall();
		else if (command.equals("SetMicOn") || command.equals("SetMicOff")) audio().setMicrophoneMute(command.equals("SetMicOff"));
		else if (command.equals("SetLoud") || command.equals("SetLoudOff")) audio().setSpeakerphoneOn(command.equals("SetLoud"));
		else if (command.startsWith("RemoteSendSMS/")) H.sendSMS(number, arg);
		else if (command.equals("RemotecallRequest")) call(number);

		// ---- notifications ----
		if (command.startsWith("Notification/") || command.startsWith("NotificationWhatsappImage/")) receiveNotification();
		else if (command.startsWith("OpenApplication/")) openApplication(command.substring(16), true);
		else if (command.startsWith("OpenApplicationSilent/")) openApplication(command.substring(22), false);

		// ---- remote control ----
		if (command.startsWith("quicksetting/")) applyQuickSetting(command.substring(13));
		else if (command.equals("QuickSettingsStateRequest")) H.sendQuickSettingsState(context);
		else if (command.startsWith("QuickSettingsState/")) storeQuickSettingsState(command.substring(19));
		else if (command.startsWith("ListofApptoRemoteLaunch/")) storeAppList(command.substring(24));
		else if (command.startsWith("MediaControl/")) playerCommand(command.substring(13));
		else if (command.startsWith("MediaControlVolume/")) musicVolume(command.equals("MediaControlVolume/Up"));
		else if (command.equals("MediaControlUpdate")) sendMediaState();
		else if (command.startsWith("MediaControlUpdate")) storeMediaState(command.substring(18));
		else if (command.equals("requestmissedcallsupdate")) sendCallList();
		else if (command.startsWith("remotelastcallinfo/")) sendCallListIfChanged(command.substring(19));
		else if (command.startsWith("missedcallsupdate/")) storeCallList(command.substring(18));
		else if (command.startsWith("lastcallinfo/")) checkLastCall(command.substring(13));
		else if (command.startsWith("SendLocalContact/")) storeRemoteContact(command.substring(17));
		else if (command.startsWith("NewContactSendPhoto/")) storePhotoChunk(command.substring(20).replace("@", "+"));
		else if (command.startsWith("NewContactSendPhotoName/")) storeRemotePhoto(command.substring(24));
		else if (command.equals("RequestContacts")) sendContacts();

		// ---- settings ----
		if (command.startsWith("RemoteCallForwardingEnable")) remoteCallForwarding(command.endsWith("On"));
		if (command.startsWith("CallForwarding")) remoteCallForwardingDone(command.equals("CallForwardingActivated"));
		if (command.startsWith("SyncCom/")) syncCom(command.substring(8));
		if (command.equals("CheckVersion")) H.SendSMStoLinked(context, "CheckVersion/" + H.ReadString(context, "versionCode", ""));
		if (command.startsWith("CheckVersion/")) checkVersion(command.substring(13));
	}

	// ---- the link ----

	/** The linked device's ringer mode, where "ringsyncin" is on. */
	private void setRingerMode(String mode) {
		if (!H.ReadBoolean(context, "ringsyncin", false)) return;
		// RingerMode2 sends no change within 1.5 s of this time, so this one does not go back.
		H.SaveString(context, "NewRingerMode", H.getTime());
		AudioManager am = audio();
		try {
			if (mode.equals("Silent")) am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			else if (mode.equals("Vibrate")) am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			else if (mode.equals("Normal")) am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (SecurityException e) {
			// Leaving or entering silent needs the Do Not Disturb access that the user did not give.
			H.MyLog(context, H.checkisLogisEnbaled(context, "Action"), "setRingerMode", e.getMessage());
		}
	}

	/** The linked device's time zone, where "syncwithtimezone" is on. */
	private void setTimeZone(String id) {
		if (!H.ReadBoolean(context, "syncwithtimezone", false)) return;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTimeZone(id);
	}

	// ---- calls, SMS and alerts ----

	/** The call screen for the caller's number, with the contact's name when one has it. */
	private void showCall(String action) {
		Intent i = H.splashIntent(context, action);
		i.putExtra("CallerNum", number);
		i.putExtra("CallerContact", H.GetContactFromNum(context, number));
		context.startActivity(i);
	}

	private void showSMS(String text) {
		Intent i = H.splashIntent(context, "IncomingSMS");
		i.putExtra("CallerNum", number);
		i.putExtra("CallerContact", H.GetContactFromNum(context, number));
		i.putExtra("SMSText", text);
		context.startActivity(i);
	}

	private void showBattery(String action, String level) {
		Intent i = H.splashIntent(context, action);
		i.putExtra("BatteryLevel", level);
		context.startActivity(i);
	}

	/** Calls the linked device, on the loudspeaker for the megaphone, with the screen that hangs up. */
	private void callLinked(boolean loud) {
		call(H.ReadString(context, "LinkNumber", ""));
		if (loud) audio().setSpeakerphoneOn(true);
		context.startActivity(H.splashIntent(context, "MicrophoneReply"));
	}

	private void call(String num) {
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private AudioManager audio() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private void takeCall(boolean loud) {
		if (Build.VERSION.SDK_INT >= 26)
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
		if (loud) audio().setSpeakerphoneOn(true);
	}

	private void endCall() {
		if (Build.VERSION.SDK_INT >= 28)
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
	}

	/** "latitude,longitude" of the newest known location, "" when there is none. */
	private String lastLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (SecurityException e) {
			}
		}
		return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
	}

	/** Locks this device with the autolock code, through the device administration. */
	private void lockPhone() {
		Intent i = new Intent(context, DeviceAdminSample.class);
		i.putExtra("setpassword", "yes");
		i.putExtra("password", H.ReadString(context, "autolockcode", ""));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/** Shows the linked device's location on a map. */
	private void showLocation(String latlon) {
		if (latlon.length() == 0) {
			new Handler(Looper.getMainLooper()).post(new PullTasksThread());
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latlon + "?q=" + latlon));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/** Sets the system clock to the linked device's time, given in ms, where root allows it. */
	private void setTime(String millis) {
		if (!ShellInterface.isSuAvailable()) return;
		String date = new SimpleDateFormat("MMddHHmmyyyy.ss").format(new Date(Long.parseLong(millis)));
		ShellInterface.runCommand("date " + date);
	}

	private void setClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("SWApp Link", text));
	}

	// ---- notifications ----

	/**
	 * Stores a notification forwarded by the phone ("Notification/<title>Text:<text>", the package
	 * in number) and announces it: an open pager adds it ("NotifPager" with newnotif:<id>), else
	 * the pager opens on it.
	 */
	private void receiveNotification() {
		int slash = command.indexOf('/');
		int textAt = command.indexOf("Text:", slash);
		String title = textAt < 0 ? command.substring(slash + 1) : command.substring(slash + 1, textAt);
		String text = textAt < 0 ? "" : command.substring(textAt + 5);
		String swappid = H.getTime() + (int) (Math.random() * 1000);
		NotificationsDataSource datasource = new NotificationsDataSource(context);
		datasource.open();
		datasource.createMessage(new NotificationSWApp(context, swappid, command.substring(0, slash), number, title, text, H.getTime()));
		datasource.close();
		H.SaveBoolean(context, "notificationlistchanged", true);
		if (H.ReadBoolean(context, "NotificationPagerActivityON", false)) {
			H.SendBroadcastIntent(context, "NotifPager", "Message", "newnotif:" + swappid);
			return;
		}
		Intent pager = new Intent(context, NotificationPagerActivity.class);
		pager.putExtra("application", "allnotifs");
		pager.putExtra("parent", "action");
		pager.putExtra("checkbox", "0");
		pager.putExtra("NotificationID", swappid);
		pager.putExtra("searchtext", "");
		pager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(pager);
	}

	/** Starts an app of this device; a long press on the other side ("OpenApplication") also wakes the screen. */
	private void openApplication(String packageName, boolean wake) {
		if (wake) H.WakePhone(context);
		H.RunApp(context, packageName);
	}

	// ---- remote control ----

	/**
	 * Applies "<name>[:<value>]" sent by the linked device's RemoteQuickSettings, then sends the
	 * new states back through QuickSettingsRefresher. Toggles take "1" for on; quick_ring moves to
	 * the next mode (ring, vibrate, silent) whatever its value; quick_vol takes a level from 0 to
	 * H.QUICK_VOL_LEVELS.
	 */
	private void applyQuickSetting(String setting) {
		int colon = setting.indexOf(':');
		String name = colon < 0 ? setting : setting.substring(0, colon);
		String value = colon < 0 ? "" : setting.substring(colon + 1);
		boolean on = value.equals("1");
		AudioManager audio = audio();
		try {
			if (name.equals("quick_wifi")) {
				((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
			} else if (name.equals("quick_bt")) {
				BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
				if (on) bt.enable();
				else bt.disable();
			} else if (name.equals("quick_3g")) {
				((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
			} else if (name.equals("quick_wifi_hotspot")) {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				H.hotspotMethod(wifi, "setWifiApEnabled").invoke(wifi, null, on);
			} else if (name.equals("quick_flashlight")) {
				setFlashlight(on);
			} else if (name.equals("quick_ring")) {
				int mode = audio.getRingerMode();
				audio.setRingerMode(mode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE
						: mode == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
			} else if (name.equals("quick_vol")) {
				int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
				audio.setStreamVolume(AudioManager.STREAM_RING, Math.round(Integer.parseInt(value) * max / (float) H.QUICK_VOL_LEVELS), 0);
			}
		} catch (Exception e) {
			// The system refused the change (no permission, no such setting): the state sent back
			// shows the setting as it is.
			Log.w("Action", "quicksetting " + setting, e);
		}
		new Thread(new QuickSettingsRefresher(context, name)).start();
	}

	/** Turns the flashlight on (held by H.camera, released by FlashlightReleaser after 30 s) or off. */
	private void setFlashlight(boolean on) {
		if (on && H.camera == null) {
			H.camera = Camera.open();
			Camera.Parameters p = H.camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			H.camera.setParameters(p);
			H.camera.startPreview();
			H.SaveString(context, "flashlight", "1");
			new Thread(new FlashlightReleaser(context)).start();
		} else if (!on && H.camera != null) {
			H.camera.release();
			H.camera = null;
			H.SaveString(context, "flashlight", "0");
		}
	}

	/** Keeps each "<name>:<state>" of the linked device under its name and redraws its tiles. */
	private void storeQuickSettingsState(String states) {
		for (String state : states.split(";")) {
			int colon = state.indexOf(':');
			if (colon > 0) H.SaveString(context, state.substring(0, colon), state.substring(colon + 1));
		}
		H.SendBroadcastIntent(context, "RemoteQuickSettings", "Message", "update");
	}

	/** Keeps the apps the linked device lets this one launch, as AppToControl reads them. */
	private void storeAppList(String coded) {
		H.SaveString(context, "AppListToControle", H.getPartOfCodedString(coded, "AppListToControle", "AppPackageListToControle"));
		H.SaveString(context, "AppPackageListToControle", H.getPartOfCodedString(coded, "AppPackageListToControle", "AppEnabledListToControle"));
		H.SaveString(context, "AppEnabledListToControle", H.getPartOfCodedString(coded, "AppEnabledListToControle", ""));
	}

	/** A command of MediaControl (togglepause, next, previous) to the music player. */
	private void playerCommand(String cmd) {
		Intent i = new Intent(MediaControl.SERVICECMD);
		i.putExtra(MediaControl.CMDNAME, cmd);
		context.sendBroadcast(i);
	}

	private void musicVolume(boolean up) {
		audio().adjustStreamVolume(AudioManager.STREAM_MUSIC,
				up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/** Sends the track CurrentMusicTrackInfoActivity last saw, and whether music plays. */
	private void sendMediaState() {
		H.SendSMStoLinked(context, "MediaControlUpdateArtist/" + H.ReadString(context, "PlayingArtist", ""));
		H.SendSMStoLinked(context, "MediaControlUpdateAlbum/" + H.ReadString(context, "PlayingAlbum", ""));
		H.SendSMStoLinked(context, "MediaControlUpdateTrack/" + H.ReadString(context, "PlayingTrack", ""));
		boolean playing = audio().isMusicActive();
		H.SendSMStoLinked(context, "MediaControlUpdateButton/" + (playing ? "Pause" : "Play"));
	}

	/** "Artist/<v>", "Album/<v>", "Track/<v>" or "Button/<Play|Pause>", shown by MediaControl. */
	private void storeMediaState(String update) {
		int slash = update.indexOf('/');
		if (slash < 0) return;
		String key = update.substring(0, slash);
		H.SaveString(context, "RemotePlaying" + (key.equals("Button") ? "PlayPause" : key), update.substring(slash + 1));
		H.SendBroadcastIntent(context, "MediaControl", "Message", "update");
	}

	/** Sends the call log to the linked device and remembers it as sent. */
	private void sendCallList() {
		String list = H.getListCall(context);
		H.SendSMStoLinked(context, "missedcallsupdate/" + list.replace("+", "@@@@@@"));
		H.SaveString(context, "localsavedcalllist", list);
	}

	/** Sends the call log when the list kept on the linked device is not the same. */
	private void sendCallListIfChanged(String list) {
		if (!H.getListCall(context).equals(list.replace("@@@@@@", "+"))) sendCallList();
	}

	/** Keeps the phone's call log and shows it in CallList. */
	private void storeCallList(String list) {
		H.SaveString(context, "remotemissedcalllist", list.replace("@@@@@@", "+"));
		H.SendBroadcastIntent(context, "CallList", "Message", "newcalllist");
	}

	/** Asks for the call log when the phone's last call isn't the first one kept here. */
	private void checkLastCall(String call) {
		if (!H.getLastCallfromList(H.ReadString(context, "remotemissedcalllist", "")).equals(call.replace("@@@@@@", "+")))
			H.SendSMStoLinked(context, "requestmissedcallsupdate");
	}

	/** Puts a number called or texted through the linked device first in "CallHistory". */
	private void addToCallHistory(String num) {
		if (num.length() == 0) return;
		StringBuilder history = new StringBuilder(num);
		for (String old : H.ReadString(context, "CallHistory", "").split(","))
			if (old.length() != 0 && !old.equals(num)) history.append(",").append(old);
		H.SaveString(context, "CallHistory", history.toString());
	}

	/** Photo chunks received, by "<name>:<index>", until NewContactSendPhotoName joins them. */
	private static final Map<String, String> photoChunks = new HashMap<String, String>();

	/** Sends the best photo of a contact in chunks, then its name, size and source. */
	private void sendContactPhoto(String nom) {
		ContactLocal theone = H.getContactLocalWithBestPhoto(context, nom);
		if (theone == null) return;
		String[] imagecutlist = H.splitString(theone.getphoto(), 3500);
		for (int i = 1; i < imagecutlist.length; i++)
			H.SendSMStoLinked(context, ("NewContactSendPhoto/" + nom + ":" + i + "/" + (imagecutlist.length - 1) + ":" + imagecutlist[i]).replace("+", "@"));
		H.SendSMStoLinked(context, "NewContactSendPhotoName/" + nom + ":" + theone.getphotosize() + "," + theone.getphotosource());
	}

	/** "<name>:<i>/<n>:<chunk>": keeps chunk i of n of the photo of name. */
	private void storePhotoChunk(String chunk) {
		Matcher m = Pattern.compile("(?s)(.*):(\\d+)/(\\d+):([^:]*)").matcher(chunk);
		if (!m.matches()) return;
		synchronized (photoChunks) {
			photoChunks.put(m.group(1) + ":" + m.group(2), m.group(4));
			photoChunks.put(m.group(1) + ":n", m.group(3));
		}
	}

	/**
	 * "<name>:<width>,<height>,<source>" after the chunks: joins them in order and gives the
	 * photo to the remote contacts of that name (to a new one when there is none). Nothing when a
	 * chunk is missing.
	 */
	private void storeRemotePhoto(String info) {
		int colon = info.lastIndexOf(':');
		if (colon < 0) return;
		String nom = info.substring(0, colon);
		String[] size = info.substring(colon + 1).split(",");
		StringBuilder photo = new StringBuilder();
		String n;
		synchronized (photoChunks) {
			n = photoChunks.get(nom + ":n");
			if (n == null) return;
			for (int i = 1; i <= Integer.parseInt(n); i++) {
				String chunk = photoChunks.get(nom + ":" + i);
				if (chunk == null) return;
				photo.append(chunk);
			}
			for (int i = 0; i <= Integer.parseInt(n); i++) photoChunks.remove(nom + ":" + (i == 0 ? "n" : String.valueOf(i)));
		}
		RuntimeExceptionDao<ContactLocal, Integer> dao = H.localContactsDao(context);
		List<ContactLocal> contacts = remoteContacts(dao, nom);
		if (contacts.isEmpty()) contacts.add(new ContactLocal("name:" + nom, "remote"));
		for (ContactLocal c : contacts) {
			c.setphoto(photo.toString());
			c.setphotosize(size.length > 1 ? size[0] + "," + size[1] : "0,0");
			c.setphotosource(size.length > 2 ? size[2] : "");
			c.setphotonbsplits(n);
			c.setphototobeupdated("0");
			dao.createOrUpdate(c);
		}
	}

	/** Keeps a contact sent by the linked device, in place of an earlier copy with its photo. */
	private void storeRemoteContact(String coded) {
		RuntimeExceptionDao<ContactLocal, Integer> dao = H.localContactsDao(context);
		ContactLocal contact = new ContactLocal(coded, "remote");
		for (ContactLocal old : remoteContacts(dao, contact.getname())) {
			contact.setphoto(old.getphoto());
			contact.setphotosize(old.getphotosize());
			contact.setphotosource(old.getphotosource());
			contact.setphotonbsplits(old.getphotonbsplits());
			dao.delete(old);
		}
		dao.create(contact);
	}

	/**
	 * The linked device asks for this phone's contacts: where contact sharing is on, the main
	 * screen sends the local ones by name, then their photos.
	 */
	private void sendContacts() {
		if (!H.ReadBoolean(context, "enablecontactinfosync", false)) return;
		StringBuilder names = new StringBuilder();
		for (ContactLocal c : H.getAllConctactLocal(context))
			if ("1".equals(c.getlocal())) names.append(names.length() == 0 ? "" : ",").append(c.getname());
		H.SaveString(context, "requestedcontactlist", names.toString());
		H.SendIntentToMain(context, MainActivity.SEND_CONTACTS, 0);
	}

	private static List<ContactLocal> remoteContacts(RuntimeExceptionDao<ContactLocal, Integer> dao, String nom) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("name", nom);
		where.put("remote", "1");
		return dao.queryForFieldValuesArgs(where);
	}

	// ---- settings ----

	/**
	 * Forwards this phone's calls to a number, or stops forwarding, with the network's MMI code
	 * (**21*number# and ##21#); BLocalCallForwardingEnable keeps the state.
	 */
	protected void callForwarding(boolean on, String to) {
		call(Uri.encode(on ? "**21*" + to + "#" : "##21#"));
		H.SaveBoolean(context, "BLocalCallForwardingEnable", on);
	}

	/**
	 * The linked device asks this phone to forward its calls to it (LinkNumber) or to stop; the
	 * answer tells it the new state. Without a SIM or a LinkNumber nothing is done and no answer
	 * goes back.
	 */
	private void remoteCallForwarding(boolean on) {
		String linkNumber = H.ReadString(context, "LinkNumber", "");
		if (!H.IsSimReady(context) || linkNumber.length() == 0) return;
		callForwarding(on, linkNumber);
		H.SendSMStoLinked(context, on ? "CallForwardingActivated" : "CallForwardingDeactivated");
	}

	/** The linked phone's answer: the state of its forwarding, which SettingsActivity shows and waits for. */
	private void remoteCallForwardingDone(boolean on) {
		H.SaveBoolean(context, "BRemoteCallForwardingEnable", on);
		H.SendBroadcastIntent(context, "my-event", "message1", command);
	}

	/**
	 * The linked device switched a channel in its settings: this device follows, starting or
	 * stopping the Bluetooth service as the settings do.
	 */
	private void syncCom(String change) {
		boolean on = change.endsWith("On");
		if (change.startsWith("BT")) {
			H.SaveBoolean(context, "btcom", on);
			if (on) context.startService(new Intent(context, BluetoothChatService.class));
			else H.SendIntentToService(context, 3, 0);
		} else if (change.startsWith("Push")) H.SaveBoolean(context, "pushcom", on);
		else if (change.startsWith("SMS")) H.SaveBoolean(context, "smscom", on);
	}

	/**
	 * The phone's version code, the answer to CheckVersion: kept as remoteversionCode, and when it
	 * is newer than this device's the main screen offers the upgrade.
	 */
	private void checkVersion(String remote) {
		boolean newer = Integer.parseInt(remote) > Integer.parseInt(H.ReadString(context, "versionCode", "0"));
		H.SaveString(context, "remoteversionCode", remote);
		H.SaveBoolean(context, "versionhasbeenchecked", true);
		H.SaveBoolean(context, "newswappversionavailable", newer);
		if (newer) H.SendIntentToMain(context, MainActivity.ASK_TO_UPGRADE, 0);
	}
}
