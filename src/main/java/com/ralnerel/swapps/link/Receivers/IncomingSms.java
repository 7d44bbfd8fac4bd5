package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.H;

public class IncomingSms extends BroadcastReceiver {
	
	// Get the object of SmsManager
	final SmsManager sms = SmsManager.getDefault();
    private String islogenabled="";

    private Action mAction = null;

    public void onReceive(final Context context, Intent intent) {
	
		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();
        islogenabled=H.checkisLogisEnbaled(context, "IncomingSms");

        int devicetype= Integer.parseInt(H.ReadString( context, "devicetype", "-1"));

        if (devicetype==0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String number = H.ReadString(context, "LinkNumber", "");
            Log.d("number", number);

            if (H.ReadBoolean(context, "enableswapp", true)) {
                try {
                    if (bundle != null) {
                        final Object[] pdusObj = (Object[]) bundle.get("pdus");
                        for (int i = 0; i < pdusObj.length; i++) {
                            final SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                            final String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                            final String senderNum = phoneNumber;
                            String message = currentMessage.getDisplayMessageBody();
                            String de=currentMessage.getOriginatingAddress();
                            Log.i("SmsReceiver", "senderNum: " + senderNum + "; message: " + message + ", de : "+de);
                            final Boolean rep = number.equals(phoneNumber);
                            if (rep) Log.i("test", "true");

                            H.MyLog(context, islogenabled, "linkNumber", number);
                            H.MyLog(context, islogenabled, "phoneNumber", phoneNumber);

                            if (number.equals(phoneNumber)) {
                                Log.i("test ok", senderNum);

                                message = message.replace("$$$$$", "¤");
                                MessageSWApp newmess = H.ConverttoMessageSWApp(context, "SMS", number, message, H.getLinkName(context));

                                H.NewAction(context, newmess);

                            } else {
                                if (H.ReadBoolean(context, "SMSForwardingEnable", true)) {
                                    Log.i("Transfer SMS", phoneNumber);
                                    final String thephonenumber = phoneNumber;
                                    Long timeoflastsmsreceive=H.getDelai(H.ReadString(context, "timeoflastsmsreceive" + phoneNumber, "0"));
                                    H.MyLog(context, islogenabled, "timeoflastsmsreceive getDelai",timeoflastsmsreceive);
                                    if (H.getDelai(H.ReadString(context, "timeoflastsmsreceive" + phoneNumber, "0")) > 3000) {
                                        H.MyLog(context, islogenabled, "timeoflastsmsreceive", phoneNumber);
                                        H.SaveString(context, "timeoflastsmsreceive" + phoneNumber, H.getTime());
                                        H.SaveBoolean(context, "waitingsmstobefull" + phoneNumber, true);
                                        H.SaveString(context, "tempvalueofsms" + phoneNumber, message);
                                        final Handler handler = new Handler();
                                        // wait for the remaining parts of a multi-part SMS before forwarding
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                H.NewAction(context, "SMS", thephonenumber, "TransferSMS" + "/" + H.ReadString(context, "tempvalueofsms" + thephonenumber, ""));
                                            }
                                        }, 4000);

                                    } else {
                                        H.SaveString(context, "tempvalueofsms" + phoneNumber, H.ReadString(context, "tempvalueofsms" + phoneNumber, "") + message);
                                    }
                                }
                            }//linked
                        }//for
                    }//bundle
                } catch (Exception e) {
                    Log.e("SmsReceiver", "Exception smsReceiver" + e);

                }
            }
        }//device type
    }//main

    void TestBoolean(Boolean i,String pos)
    {
        if (i)
        { Log.i("Test Booleen", pos+" True");}
        else
        {Log.i("Test Booleen",pos+" False");}

    }


}
