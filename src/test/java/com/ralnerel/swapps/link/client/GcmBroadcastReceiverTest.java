package com.ralnerel.swapps.link.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	private Context ctx;
	private Push push;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		push = new Push(ctx);
	}

	@After
	public void tearDown() throws Exception {
		push.stop();
		MainActivity.ctx = null;
	}

	/** A push as GCM delivers it: the ordered RECEIVE broadcast with the relay's extras. */
	private void deliver(String message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory(ctx.getPackageName());
		intent.putExtra("message", message);
		intent.putExtra("senderEmail", "me@example.com/Watch");
		intent.putExtra("receiverEmail", "me@example.com/Ph");
		ctx.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean stamped(String key) {
		return H.getDelai(H.ReadString(ctx, key, "0")) < 60000;
	}

	@Test
	public void aPushFromTheLinkedDeviceIsCarriedOutAndItsStatusSaved() {
		AtomicInteger told = push.toldMain(16);
		deliver("WatchFrom:PhBat:55;3;2;1Message:7\u00a41000|PingReply\u00a7");
		assertTrue(stamped("LastPing"));
		assertEquals(55, H.ReadInt(ctx, "RemoteBatLevel", 0));
		assertEquals(3, H.ReadInt(ctx, "Remote3GLevel", 0));
		assertEquals(2, H.ReadInt(ctx, "RemoteWifiLevel", 0));
		assertEquals(1, H.ReadInt(ctx, "remotemissedcall", 0));
		assertTrue(told.get() > 0);
	}

	@Test
	public void aPushForAnotherNameOrMalformedIsDropped() {
		String[] dropped = { "WatchFrom:OtherMessage:7\u00a41000|PingReply\u00a7",
				"WatchFrom:PhBat:55;x;2Message:7\u00a41000|PingReply\u00a7",
				"WatchFrom:PhBat:55;3Message:7\u00a41000|PingReply\u00a7",
				"Watch:PhMessage:7\u00a41000|PingReply\u00a7",
				"WatchFrom:PhMessage:\u00a7",
				"Message:From:Ph" };
		for (String message : dropped) deliver(message);
		assertEquals("", H.ReadString(ctx, "LastPing", ""));
		assertEquals(0, H.ReadInt(ctx, "RemoteBatLevel", 0));
	}

	@Test
	public void aSelfPingStampsLastPingSelfAndMarksTheLocalStatusFresh() {
		AtomicInteger told = push.toldMain(16);
		H.SaveInt(ctx, "PushStatutLocal", 3);
		deliver("PhFrom:WatchBat:55;3;2;1Message:7\u00a41000|PingSelf\u00a7");
		assertTrue(stamped("LastPingSelf"));
		assertEquals(1, H.ReadInt(ctx, "PushStatutLocal", 0));
		assertEquals("", H.ReadString(ctx, "LastPing", ""));
		assertTrue(told.get() > 0);
	}

	@Test
	public void theTrialMessageSavesItsDatesAndTellsTheUser() throws Exception {
		H.SaveBoolean(ctx, "checkuserrequested", true);
		H.SaveBoolean(ctx, "wizardasbeendone", true);
		// Registered already, so that no registration started by the main screen outlives the test.
		H.registerPush(ctx);
		Push.waitFor(() -> H.ReadString(ctx, GcmUtil.PROPERTY_REG_ID, "").length() > 0);
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		deliver("FirstInstall:2024/01/10 08:30:00");
		assertEquals("2024/01/10 08:30:00", H.ReadString(ctx, "firstinstalldate2", ""));
		assertFalse(H.ReadBoolean(ctx, "checkuserrequested", true));
		assertEquals("2024/02/09 08:30", H.ReadString(ctx, "EndTrialDate", ""));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(shown).getMessage().toString().endsWith(" 10/01/2024"));
	}

	@Test
	public void aPingGoesRoundThroughTheRelay() throws Exception {
		push.registerDevice("Ph");
		push.registerDevice("Watch");
		H.ping(ctx);
		Push.waitFor(() -> stamped("LastPingSelf") && stamped("LastPing"));
	}

	@Test
	public void aSendErrorIsShownAsANotificationWithIconAndText() {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory(ctx.getPackageName());
		intent.putExtra("message_type", "send_error");
		ctx.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertNotNull(n.getSmallIcon());
		assertEquals("Send error", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
