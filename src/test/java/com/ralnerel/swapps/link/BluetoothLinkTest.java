package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Bluetooth.DeviceListActivity;
import com.ralnerel.swapps.link.Receivers.BTPingService;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

	private PeerDevice peer;

	@Before
	public void setUp() {
		peer = new PeerDevice();
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private Callable<Boolean> state(final int state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return BluetoothChatService.mState == state;
			}
		};
	}

	@Test
	public void bootStartsTheServiceWhichConnectsAndReadsFrames() {
		peer.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		PeerDevice.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BluetoothChatService.class.getName(), started.getComponent().getClassName());

		peer.start(started);
		assertEquals(Arrays.asList((Object) 2, 3), peer.reported(1));
		assertEquals(Arrays.asList((Object) "Phone"), peer.reported(4));
		assertEquals(3, H.ReadInt(peer.context, "BTState", 0));

		peer.send("PhoneFrom:WatchBat:80;3;2;0Message:7\u00a41000|hello\u00a7");
		peer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return peer.reported(2).size() == 1;
			}
		});
		assertEquals("PhoneFrom:WatchBat:80;3;2;0Message:7\u00a41000|hello", peer.reported(2).get(0));
	}

	@Test
	public void linkChecksAreAnsweredByTheServiceAndNotHandedOn() {
		peer.start();
		peer.send("CheckBT\u00a7");
		assertEquals("CheckBTOk", peer.read());
		peer.send("CheckBTOk\u00a7PingBT\u00a7PhoneFrom:WatchMessage:1\u00a42|x\u00a7");
		peer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return peer.reported(2).size() == 1;
			}
		});
		assertTrue(H.ReadBoolean(peer.context, "BTConnectionOk", false));
		assertEquals(Arrays.asList((Object) "PhoneFrom:WatchMessage:1\u00a42|x"), peer.reported(2));
	}

	@Test
	public void aLostLinkIsReportedWithTheLeash() throws Exception {
		peer.start();
		peer.hangUp();
		peer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !peer.reported(7).isEmpty();
			}
		});
		peer.waitFor(state(0));
		assertEquals(0, peer.reported(1).get(2));
	}

	@Test
	public void stopThenStartMakesANewLink() {
		// MainActivity.resetBT sends 7, then 6 two seconds later.
		peer.start();
		H.SendIntentStringToService(peer.context, 7, "");
		peer.waitFor(state(0));
		assertFalse(isConnected());
		ShadowBluetoothDevice.reset(); // the next connection gets a new socket
		H.SendIntentStringToService(peer.context, 6, "");
		peer.waitFor(state(3));
		assertTrue(isConnected());
	}

	private boolean isConnected() {
		try {
			return peer.device.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID()).isConnected();
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test
	public void adapterOffAndOnReachTheService() {
		peer.start();
		shadowOf(peer.adapter).setEnabled(false);
		peer.context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		peer.waitFor(state(4));
		assertEquals(4, H.ReadInt(peer.context, "BTState", 0));

		ShadowBluetoothDevice.reset();
		shadowOf(peer.adapter).setEnabled(true);
		peer.context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		peer.waitFor(state(3));
	}

	@Test
	public void keepAliveAlarmPingsTheLink() throws Exception {
		H.SaveBoolean(peer.context, "btKeepAlive", true);
		peer.start();
		peer.context.sendBroadcast(new Intent("START_BT_SCHEDULER"));
		PeerDevice.idle();
		AlarmManager am = (AlarmManager) peer.context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(30000, alarm.getIntervalMs());

		alarm.operation.send();
		PeerDevice.idle();
		Intent ping = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BTPingService.class.getName(), ping.getComponent().getClassName());
		Robolectric.buildService(BTPingService.class, ping).create().startCommand(0, 1);
		assertEquals("PingBT", peer.read());
	}

	@Test
	public void thePickedDeviceIsTheResult() {
		BluetoothDevice other = peer.adapter.getRemoteDevice("66:55:44:33:22:11");
		shadowOf(peer.adapter).setBondedDevices(new java.util.HashSet<BluetoothDevice>(Arrays.asList(other)));
		DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		shadowOf(picker.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("66:55:44:33:22:11",
				shadowOf(picker).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}
}
