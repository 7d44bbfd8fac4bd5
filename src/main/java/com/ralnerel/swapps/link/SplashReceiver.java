package com.ralnerel.swapps.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DisplayNotification's receiver ("Notif" and "Splash" broadcasts): a "CallEnded" message closes
 * the screen, any other message is ignored.
 */
class SplashReceiver extends BroadcastReceiver {

	final DisplayNotification outer;

	SplashReceiver(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("CallEnded".equals(intent.getStringExtra("Message"))) outer.finish();
	}
}
