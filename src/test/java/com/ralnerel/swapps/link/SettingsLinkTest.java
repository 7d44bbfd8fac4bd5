package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the linked device's settings ask of this one over the link: call forwarding and channel switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinkTest {
	private PeerDevice peer;
	private Application app;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		app = (Application) peer.context;
		H.SaveString(app, "LinkNumber", "+33611111111");
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private void simReady() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	@Test
	public void linkedDeviceTurnsForwardingOnHereAndGetsTheAnswer() {
		simReady();
		peer.receive("PhoneFrom:WatchMessage:31\u00a41|RemoteCallForwardingEnableOn");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("**21*+33611111111#", call.getData().getSchemeSpecificPart());
		assertTrue(H.ReadBoolean(app, "BLocalCallForwardingEnable", false));
		assertEquals("CallForwardingActivated", text(peer.read()));

		peer.receive("PhoneFrom:WatchMessage:32\u00a41|RemoteCallForwardingEnableOff");
		assertEquals("##21#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
		assertFalse(H.ReadBoolean(app, "BLocalCallForwardingEnable", true));
		assertEquals("CallForwardingDeactivated", text(peer.read()));
	}

	@Test
	public void withoutSimNothingIsForwardedNorAnswered() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		peer.receive("PhoneFrom:WatchMessage:33\u00a41|RemoteCallForwardingEnableOn");
		assertNull(shadowOf(app).getNextStartedActivity());
		peer.assertNothingWritten();
	}

	@Test
	public void channelSwitchesAreMirrored() {
		H.SaveBoolean(app, "pushcom", true);
		peer.receive("PhoneFrom:WatchMessage:34\u00a41|SyncCom/PushOff");
		assertFalse(H.ReadBoolean(app, "pushcom", true));
		peer.receive("PhoneFrom:WatchMessage:35\u00a41|SyncCom/SMSOn");
		assertTrue(H.ReadBoolean(app, "smscom", false));
		H.SaveBoolean(app, "btcom", false);
		peer.receive("PhoneFrom:WatchMessage:36\u00a41|SyncCom/BTOn");
		assertTrue(H.isBTComEnabled(app));
		assertEquals(BluetoothChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
