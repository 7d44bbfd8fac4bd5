package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnerel.swapps.link.H;

public class BTSchedulerEventReceiver extends BroadcastReceiver {

    private  final static String APP_TAG = "com.hascode.android";

    @Override
    public void onReceive( Context ctx,  Intent intent) {
        // start our desired service
        Log.d(APP_TAG, "BTSchedulerEventReceiver.onReceive() called");

        if(H.ReadBoolean( ctx, "btKeepAlive",false)) {

            Intent eventService = new Intent(ctx, BTPingService.class);

            ctx.startService(eventService);
        }
    }

}
