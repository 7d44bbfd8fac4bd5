package com.ralnerel.swapps.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralnerel.swapps.link.H;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchedulerLauncherTest {

	private Application ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		H.SaveBoolean(ctx, "pushcom", true);
	}

	private List<String> bootAndListStartedServices() {
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(ctx).getNextStartedService()) != null;) started.add(i.getComponent().getClassName());
		return started;
	}

	private AlarmManager alarms() {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void atBootKeepAliveStartsTheRepeatingPushAlarm() {
		H.SaveBoolean(ctx, "PushKeepAlive", true);
		List<String> started = bootAndListStartedServices();
		assertTrue(started.contains(ScreenOnOffService.class.getName()));
		assertFalse(started.contains(PushPingService.class.getName()));
		assertEquals(20000, shadowOf(alarms()).getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void atBootWithoutKeepAliveThePingServiceRunsOnce() {
		List<String> started = bootAndListStartedServices();
		assertTrue(started.contains(ScreenOnOffService.class.getName()));
		assertTrue(started.contains(PushPingService.class.getName()));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}
}
