package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Call forwarding switched from the SettingsActivity screen, here and on the linked phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private PeerDevice peer;
	private Application app;
	private SettingsActivity screen;
	private PreferenceFragment fragment;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		app = (Application) peer.context;
		H.SaveString(app, "LinkNumber", "+33622222222");
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private void simReady() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private CheckBoxPreference open(String key) {
		screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
		fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		shadowOf(Looper.getMainLooper()).idle();
		return (CheckBoxPreference) fragment.findPreference(key);
	}

	private void tap(CheckBoxPreference box) {
		box.performClick(fragment.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localForwardingTurnsOnHere() {
		simReady();
		tap(open("LocalCallForwardingEnable"));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("**21*+33622222222#", call.getData().getSchemeSpecificPart());
		assertTrue(open("LocalCallForwardingEnable").isChecked());
	}

	@Test
	public void remoteForwardingIsAskedAndShownOnceAnswered() {
		simReady();
		tap(open("RemoteCallForwardingEnable"));
		String frame = peer.read();
		assertEquals("RemoteCallForwardingEnableOn", frame.substring(frame.indexOf('|') + 1));
		assertTrue(screen.isFinishing());
		// Not shown as on before the linked phone answers
		assertFalse(open("RemoteCallForwardingEnable").isChecked());

		peer.receive("PhoneFrom:WatchMessage:41\u00a41|CallForwardingActivated");
		assertTrue(open("RemoteCallForwardingEnable").isChecked());
	}

	@Test
	public void withoutSimForwardingIsDisabled() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(open("RemoteCallForwardingEnable").isEnabled());
		assertFalse(((CheckBoxPreference) fragment.findPreference("LocalCallForwardingEnable")).isEnabled());
	}
}
