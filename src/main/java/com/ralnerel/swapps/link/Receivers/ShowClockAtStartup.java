package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.ClockActivity;
import com.ralnerel.swapps.link.H;

public class ShowClockAtStartup extends BroadcastReceiver {
	private Action mAction;
	private String islogenabled="";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		islogenabled=H.checkisLogisEnbaled(context,"ShowClockAtStartup");
		H.MyLog(context,islogenabled, "ShowClockAtStartup", "ShowClockAtStartup");		
		if 	(intent.getAction().equals("android.intent.action.SCREEN_OFF")){
			H.SaveBoolean(context,"donotshowclockatstartup",false);
			H.MyLog(context,islogenabled, "donotshowclockatstartup2", H.ReadBoolean(context, "donotshowclockatstartup",Boolean.valueOf(false)));
		}
		H.MyLog(context,islogenabled, "donotshowclockatstartup", H.ReadBoolean(context, "donotshowclockatstartup",Boolean.valueOf(false)));
		boolean ok;
		
		ok=H.ReadBoolean(context, "ShowClockAtStartup", false)&
				(!H.ReadBoolean(context, "SplashScreenOn",false))&
				(!H.ReadBoolean(context, "CallInProgress",false));
		
		if (!H.ReadBoolean(context, "donotshowclockatstartup", false) &ok){
			H.SaveBoolean(context, "ShowClockAtStartupOk", true);
			H.MyLog(context,islogenabled, "ShowClockAtStartup", "Show clock");
			if 	(intent.getAction().equals("android.intent.action.SCREEN_OFF")){
				H.SaveBoolean(context,"screenoffokforrandom",true);
				H.SendBroadcastIntent(context, "ClockActivity", "Message", "randomclock");
				H.EnableKeyGuard(context);
			}else{
				H.SaveBoolean(context,"screenoffokforrandom",false);
			}
			Intent i = new Intent(context, ClockActivity.class);
		    i.putExtra("parent", "Wake");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

}
