package com.ralnerel.swapps.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.ralnerel.swapps.link.H;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

/** The phone's notification listener: what it hands on, and its clearall / list commands. */
@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private NLService service;

	@Before
	public void phone() {
		H.SaveString(app, "devicetype", "0");
		service = Robolectric.setupService(NLService.class);
	}

	private static StatusBarNotification posted(String pkg, int id, String title, String text) {
		Notification n = new Notification();
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), 0);
	}

	@Test
	public void listAndClearallWorkOnThePhone() {
		ShadowNotificationListenerService shadow = shadowOf(service);
		shadow.addActiveNotification(posted("com.chat", 1, "Ann", "hi"));
		shadow.addActiveNotification(posted("com.mail", 2, "Bob", "mail"));

		final List<String> listed = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listed.add(intent.getStringExtra("notification_event"));
			}
		}, new IntentFilter("com.ralnerel.swapps.link.NOTIFICATION_LISTENER"));
		app.sendBroadcast(new Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER_SERVICE").putExtra("command", "list"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[=====================, 1 com.chatn, 2 com.mailn, ===== Notification List ====]", listed.toString());
		assertEquals(2, service.getActiveNotifications().length);

		app.sendBroadcast(new Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER_SERVICE").putExtra("command", "clearall"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.getActiveNotifications().length);
	}
}
