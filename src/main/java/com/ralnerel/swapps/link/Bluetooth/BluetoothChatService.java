package com.ralnerel.swapps.link.Bluetooth;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.UUID;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;

/**
 * The Bluetooth channel to the linked device. It listens for the linked device's RFCOMM
 * connection and connects to the paired device ("BTMacAdress"), writes the frames it is given
 * and reads the peer's; each frame ends with §. Orders come as local broadcasts "BTService"
 * (action 3 write info, 6 start or refresh, 7 stop, 9 adapter state, 10 reconnect); it reports
 * on "BTStatus" (1 state, 2 frame read without its §, 4 device name, 5 toast, 7 link lost).
 */
public class BluetoothChatService extends Service {

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_BTOFF = 4;

	/** State of the link, read by the screens. */
	public static int mState = STATE_NONE;
	public static boolean isRunning = false;

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int MESSAGE_DEVICE_NAME = 4;
	private static final int MESSAGE_TOAST = 5;
	private static final int MESSAGE_LEASH = 7;

	private static final String NAME = "SWAppLink";
	private static final UUID LINK_UUID = UUID.fromString("5c3a1f0e-8d2b-4e61-9f47-2a6b0d9c7e15");
	private static final char END = '\u00a7';

	private BluetoothAdapter adapter;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private String islogenabled = "";

	private final BroadcastReceiver orders = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("action", 0);
			H.MyLog(context, islogenabled, "BluetoothChatService", action);
			// Bluetooth switched off in the settings: a frame given before still goes out (it tells
			// the linked device), then the service has nothing left to do.
			if (!H.isBTComEnabled(context) && (action != 3 || intent.getStringExtra("info") == null)) {
				stopSelf();
				return;
			}
			switch (action) {
			case 3:
				String frame = intent.getStringExtra("info");
				if (frame != null) write(frame);
				break;
			case 6:
				if (mState == STATE_CONNECTED || mState == STATE_CONNECTING) setState(mState);
				else start();
				break;
			case 7:
				stopLink();
				setState(STATE_NONE);
				break;
			case 9:
				int state = intent.getIntExtra("info", BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_ON) start();
				else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
					stopLink();
					setState(STATE_BTOFF);
				}
				break;
			case 10:
				start();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		islogenabled = H.checkisLogisEnbaled(this, "BluetoothChatService");
		adapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		isRunning = true;
		H.SaveBoolean(this, "isRunning", true);
		LocalBroadcastManager.getInstance(this).registerReceiver(orders, new IntentFilter("BTService"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!H.isBTComEnabled(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (mState != STATE_CONNECTED && mState != STATE_CONNECTING) start();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orders);
		stopLink();
		setState(STATE_NONE);
		isRunning = false;
		H.SaveBoolean(this, "isRunning", false);
		super.onDestroy();
	}

	/** Listens for the linked device, and connects to it when its address is known. */
	private synchronized void start() {
		stopLink();
		if (adapter == null) {
			stopSelf();
			return;
		}
		if (!adapter.isEnabled()) {
			setState(STATE_BTOFF);
			return;
		}
		acceptThread = new AcceptThread();
		acceptThread.start();
		String address = H.ReadString(this, "BTMacAdress", "");
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			setState(STATE_NONE);
			return;
		}
		setState(STATE_CONNECTING);
		connectThread = new ConnectThread(adapter.getRemoteDevice(address));
		connectThread.start();
	}

	private synchronized void stopLink() {
		if (connectThread != null) connectThread.cancel();
		if (connectedThread != null) connectedThread.cancel();
		if (acceptThread != null) acceptThread.cancel();
		connectThread = null;
		connectedThread = null;
		acceptThread = null;
	}

	/** A link is up, made by either side; false when there is one already. */
	private synchronized boolean connected(BluetoothSocket socket, BluetoothDevice device) {
		if (mState == STATE_CONNECTED) return false;
		if (connectThread != null && connectThread.socket != socket) connectThread.cancel();
		if (acceptThread != null) acceptThread.cancel();
		connectThread = null;
		acceptThread = null;
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
		report(MESSAGE_DEVICE_NAME, device == null ? "" : device.getName());
		setState(STATE_CONNECTED);
		return true;
	}

	private void connectionFailed(ConnectThread attempt) {
		synchronized (this) {
			if (connectThread != attempt) return;
			connectThread = null;
		}
		report(MESSAGE_TOAST, getString(R.string.unabletoconnectbluetooth));
		setState(STATE_NONE);
	}

	private void connectionLost(ConnectedThread link) {
		synchronized (this) {
			if (connectedThread != link) return;
			connectedThread = null;
		}
		link.cancel();
		setState(STATE_NONE);
		report(MESSAGE_TOAST, getString(R.string.bluetoothconnectionlost));
		H.SendIntentToMain(this, MESSAGE_LEASH, 0);
		start();
	}

	private void write(String frame) {
		ConnectedThread link;
		synchronized (this) {
			if (mState != STATE_CONNECTED || connectedThread == null) return;
			link = connectedThread;
		}
		link.write(frame);
	}

	/** A frame from the link: the link checks are answered here, the rest goes to the screens. */
	private void received(String frame) {
		if (frame.equals("CheckBT")) write("CheckBTOk" + END);
		else if (frame.equals("CheckBTOk")) H.SaveBoolean(this, "BTConnectionOk", true);
		else if (!frame.equals("PingBT")) report(MESSAGE_READ, frame);
	}

	private void setState(int state) {
		mState = state;
		H.SaveInt(this, "BTState", state);
		H.SendIntentToMain(this, MESSAGE_STATE_CHANGE, state);
	}

	private void report(int action, String info) {
		Intent intent = new Intent("BTStatus");
		intent.putExtra("action", action);
		intent.putExtra("info", info);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private static void closeQuietly(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Waits for the linked device to connect. */
	private class AcceptThread extends Thread {
		private BluetoothServerSocket server;
		private volatile boolean cancelled;

		@Override
		public void run() {
			try {
				server = adapter.listenUsingRfcommWithServiceRecord(NAME, LINK_UUID);
				while (!cancelled) {
					BluetoothSocket socket = server.accept();
					if (!connected(socket, socket.getRemoteDevice())) closeQuietly(socket);
				}
			} catch (IOException e) {
				// closed by cancel, or Bluetooth went off
			}
		}

		void cancel() {
			cancelled = true;
			closeQuietly(server);
			interrupt();
		}
	}

	/** Connects to the paired device. */
	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(LINK_UUID);
				socket.connect();
			} catch (IOException e) {
				closeQuietly(socket);
				connectionFailed(this);
				return;
			}
			if (!connected(socket, device)) closeQuietly(socket);
		}

		void cancel() {
			closeQuietly(socket);
		}
	}

	/** Reads the frames of a link that is up, and writes to it. */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private volatile boolean cancelled;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			StringBuilder frame = new StringBuilder();
			try {
				Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
				int c;
				while ((c = in.read()) >= 0) {
					if (c != END) {
						frame.append((char) c);
					} else {
						received(frame.toString());
						frame.setLength(0);
					}
				}
			} catch (IOException e) {
				// the link broke
			}
			if (!cancelled) connectionLost(this);
		}

		synchronized void write(String frame) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame.getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				H.MyLog(BluetoothChatService.this, islogenabled, "BluetoothChatService write", e.getMessage());
			}
		}

		void cancel() {
			cancelled = true;
			closeQuietly(socket);
			interrupt();
		}
	}
}
