package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;

public class OutCallReceiver extends BroadcastReceiver {
	private Action mAction;
	private String islogenabled="";

	@Override
	public void onReceive(Context context, Intent intent) {
		int role = Integer.parseInt(H.ReadString(context,"devicetype", "-1"));
		if(role==0) {

			PreferenceManager.getDefaultSharedPreferences(context);
			String incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if (H.getDelai(H.ReadString(context, "OutCallInProgressTime","0"))>20000L){
				H.SaveBoolean(context,"OutCallInProgress",false);
			}
			if (H.getDelai(H.ReadString(context, "CallInProgressTime","0"))>20000L){
				H.SaveBoolean(context,"CallInProgress",false);
			}
			if  (H.ReadBoolean(context, "enableswapp", true) & H.ReadBoolean(context, "CallNotificationEnable", true)) {
				H.MyLog(context,islogenabled, "OutCallReceiver", "test");
				H.MyLog(context,islogenabled,"H.ReadBoolean(contextCallInProgressfalse)", H.ReadBoolean(context,"CallInProgress",Boolean.valueOf(false)));	
				H.SaveString(context, "OutCallInProgressTime", H.getTime());
				if (!H.ReadBoolean(context, "OutCallInProgress",false)) {
					H.MyLog(context,islogenabled,"OutCallInProgress", "CALL_STATE_OFFHOOK");
					H.SaveBoolean(context,"OutCallInProgress", true);

					String phonenumber= incomingNumber;
					if (H.ReadBoolean(context, "CallNotificationEnable", true))	H.NewAction(context,"CALL",phonenumber,"OutGoingCall");

				}

			} 
		}
	}
}
