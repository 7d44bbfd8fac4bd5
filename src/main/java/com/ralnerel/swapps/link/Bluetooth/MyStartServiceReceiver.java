/*
 * Runs its work only when "enableswapp" (default true) is on and H.isBTComEnabled reports true. It
 * then saves "serviceenabled" and starts BluetoothChatService if the service's static isRunning
 * flag is false; otherwise it sends code 6 to the running service through
 * H.SendIntentStringToService.
 */
package com.ralnerel.swapps.link.Bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.H;

public class MyStartServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
				String islogenabled=H.checkisLogisEnbaled(context, "MyStartServiceReceiver");
				if (H.ReadBoolean(context, "enableswapp",true)) {
				H.ReadString(context, "connection_type","Push Notification");
				if (H.isBTComEnabled(context)) {
						H.SaveBoolean(context, "serviceenabled", true);
						if (!BluetoothChatService.isRunning){
							Intent myService = new Intent(context, BluetoothChatService.class);
							context.startService(myService);
						}else  {
							H.SendIntentStringToService(context, 6, "");
							}
						H.MyLog(context, islogenabled, "MyStartServiceReceiver", "MyStartServiceReceiver");
				}
			}
		}
}
