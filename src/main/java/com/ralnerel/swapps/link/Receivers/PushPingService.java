package com.ralnerel.swapps.link.Receivers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralnerel.swapps.link.H;

import java.util.Date;

public class PushPingService extends Service {
    private static final String APP_TAG = "com.hascode.android.scheduler";
    private Context context;
    private String islogenabled="";

    public PushPingService() {
        super();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(APP_TAG, "event received in service: " + new Date().toString());
        context = getApplicationContext();
        islogenabled=H.checkisLogisEnbaled(context,"PushPingService");
        if (H.isPushComEnabled(context)) {
            Boolean update=false;
            int PushStatutini = H.ReadInt(context,"PushStatutLocal",1);
            Long Last=0L;
            String LastPing = H.ReadString(context, "LastPingSelf", "");
            if (!LastPing.equals("")) Last=Long.parseLong(LastPing);
            Long delai = H.getDelai(Last);
            int delaipush = Integer.parseInt(H.ReadString(context, "delaipush2", "20"));

            if (H.isNetworkAvailable(context)) {
                if (PushStatutini != 1) {
                    H.registerPush(context);
                    H.MyLog(context, islogenabled, "PushPingService", "register");

                } else if (delai > (delaipush * 1000)) {
                    H.MyLog(context, islogenabled, "PushPingService", "ping");
                    H.ping(context);
                }
            }
            H.MyLog(context, islogenabled, "SchedulerEventService delai", String.valueOf(delai));
            int PushStatut=1;
            if (delai > (delaipush * 12000)) {
                PushStatut = 3;
            } else if (delai > (delaipush * 6000)) {
                PushStatut = 2;
            }else{
                H.SaveBoolean(context, "asktoRegisterPush",false);
            }
            if (PushStatutini != PushStatut) {
                H.SaveInt(context, "PushStatutLocal", PushStatut);
                update=true;
            }

            Last=0L;
            LastPing = H.ReadString(context, "LastPing", "");
            if (!LastPing.equals("")) Last=Long.parseLong(LastPing);
            delai = H.getDelai(Last);
            PushStatutini = H.ReadInt(context, "PushStatutLinked", 1);
            if (delai > (delaipush * 12000)) {
                PushStatut = 3;
            } else if (delai > (delaipush * 6000)) {
                PushStatut = 2;
            }else{
                PushStatut = 1;
            }
            if (PushStatutini != PushStatut) {
                H.SaveInt(context, "PushStatutLinked", PushStatut);
                update=true;
            }

            if (update) H.SendIntentToMain(context, 16, 0);
        }
        return START_NOT_STICKY;
    }
}
