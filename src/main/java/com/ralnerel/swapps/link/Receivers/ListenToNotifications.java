package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;

public class ListenToNotifications extends BroadcastReceiver {

    private String islogenabled="";
    private Action mAction;

    @Override
	public void onReceive(Context context, Intent intent) {
        islogenabled=H.checkisLogisEnbaled(context, "ListenToNotifications");
        if (H.ReadBoolean(context, "enableswapp", true)) {

            Boolean apptonotify = false;
            int i;
            String action = "";


            Log.v("tag ", "ListenToNotifications");

            String app = intent.getStringExtra("notification_packageName");
            String titre = intent.getStringExtra("notification_Title");
            String text = intent.getStringExtra("notification_Text");
            String[] AppPackageList;
            String[] AppEnabledList;


            if ((text != null) & (app != null)) {
                Log.v("tag ", app + "/" + text);
                AppPackageList = H.ReadString(context, "AppPackage", "").split(",");
                AppEnabledList = H.ReadString(context, "AppEnabled", "").split(",");
                for (i = 0; i < AppPackageList.length; i++) {
                    if ((app.equals(AppPackageList[i])) & AppEnabledList[i].equals("1")) {
                        apptonotify = true;
                    }

                }
                Boolean hasvoice = H.ReadBoolean(context, "sendnotif", false);
                if (apptonotify) {
                    if (text.equals("whatsappimage")) {
                        action = "NotificationWhatsappImage";
                    } else {
                        action = "Notification";
                    }
                    H.NewAction(context, "NOTIF", app, action + "/" + titre + "Text:" + text);

                    Log.v("tag ", app + "/" + text + "notif on");
                } else {
                    Log.v("tag ", app + "/" + text + "notif off");
                }
            }
        }
	}
}
