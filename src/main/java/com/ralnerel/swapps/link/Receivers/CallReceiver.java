package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralnerel.swapps.link.H;

public class CallReceiver extends BroadcastReceiver {

    private Boolean ringing=false;
    static String phonenumber;
    private String islogenabled = "";

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        final Context mcontext = context;

        islogenabled=H.checkisLogisEnbaled(context, "CallReceiver");

        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);//TelephonyManager object
        telephony.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
                Boolean islocalnotif=H.isPrefBooleanTrue(mcontext, "LocalCallNotificationEnable");
                H.MyLog(mcontext, islogenabled, "battery", H.isPrefBooleanTrue(mcontext,"CallNotificationEnable"));
                if(H.getDelai(H.ReadString(mcontext,"OutCallInProgressTime","0"))>20000)
                {

                    H.SaveBoolean(mcontext,"OutCallInProgress",false);
                }
                if(H.getDelai(H.ReadString(mcontext,"CallInProgressTime","0"))>20000)
                {

                    H.SaveBoolean(mcontext,"CallInProgress",false);
                }
               if(H.ReadBoolean(mcontext, "enableswapp", true) & H.ReadBoolean(mcontext, "CallNotificationEnable", true )) {

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:

                            H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_IDLE0");
                            Long delai = H.getDelai(H.ReadString(mcontext, "CallInProgressTime", "0"));
                            Long delai2;
                            Long delai3=H.getDelai(H.ReadString(mcontext,"CallOFFHOOKTime","4000"));
                            delai2=H.getDelai(H.ReadString(mcontext,"OutCallInProgressTime","4000"));
                            H.SaveString(mcontext,"CallIdleTime",H.getTime());
                            H.MyLog(mcontext, islogenabled, "CALL_STATE_IDLE delai2", String.valueOf(delai2));

                            if (phonenumber == null) phonenumber = "";
                            H.MyLog(mcontext, islogenabled, "OutCallInProgress bool", H.ReadBoolean(mcontext, "CallInProgress",Boolean.valueOf(false)));
                            if ((delai > 1000) & H.ReadBoolean(mcontext, "CallInProgress",false)) {
                                H.SaveBoolean(mcontext, "stateidle", true);
                                H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_IDLE");

                                            if(ringing)
                                            {
                                                ringing=false;
                                                H.NewAction(mcontext,"CALL",phonenumber,"CallEnded");
                                                H.SaveBoolean(mcontext, "CallInProgress", false);

                                            }

                            }
                            if ((delai3 > 1000)&H.ReadBoolean(mcontext, "Calltaken",false)) {
                                H.NewAction(mcontext, "CALL", phonenumber, "CallEnded");
                                H.SaveBoolean(mcontext, "Calltaken", false);
                            }
                            if ((delai2 > 1000)&H.ReadBoolean(mcontext, "OutCallInProgress",false)) {
                                H.NewAction(mcontext, "CALL", phonenumber, "CallEnded");
                                H.SaveBoolean(mcontext, "OutCallInProgress", false);
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_OFFHOOK0");

                                    delai = H.getDelai(H.ReadString(mcontext, "CallInProgressTime", "0"));
                            Long 	delai3a = H.getDelai(H.ReadString(mcontext, "CallOFFHOOKTime", "4000"));

                            if (phonenumber == null) phonenumber = "";

                            if ((delai > 1000) & !H.ReadBoolean(mcontext, "Calltaken",Boolean.valueOf(false))& !H.ReadBoolean(mcontext, "OutCallInProgress",Boolean.valueOf(false))) {

                                Handler handler8 = new Handler();
                                handler8.postDelayed(new Runnable() {
                                    public void run() {
                                        Long delai2 = H.getDelai(H.ReadString(mcontext, "CallIdleTime", "0"));
                                        if ((delai2 > 1500)&!H.ReadBoolean(mcontext, "Calltaken", Boolean.valueOf(false)) ) {
                                            {

                                                H.SaveString(mcontext, "CallOFFHOOKTime", H.getTime());
                                                H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_OFFHOOK");
                                                H.NewAction(mcontext, "CALL", phonenumber, "OutGoingCall");
                                                H.SaveBoolean(mcontext, "CallInProgress", false);
                                                H.SaveBoolean(mcontext, "Calltaken", true);

                                            }
                                        }
                                    }
                                                    }, 800);
                            }

                            break;
                        case TelephonyManager.CALL_STATE_RINGING:

                            H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_RINGING");
                            H.SaveString(mcontext,"CallInProgressTime", H.getTime());


                            if (!(H.ReadBoolean(mcontext, "CallInProgress",false))) {
                                H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_RINGING0");
                                ringing=true;
                                H.SaveBoolean(mcontext,"CallInProgress",true);
                                H.SaveBoolean(mcontext,"stateidle",false);

                                String number =preferences.getString("LinkNumber","");
                                Boolean updatenumber = true;
                                Boolean CallnotifSent =  preferences.getBoolean("CallnotifSent", false);
                                phonenumber = incomingNumber;
                                if(H.ReadBoolean(mcontext, "enableswapp", true) & H.ReadBoolean(mcontext, "CallNotificationEnable", true )){

                                    if (!(incomingNumber.equals(number))) {
                                    H.MyLog(mcontext, islogenabled, "IncomingCall", phonenumber);
                                     H.NewAction(mcontext,"CALL",phonenumber,"IncomingCall");
                                }}}
                            else
                            {

                                H.MyLog(mcontext, islogenabled, "CallInProgress", "CALL_STATE_RINGING1");
                            }

                            break;
                    }
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
     void TestBoolean(Boolean i,String pos)
    {
        if (i)
        { Log.i("Test Booleen", pos+" True");}
        else
        {Log.i("Test Booleen",pos+" False");}

    }
}
