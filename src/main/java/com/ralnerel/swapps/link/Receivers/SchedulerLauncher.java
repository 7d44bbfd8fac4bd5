package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.H;

public class SchedulerLauncher extends BroadcastReceiver {
    private static final String APP_TAG = "com.ralnerel.swapps.link";
    private String islogenabled="";

    @Override
    public void onReceive(Context context, Intent intent) {
        H.MyLog(context,islogenabled,"SchedulerLauncher","SchedulerLauncher");
        Boolean PushKeepAlive = H.ReadBoolean(context, "PushKeepAlive", false);
        Boolean btKeepAlive = (H.ReadBoolean(context, "btKeepAlive", false));

       Intent service = new Intent(context, ScreenOnOffService.class);
        context.startService(service);
        if ((PushKeepAlive)&(H.isPushComEnabled(context))) {
            Intent i = new Intent("START_PUSH_SCHEDULER");
            context.sendBroadcast(i);
        } else if (H.isPushComEnabled(context)) {
            Intent eventService = new Intent(context, PushPingService.class);
            context.startService(eventService);
        }
        if ((btKeepAlive)&(H.isBTComEnabled(context))) {
            H.MyLog(context,islogenabled,"SchedulerLauncher","START_BT_SCHEDULER");
            Intent i = new Intent("START_BT_SCHEDULER");
            context.sendBroadcast(i);
        }


    }
}
