package com.ralnerel.swapps.link.model;

import com.ralnerel.swapps.link.Database.NotificationSWApp;

/**
 * DisplayNotification's view of a stored notification: the NotificationSWApp it wraps, under
 * camel-case names.
 */
public class NotificationItem {

	private final NotificationSWApp notification;

	public NotificationItem(NotificationSWApp notification) {
		this.notification = notification;
	}

	public String getTitle() {
		return notification.gettitle();
	}

	public String getText() {
		return notification.getmessage();
	}

	public String getPackageName() {
		return notification.getapp();
	}

	/** The app the notification came from, as stored: its package. */
	public String getAppName() {
		return notification.getapp();
	}
}
