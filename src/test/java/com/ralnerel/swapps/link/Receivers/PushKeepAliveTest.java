package com.ralnerel.swapps.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.client.Push;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PushKeepAliveTest {

	private Application ctx;
	private Push push;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		push = new Push(ctx);
		H.SaveString(ctx, "delaipush2", "20");
	}

	@After
	public void tearDown() throws Exception {
		push.stop();
	}

	private void ageSeconds(String key, int seconds) {
		H.SaveString(ctx, key, String.valueOf(H.getTimeLong() - seconds * 1000L));
	}

	private void startPingService() {
		Robolectric.buildService(PushPingService.class, new Intent(ctx, PushPingService.class)).create().startCommand(0, 1);
	}

	@Test
	public void pingsItselfAndTheLinkedDeviceWhenTheLastSelfPingIsOld() throws Exception {
		push.registerDevice("Ph");
		push.registerDevice("Watch");
		ageSeconds("LastPingSelf", 30);
		ageSeconds("LastPing", 1);
		startPingService();
		Push.waitFor(() -> push.pushedTo("Ph", 0) != null && push.pushedTo("Watch", 0) != null);
		assertTrue(push.pushedTo("Ph", 0).matches("PhFrom:Watch.*Message:.*\\|PingSelf\u00a7"));
		assertTrue(push.pushedTo("Watch", 0).matches("PhFrom:Watch.*Message:.*\\|Ping\u00a7"));
	}

	@Test
	public void statusesFollowTheAgeOfThePingsAndTheMainScreenIsTold() throws Exception {
		AtomicInteger told = push.toldMain(16);

		ageSeconds("LastPingSelf", 7 * 20);
		ageSeconds("LastPing", 13 * 20);
		startPingService();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, H.ReadInt(ctx, "PushStatutLocal", 0));
		assertEquals(3, H.ReadInt(ctx, "PushStatutLinked", 0));
		assertTrue(told.get() > 0);

		told.set(0);
		ageSeconds("LastPing", 1);
		H.SaveInt(ctx, "PushStatutLocal", 1);
		ageSeconds("LastPingSelf", 1);
		startPingService();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, H.ReadInt(ctx, "PushStatutLinked", 0));
		assertTrue(told.get() > 0);

		told.set(0);
		startPingService();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, told.get());
	}

	@Test
	public void aLocalStatusOtherThan1RegistersAgainInsteadOfPinging() throws Exception {
		H.registerPush(ctx);
		Push.waitFor(() -> H.ReadString(ctx, "registration_id", "").length() > 0);
		String first = H.ReadString(ctx, "registration_id", "");
		H.SaveInt(ctx, "PushStatutLocal", 2);
		ageSeconds("LastPingSelf", 30);
		startPingService();
		Push.waitFor(() -> !H.ReadString(ctx, "registration_id", "").equals(first));
		assertEquals(H.ReadString(ctx, "registration_id", ""), push.relay.registration("me@example.com/Ph"));
		assertNull(push.pushedTo("Ph", 0));
	}

	@Test
	public void theSchedulerRepeatsThePingServiceWhileKeepAliveIsOn() throws Exception {
		H.SaveBoolean(ctx, "PushKeepAlive", true);
		ctx.sendBroadcast(new Intent("START_PUSH_SCHEDULER"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(20000, alarm.getIntervalMs());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushPingService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());

		H.SaveBoolean(ctx, "PushKeepAlive", false);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ctx).getNextStartedService());
	}
}
