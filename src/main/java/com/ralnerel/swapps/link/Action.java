package com.ralnerel.swapps.link;

import android.content.Context;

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

		return false;
	}

	/** A command received from the linked device. */
	protected void doReceived() {
		// ---- part 2: the link ----

		// ---- part 3: push ----
		if (command.equals("Ping")) H.sendPingReply(context);
		if (command.equals("PingReply")) H.SaveString(context, "LastPing", H.getTime());

		// ---- part 4: calls, SMS and alerts ----

		// ---- part 5: notifications ----

		// ---- part 6: remote control ----

		// ---- part 7: settings ----

	}
}
