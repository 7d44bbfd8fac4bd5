package com.ralnerel.swapps.link.Receivers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralnerel.swapps.link.H;

import java.util.Date;

public class BTPingService extends Service {

    private  final static String APP_TAG = "com.hascode.android.scheduler";

    private Context context;

    @Override
    public IBinder onBind( Intent intent) {
        return null;
    }
    private String islogenabled="";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(APP_TAG, "event received in bt service: " + new Date().toString());

        context=getApplicationContext();
        H.SendIntentStringToService(context, 3, "PingBT\u00a7");
        return Service.START_NOT_STICKY;

    }
}
