package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.H;

/**
 * Perform an action during external event coming from scheduler
 */
public class SchedulerEventReceiver extends BroadcastReceiver {
    private static final String APP_TAG = "com.hascode.android";
    private String islogenabled="";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        islogenabled= H.checkisLogisEnbaled(ctx, "SchedulerEventReceiver");
        H.MyLog(ctx, islogenabled, "SchedulerEventReceiver PushKeepAlive", H.ReadBoolean(ctx, "PushKeepAlive", Boolean.valueOf(false)));
        H.MyLog(ctx, islogenabled, "SchedulerEventReceiver isPushComEnabled", H.isPushComEnabled(ctx));
        if ((H.ReadBoolean(ctx, "PushKeepAlive", false)) & (H.isPushComEnabled(ctx))){
            Intent eventService = new Intent(ctx, PushPingService.class);
            ctx.startService(eventService);
        }
    }
}
