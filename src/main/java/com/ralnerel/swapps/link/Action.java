package com.ralnerel.swapps.link;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Database.MessageDataSource;
import com.ralnerel.swapps.link.Database.MessageSWApp;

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
		// ---- part 2: the link ----
		if (command.equals("timesynctimezone")) command += "/" + TimeZone.getDefault().getID();

		// ---- part 4: calls, SMS and alerts ----
		if (command.equals("RemoteClipBoard") || command.equals("BrokenLeash")) {
			context.startActivity(splash(command));
			return true;
		}
		if (source.equals("LOWBAT") && command.equals("LowBattery")) {
			H.SendSMStoLinked(context, "LowBattery/" + H.getBatteryLevelString(context));
			return true;
		}

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----

		// ---- part 7: settings ----

		return false;
	}

	/** A command received from the linked device. */
	protected void doReceived() {
		// ---- part 2: the link ----
		if (command.startsWith("NewRingerMode/")) setRingerMode(command.substring(14));
		if (command.startsWith("timesynctimezone/")) setTimeZone(command.substring(17));

		// ---- part 3: push ----
		if (command.equals("Ping")) H.sendPingReply(context);
		if (command.equals("PingReply")) H.SaveString(context, "LastPing", H.getTime());

		// ---- part 4: calls, SMS and alerts ----
		String arg = command.indexOf('/') < 0 ? "" : command.substring(command.indexOf('/') + 1);
		if (command.equals("IncomingCall") || command.equals("OutGoingCall")) showCall(command);
		else if (command.equals("CallEnded")) H.SendBroadcastIntent(context, "Splash", "Message", "CallEnded");
		else if (command.startsWith("TransferSMS/")) showSMS(arg);
		else if (command.equals("FindMyPhone")) context.startActivity(splash("FindMyPhoneReply"));
		else if (command.equals("BatteryLevel")) H.SendSMStoLinked(context, "BatteryLevel/" + H.getBatteryLevelString(context));
		else if (command.startsWith("BatteryLevel/")) showBattery("BatteryLevel", arg);
		else if (command.startsWith("LowBattery/")) showBattery("LowBatteryRequest", arg);
		else if (command.equals("microphone") || command.equals("MegaPhone")) callLinked(command.equals("MegaPhone"));
		else if (command.equals("GetGPS")) H.SendSMStoLinked(context, "GetGPS/" + lastLocation());
		else if (command.startsWith("GetGPS/")) showLocation(arg);
		else if (command.equals("timesync")) H.SendSMStoLinked(context, "timesync/" + H.getTime());
		else if (command.startsWith("timesync/")) setTime(arg);
		else if (command.equals("remoteflashoff")) new ReleaseCameraTask(null, context).run();
		else if (command.startsWith("RemoteClipBoardSend/")) setClipboard(arg);
		else if (command.equals("TakeCall") || command.equals("TakeCallLoud")) takeCall(command.equals("TakeCallLoud"));
		else if (command.equals("RejectCall")) endCall();
		else if (command.equals("SetMicOn") || command.equals("SetMicOff")) audio().setMicrophoneMute(command.equals("SetMicOff"));
		else if (command.equals("SetLoud") || command.equals("SetLoudOff")) audio().setSpeakerphoneOn(command.equals("SetLoud"));
		else if (command.startsWith("RemoteSendSMS/")) sendSMS(number, arg);
		else if (command.equals("RemotecallRequest")) call(number);

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----

		// ---- part 7: settings ----
		if (command.startsWith("RemoteCallForwardingEnable")) remoteCallForwarding(command.endsWith("On"));
		if (command.startsWith("CallForwarding")) remoteCallForwardingDone(command.equals("CallForwardingActivated"));
		if (command.startsWith("SyncCom/")) syncCom(command.substring(8));
	}

	// ---- part 2: the link ----

	/** The linked device's ringer mode, where "ringsyncin" is on. */
	private void setRingerMode(String mode) {
		if (!H.ReadBoolean(context, "ringsyncin", false)) return;
		// RingerMode2 sends no change within 1.5 s of this time, so this one does not go back.
		H.SaveString(context, "NewRingerMode", H.getTime());
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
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

	// ---- part 4: calls, SMS and alerts ----

	/** SplashScreen with the given screen, from outside any activity. */
	private Intent splash(String action) {
		Intent i = new Intent(context, SplashScreen.class);
		i.putExtra("Action", action);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	/** The call screen for the caller's number, with the contact's name when one has it. */
	private void showCall(String action) {
		Intent i = splash(action);
		i.putExtra("CallerNum", number);
		i.putExtra("CallerContact", H.GetContactFromNum(context, number));
		context.startActivity(i);
	}

	private void showSMS(String text) {
		Intent i = splash("IncomingSMS");
		i.putExtra("CallerNum", number);
		i.putExtra("CallerContact", H.GetContactFromNum(context, number));
		i.putExtra("SMSText", text);
		context.startActivity(i);
	}

	private void showBattery(String action, String level) {
		Intent i = splash(action);
		i.putExtra("BatteryLevel", level);
		context.startActivity(i);
	}

	/** Calls the linked device, on the loudspeaker for the megaphone, with the screen that hangs up. */
	private void callLinked(boolean loud) {
		call(H.ReadString(context, "LinkNumber", ""));
		if (loud) audio().setSpeakerphoneOn(true);
		context.startActivity(splash("MicrophoneReply"));
	}

	private void call(String num) {
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private void sendSMS(String num, String text) {
		SmsManager sms = SmsManager.getDefault();
		if (SmsMessage.calculateLength(text, false)[0] > 1)
			sms.sendMultipartTextMessage(num, null, sms.divideMessage(text), null, null);
		else
			sms.sendTextMessage(num, null, text, null, null);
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

	/** Shows the linked device's location on a map. */
	private void showLocation(String latlon) {
		if (latlon.length() == 0) return;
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

	// ---- part 7: settings ----

	/**
	 * Forwards this phone's calls to a number, or stops forwarding, with the network's MMI code
	 * (**21*number# and ##21#); BLocalCallForwardingEnable keeps the state.
	 */
	protected void callForwarding(boolean on, String to) {
		String code = on ? "**21*" + to + "#" : "##21#";
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)));
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(call);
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
}
