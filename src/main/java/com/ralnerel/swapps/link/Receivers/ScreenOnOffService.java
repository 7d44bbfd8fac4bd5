package com.ralnerel.swapps.link.Receivers;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ShowClockAtStartup registered for the screen going on and off, which only a receiver
 * registered at run time gets.
 */
public class ScreenOnOffService extends Service {
	private ShowClockAtStartup receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ShowClockAtStartup();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
