package com.ralnerel.swapps.link;

import java.util.TimeZone;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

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
