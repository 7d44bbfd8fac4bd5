package com.ralnerel.swapps.link;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothSocket;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Database.MessageSWApp;

/**
 * Test helper: plays the linked device at the other end of BluetoothChatService's socket, and
 * records what the service reports on "BTStatus".
 */
public class PeerDevice {

	public static final String ADDRESS = "00:11:22:33:44:55";

	public final Context context = RuntimeEnvironment.getApplication();
	public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	public final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
	/** The "BTStatus" intents, in order. */
	public final List<Intent> reports = new ArrayList<Intent>();
	public ServiceController<BluetoothChatService> service;

	private final BroadcastReceiver recorder = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			reports.add(intent);
		}
	};

	/** Bluetooth on, "btcom" on and this peer paired as "BTMacAdress". */
	public PeerDevice() {
		H.SaveBoolean(context, "btcom", true);
		H.SaveString(context, "BTMacAdress", ADDRESS);
		H.SaveString(context, "LocalName", "Watch");
		H.SaveString(context, "LinkName", "Phone");
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("Phone");
		LocalBroadcastManager.getInstance(context).registerReceiver(recorder, new IntentFilter("BTStatus"));
	}

	/** Runs the service as Android does for a start intent, and waits until the link is up. */
	public void start(Intent intent) {
		service = Robolectric.buildService(BluetoothChatService.class, intent).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reported(1).contains(3);
			}
		});
	}

	public void start() {
		start(new Intent(context, BluetoothChatService.class));
	}

	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(recorder);
		if (service != null) service.destroy();
	}

	/** The socket the service connected with. */
	public ShadowBluetoothSocket socket() {
		try {
			return shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes bytes as the linked device. */
	public void send(String frame) {
		try {
			socket().getInputStreamFeeder().write(frame.getBytes(StandardCharsets.UTF_8));
			socket().getInputStreamFeeder().flush();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The linked device goes away. */
	public void hangUp() throws IOException {
		socket().getInputStreamFeeder().close();
	}

	/** The next frame the service wrote, without its end mark §. */
	public String read() {
		InputStream sink = socket().getOutputStreamSink();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + 5000;
		try {
			while (System.currentTimeMillis() < end) {
				if (sink.available() == 0) {
					idle();
					continue;
				}
				frame.write(sink.read());
				String text = new String(frame.toByteArray(), StandardCharsets.UTF_8);
				if (text.endsWith("\u00a7")) return text.substring(0, text.length() - 1);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		fail("no frame written; got " + new String(frame.toByteArray(), StandardCharsets.UTF_8));
		return null;
	}

	/** Nothing was written to the link. */
	public void assertNothingWritten() throws IOException {
		for (int i = 0; i < 20; i++) idle();
		assertTrue(socket().getOutputStreamSink().available() == 0);
	}

	/** The "info" of each report with this action. */
	public List<Object> reported(int action) {
		List<Object> infos = new ArrayList<Object>();
		for (Intent i : reports) {
			if (i.getIntExtra("action", -1) == action) infos.add(i.getExtras().get("info"));
		}
		return infos;
	}

	/** Waits until the frame read is reported as MESSAGE_READ (2), then hands it on. */
	public void receive(final String frame) {
		final int before = reported(2).size();
		send(frame + "\u00a7");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reported(2).size() > before;
			}
		});
		handOn((String) reported(2).get(before));
	}

	/**
	 * What MainActivity's MESSAGE_READ case does with a frame, for tests that run without the
	 * main screen: cut the envelope and hand the payload to H.
	 */
	public void handOn(String info) {
		String from = info.substring(0, info.indexOf("From:"));
		String payload = info.substring(info.indexOf("Message:") + 8);
		MessageSWApp message = H.ConverttoMessageSWApp(context, "BT", "", payload.replace("@@@@@@", "+"), from);
		H.NewAction(context, message);
	}

	public void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 5000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) fail("timed out");
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The broadcast manager keeps the application it was first asked with, and hands it to its
	 * receivers: give it this test's.
	 */
	public static void freshBroadcastManager() throws Exception {
		java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
