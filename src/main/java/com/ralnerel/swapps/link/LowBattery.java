/*
 * Receiver for the low-battery broadcast: if the action equals ACTION_BATTERY_LOW, ignoring case,
 * it logs an error line and calls H.NewAction with "LOWBAT"; it ignores every other action.
 */
package com.ralnerel.swapps.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LowBattery extends BroadcastReceiver{
	Action mAction;
	private static final String TAG = "BroadCastNotifier";

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if(Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(intentAction)){
			Log.e(TAG, "GOT LOW BATTERY WARNING");
	        H.NewAction(context,"LOWBAT","","LowBattery");
		}
	}
}
