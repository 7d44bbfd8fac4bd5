package com.ralnerel.swapps.link.Receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.swapps.link.H;

public class BTStateListener extends BroadcastReceiver {
    private String islogenabled = "";
    @Override
        public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        H.MyLog(context, islogenabled, "BTStateListener", action);

        if (H.ReadBoolean(context, "enableswapp", true)) {
            if (H.isBTComEnabled(context)) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);

                    H.SendIntentToService(context, 9, state);
                }
            }
        }
    }
}
