package com.ralnerel.swapps.link.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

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
	}

	private int registerBroadcasts(int status) {
		int n = 0;
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent)
			if ("com.ralnerel.swapps.link.REGISTER".equals(i.getAction()) && i.getIntExtra("status", -1) == status) n++;
		return n;
	}

	private String storedId() {
		return H.ReadString(ctx, "registration_id", "");
	}

	@Test
	public void registerPushRegistersWithTheRelayOnceAndStoresTheId() throws Exception {
		H.registerPush(ctx);
		Push.waitFor(() -> registerBroadcasts(1) == 1);
		String id = storedId();
		assertTrue(id.length() > 0);
		assertEquals(id, push.relay.registration("me@example.com/Ph"));

		H.registerPush(ctx);
		Push.waitFor(() -> registerBroadcasts(1) == 2);
		assertEquals(id, storedId());
		assertEquals(id, push.relay.registration("me@example.com/Ph"));
	}

	@Test
	public void registerPushRegistersAgainOnDoRegisterOrANewName() throws Exception {
		H.registerPush(ctx);
		Push.waitFor(() -> registerBroadcasts(1) == 1);
		String first = storedId();

		H.SaveBoolean(ctx, "DoRegister", true);
		H.registerPush(ctx);
		Push.waitFor(() -> registerBroadcasts(1) == 2);
		assertNotEquals(first, storedId());
		assertEquals(storedId(), push.relay.registration("me@example.com/Ph"));

		String second = storedId();
		H.SaveString(ctx, "LocalName", "Phone2");
		H.registerPush(ctx);
		Push.waitFor(() -> registerBroadcasts(1) == 3);
		assertNotEquals(second, storedId());
		assertEquals(storedId(), push.relay.registration("me@example.com/Phone2"));
	}

	@Test
	public void aCommandReachesTheLinkedDeviceAsTheEnvelopeItParses() throws Exception {
		push.registerDevice("Watch");
		H.SendSMStoLinked(ctx, "TransferSMS/1+1");
		Push.waitFor(() -> push.pushedTo("Watch", 0) != null);

		String msg = push.pushedTo("Watch", 0);
		assertTrue(msg, msg.matches("PhFrom:WatchBat:\\d+;\\d+;\\d+;\\d+Message:\\d+\u00a4\\d+\\|TransferSMS/1@@@@@@1\u00a7"));
		Intent intent = push.delivered.get(0);
		assertEquals("me@example.com/Ph", intent.getStringExtra("senderEmail"));
	}

	@Test
	public void aPushTheRelayCannotDeliverIsReportedToTheUser() throws Exception {
		H.SendSMStoLinked(ctx, "FindMyPhone");
		String text = ctx.getString(R.string.messagecouldnotbesent);
		Push.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noPushWithoutACompleteIdentity() throws Exception {
		push.registerDevice("Watch");
		H.SaveString(ctx, "EmailForPush", " ");
		H.SendSMStoLinked(ctx, "FindMyPhone");
		H.SaveString(ctx, "EmailForPush", "me@example.com");
		H.SendSMStoLinked(ctx, "BatteryLevel");
		Push.waitFor(() -> push.pushedTo("Watch", 0) != null);
		assertTrue(push.pushedTo("Watch", 0).endsWith("|BatteryLevel\u00a7"));
		assertEquals(null, push.pushedTo("Watch", 1));
	}
}
