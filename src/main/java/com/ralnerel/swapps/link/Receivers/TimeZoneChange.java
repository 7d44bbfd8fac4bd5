/*
 * Listens for a broadcast and, unless the enableswapp flag read through H.ReadBoolean is false (it
 * defaults to true), queues a MAIN action tagged timesynctimezone through H.NewAction.
 */
package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;

public class TimeZoneChange extends BroadcastReceiver {

    private Action mAction;
    private String islogenabled = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (H.ReadBoolean(context, "enableswapp", true))
            H.NewAction(context, "MAIN", "", "timesynctimezone");
    }
}
