package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Waits for MainActivity (PullTasksThread shows its message through MainActivity.context): the
 * companion asks for the phone's location and the phone has none. Action's "GetGPS/" branch
 * then posts a PullTasksThread on the main looper, which tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsWithoutLocationTest {

	private PeerDevice peer;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	@Test
	public void noLocationOnThePhoneIsToldOnTheCompanion() {
		Application app = (Application) peer.context;
		MainActivity.context = app; // as MainActivity.onCreate sets it: the main screen is open
		H.SaveString(app, "devicetype", "1");
		H.NewAction(app, "MAIN", "", "GetGPS");
		String ask = peer.read();
		H.SaveString(app, "devicetype", "0");
		peer.receive(ask);
		String answer = peer.read();
		assertEquals("GetGPS/", answer.substring(answer.indexOf('|') + 1));
		H.SaveString(app, "devicetype", "1");
		peer.receive(answer);
		PeerDevice.idle();
		assertEquals("No GPS Data from Linked Device, Must be turned off", ShadowToast.getTextOfLatestToast());
	}
}
