package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.PeerDevice;
import com.ralnerel.swapps.link.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The quick-settings tiles of the companion and the phone carrying out their taps. */
@RunWith(RobolectricTestRunner.class)
public class RemoteQuickSettingsTest {

	private PeerDevice peer;
	private Context context;

	@Before
	public void setUp() {
		// Each test has its own application: the local broadcasts of an earlier one are not kept.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		peer = new PeerDevice();
		peer.start();
		context = peer.context;
		H.SaveString(context, "devicetype", "1");
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	/** A frame as the linked device writes it. */
	private static String frame(String text) {
		return "PhoneFrom:WatchBat:80;3;2;0Message:" + System.nanoTime() + "\u00a4" + System.currentTimeMillis() + "|" + text;
	}

	/**
	 * Lets the clock run by steps up to the given time, for the delayed tasks of the threads the
	 * app starts, until something is written to the link.
	 */
	private String readWithin(int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && peer.socket().getOutputStreamSink().available() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		return peer.read();
	}

	private static int centre(GridView grid, int position) {
		PeerDevice.idle();
		Bitmap icon = ((BitmapDrawable) ((ImageView) grid.getChildAt(position).findViewById(R.id.item_image)).getDrawable()).getBitmap();
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	private static int centre(Context context, String icon) {
		Bitmap b = H.getDrawableFromTheme(context, icon);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void aTapTogglesTheLinkedDevicesSettingAndTheTileFollows() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		peer.receive(frame("QuickSettingsStateRequest"));
		peer.receive(peer.read());
		RemoteQuickSettings screen = Robolectric.buildActivity(RemoteQuickSettings.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView1);
		assertEquals(centre(context, "quick_wifi_off"), centre(grid, 0));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		String toggle = peer.read();
		assertEquals("quicksetting/quick_wifi:1", text(toggle));
		peer.receive(toggle);
		assertTrue(wifi.isWifiEnabled());

		// QuickSettingsRefresher sends the new states 2 s later.
		String state = readWithin(3);
		assertTrue(text(state), text(state).startsWith("QuickSettingsState/quick_wifi:1;"));
		peer.receive(state);
		assertEquals(centre(context, "quick_wifi"), centre(grid, 0));
	}

	@Test
	public void tilesOfSettingsTheLinkedDeviceLacksAreHidden() {
		peer.receive(frame("QuickSettingsStateRequest"));
		String state = text(peer.read());
		assertTrue(state, state.contains("quick_wifi_hotspot:-1;quick_flashlight:0;quick_3g:-1;quick_bt:1;"));
		peer.receive(frame(state));
		RemoteQuickSettings screen = Robolectric.buildActivity(RemoteQuickSettings.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView1);
		assertEquals(7, grid.getAdapter().getCount());
	}

	@Test
	public void ringModeCyclesVolumeTakesItsLevelAndTheFlashlightGoesOffAlone() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		peer.receive(frame("quicksetting/quick_ring:0"));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		peer.receive(frame("quicksetting/quick_ring:0"));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		peer.receive(frame("quicksetting/quick_ring:0"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		peer.receive(frame("quicksetting/quick_vol:3"));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));

		peer.receive(frame("quicksetting/quick_flashlight:1"));
		assertNotNull(H.camera);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, H.camera.getParameters().getFlashMode());
		assertEquals("1", H.ReadString(context, "flashlight", "0"));
		// FlashlightReleaser frees the camera after 30 s.
		for (int i = 0; i < 400 && H.camera != null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		assertNull(H.camera);
		assertEquals("0", H.ReadString(context, "flashlight", "1"));
	}
}
