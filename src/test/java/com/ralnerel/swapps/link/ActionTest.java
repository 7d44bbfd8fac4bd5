package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands going to the linked device and carried out there, over the Bluetooth link. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

	private PeerDevice peer;
	private AudioManager audio;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		audio = (AudioManager) peer.context.getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void tearDown() {
		peer.stop();
		TimeZone.setDefault(zone);
	}

	/** The payload text of a frame: after "Message:<id>¤<time>|". */
	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	@Test
	public void aCommandCrossesTheLinkAndIsCarriedOutOnce() {
		H.SaveBoolean(peer.context, "ringsyncin", true);
		H.NewAction(peer.context, "RingerMode2", "", "NewRingerMode/Vibrate");
		String frame = peer.read();
		assertTrue(frame, frame.startsWith("WatchFrom:PhoneBat:"));
		assertEquals("NewRingerMode/Vibrate", text(frame));

		// The same frame read on the other device's socket.
		peer.receive(frame);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		peer.receive(frame);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void ringerModeChangeIsSentAndTheLinkedChangeDoesNotComeBack() throws Exception {
		H.SaveBoolean(peer.context, "ringsyncin", true);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		peer.context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		PeerDevice.idle();
		String silent = peer.read();
		assertEquals("NewRingerMode/Silent", text(silent));

		peer.receive("PhoneFrom:WatchMessage:21\u00a41|NewRingerMode/Normal");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		peer.context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		peer.assertNothingWritten();
	}

	@Test
	public void lowBatteryIsSent() {
		peer.context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		PeerDevice.idle();
		assertEquals("LowBattery/" + H.getBatteryLevelString(peer.context), text(peer.read()));
	}

	@Test
	public void timeZoneChangeIsSentAndSetOnTheLinkedDevice() {
		H.SaveBoolean(peer.context, "syncwithtimezone", true);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		peer.context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		PeerDevice.idle();
		String frame = peer.read();
		assertEquals("timesynctimezone/Asia/Tokyo", text(frame));

		TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
		peer.receive(frame);
		assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
	}

	@Test
	public void receivedSettingsApplyOnlyWhereSwitchedOn() throws Exception {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
		peer.receive("PhoneFrom:WatchMessage:11\u00a41|NewRingerMode/Silent");
		peer.receive("PhoneFrom:WatchMessage:12\u00a41|timesynctimezone/Asia/Tokyo");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals("America/Lima", TimeZone.getDefault().getID());

		// A local change is carried out here and never sent.
		new ActionLocal(peer.context, "Local", "0601020304", "LocalCallForwardingEnableOn");
		peer.assertNothingWritten();
	}
}
