package com.ralnerel.swapps.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

		// ---- part 7: settings ----
		if (command.startsWith("LocalCallForwardingEnable")) return callForwarding(command.endsWith("On"), number);

		return false;
	}

	/** A command received from the linked device. */
	protected void doReceived() {
		// ---- part 2: the link ----

		// ---- part 4: calls, SMS and alerts ----

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----

		// ---- part 7: settings ----
		if (command.startsWith("RemoteCallForwardingEnable")) {
			remoteCallForwarding(command.endsWith("On"));
			return;
		}
		if (command.equals("CallForwardingActivated") || command.equals("CallForwardingDeactivated")) {
			H.SaveBoolean(context, "BRemoteCallForwardingEnable", command.equals("CallForwardingActivated"));
			H.SendBroadcastIntent(context, "my-event", "message1", command);
			return;
		}
		if (command.startsWith("SyncCom/")) {
			syncCom(command.substring(8));
			return;
		}
	}

	// ---- part 7: settings ----

	/**
	 * Forwards this phone's calls to a number, or stops forwarding, with the network's MMI code
	 * (**21*number# and ##21#); BLocalCallForwardingEnable keeps the state.
	 */
	private boolean callForwarding(boolean on, String to) {
		String code = on ? "**21*" + to + "#" : "##21#";
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)));
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(call);
		H.SaveBoolean(context, "BLocalCallForwardingEnable", on);
		return true;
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

	/** The linked device switched a channel in its settings: this device follows. */
	private void syncCom(String change) {
		boolean on = change.endsWith("On");
		if (change.startsWith("BT")) H.SaveBoolean(context, "btcom", on);
		else if (change.startsWith("Push")) H.SaveBoolean(context, "pushcom", on);
		else if (change.startsWith("SMS")) H.SaveBoolean(context, "smscom", on);
	}
}
