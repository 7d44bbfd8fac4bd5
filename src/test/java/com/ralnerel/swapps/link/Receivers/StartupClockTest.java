package com.ralnerel.swapps.link.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;

import com.ralnerel.swapps.link.ClockActivity;
import com.ralnerel.swapps.link.H;

/** The clock at start-up: the screen going off then on brings the clock up, but not during a call or a splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupClockTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent screenOffThenOn() {
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theScreenComingOnShowsTheClockUnlessACallOrASplashScreen() {
		H.SaveBoolean(app, "ShowClockAtStartup", true);
		Robolectric.buildService(ScreenOnOffService.class).create();

		Intent clock = screenOffThenOn();
		assertEquals(ClockActivity.class.getName(), clock.getComponent().getClassName());
		assertEquals("Wake", clock.getStringExtra("parent"));
		assertFalse(Robolectric.buildActivity(ClockActivity.class, clock).setup().get().isFinishing());

		H.SaveBoolean(app, "CallInProgress", true);
		assertNull(screenOffThenOn());
		H.SaveBoolean(app, "CallInProgress", false);
		H.SaveBoolean(app, "SplashScreenOn", true);
		assertNull(screenOffThenOn());
	}
}
