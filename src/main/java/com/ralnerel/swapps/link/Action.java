package com.ralnerel.swapps.link;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralnerel.swapps.link.Database.ContactLocal;
import com.ralnerel.swapps.link.Database.ContactLocalDatabaseHelper;
import com.ralnerel.swapps.link.Database.MessageSWApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		if (!doLocal()) H.SendSMStoLinked(context, code(this.number, command));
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
		doReceived();
	}

	/** The text sent for a command: with its number in front when it has one. */
	static String code(String number, String command) {
		return number.length() == 0 ? command : "Num:" + number + "Command:" + command;
	}

	/** Events carried out on this device; false sends the command to the linked device. */
	protected boolean doLocal() {
		// ---- part 2: the link ----

		// ---- part 4: calls, SMS and alerts ----

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----
		if (command.equals("RemotecallRequest") || command.startsWith("RemoteSendSMS/")) addToCallHistory(number);
		if (command.startsWith("SendLocalContactPhoto/")) {
			sendContactPhoto(command.substring(22));
			return true;
		}

		// ---- part 7: settings ----

		return false;
	}

	/** A command received from the linked device. */
	protected void doReceived() {
		// ---- part 2: the link ----

		// ---- part 4: calls, SMS and alerts ----

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----
		if (command.startsWith("quicksetting/")) {
			applyQuickSetting(command.substring(13));
			return;
		}
		if (command.equals("QuickSettingsStateRequest")) {
			H.sendQuickSettingsState(context);
			return;
		}
		if (command.startsWith("QuickSettingsState/")) {
			storeQuickSettingsState(command.substring(19));
			return;
		}
		if (command.startsWith("ListofApptoRemoteLaunch/")) {
			storeAppList(command.substring(24));
			return;
		}
		if (command.startsWith("MediaControl/")) {
			Intent i = new Intent(MediaControl.SERVICECMD);
			i.putExtra(MediaControl.CMDNAME, command.substring(13));
			context.sendBroadcast(i);
			return;
		}
		if (command.startsWith("MediaControlVolume/")) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
					command.endsWith("/Up") ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return;
		}
		if (command.equals("MediaControlUpdate")) {
			sendMediaState();
			return;
		}
		if (command.startsWith("MediaControlUpdate")) {
			storeMediaState(command.substring(18));
			return;
		}
		if (command.equals("requestmissedcallsupdate")) {
			sendCallList();
			return;
		}
		if (command.startsWith("remotelastcallinfo/")) {
			if (!H.getListCall(context).equals(command.substring(19).replace("@@@@@@", "+"))) sendCallList();
			return;
		}
		if (command.startsWith("missedcallsupdate/")) {
			H.SaveString(context, "remotemissedcalllist", command.substring(18).replace("@@@@@@", "+"));
			H.SendBroadcastIntent(context, "CallList", "Message", "newcalllist");
			return;
		}
		if (command.startsWith("lastcallinfo/")) {
			String cached = H.ReadString(context, "remotemissedcalllist", "");
			if (!H.getLastCallfromList(cached).equals(command.substring(13).replace("@@@@@@", "+")))
				H.SendSMStoLinked(context, "requestmissedcallsupdate");
			return;
		}
		if (command.equals("RemotecallRequest")) {
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(call);
			return;
		}
		if (command.startsWith("SendLocalContact/")) {
			storeRemoteContact(command.substring(17));
			return;
		}
		if (command.startsWith("NewContactSendPhoto/")) {
			storePhotoChunk(command.substring(20).replace("@", "+"));
			return;
		}
		if (command.startsWith("NewContactSendPhotoName/")) {
			storeRemotePhoto(command.substring(24));
			return;
		}

		// ---- part 7: settings ----

	}

	// ---- part 6: remote control ----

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
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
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

	/** Sends the track CurrentMusicTrackInfoActivity last saw, and whether music plays. */
	private void sendMediaState() {
		H.SendSMStoLinked(context, "MediaControlUpdateArtist/" + H.ReadString(context, "PlayingArtist", ""));
		H.SendSMStoLinked(context, "MediaControlUpdateAlbum/" + H.ReadString(context, "PlayingAlbum", ""));
		H.SendSMStoLinked(context, "MediaControlUpdateTrack/" + H.ReadString(context, "PlayingTrack", ""));
		boolean playing = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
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
		RuntimeExceptionDao<ContactLocal, Integer> dao = OpenHelperManager.getHelper(context.getApplicationContext(), ContactLocalDatabaseHelper.class).getContactLocalDao();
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
		RuntimeExceptionDao<ContactLocal, Integer> dao = OpenHelperManager.getHelper(context.getApplicationContext(), ContactLocalDatabaseHelper.class).getContactLocalDao();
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

	private static List<ContactLocal> remoteContacts(RuntimeExceptionDao<ContactLocal, Integer> dao, String nom) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("name", nom);
		where.put("remote", "1");
		return dao.queryForFieldValuesArgs(where);
	}
}
