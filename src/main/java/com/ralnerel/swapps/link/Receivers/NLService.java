package com.ralnerel.swapps.link.Receivers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ralnerel.swapps.link.H;

import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {

	private String TAG = this.getClass().getSimpleName();
	private NLServiceReceiver nlservicereciver;
	private Context context;
	private String islogenabled="";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("NLService","NLService");

		context = getApplicationContext();
		int role = Integer.parseInt(H.ReadString(context,"devicetype", "-1"));
		if(role==0){
			nlservicereciver = new NLServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralnerel.swapps.link.NOTIFICATION_LISTENER_SERVICE");
			// From Android 8 a receiver says whether other apps may reach it; from target SDK 34
			// saying nothing throws. The commands come from outside the app, so it is exported.
			if (Build.VERSION.SDK_INT >= 26) registerReceiver(nlservicereciver, filter, Context.RECEIVER_EXPORTED);
			else registerReceiver(nlservicereciver,filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			unregisterReceiver(nlservicereciver);
		}catch(IllegalArgumentException e) {
			H.MyLog(context,islogenabled,"nlservicereciver","error");
		}
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {

		islogenabled=H.checkisLogisEnbaled(context,"NLService");
		Log.i(TAG,"**********  onNotificationPosted islogenabled "+islogenabled);
		String titre="";
		String texte="";
		String app =sbn.getPackageName();
		String temp = "id:"+sbn.getId() +"ticker:"+sbn.getNotification().tickerText+ "app:" + sbn.getPackageName();

		Log.i(TAG,"**********  onNotificationPosted");
		Log.i(TAG,"ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText +
				"t" + sbn.getPackageName());

		Intent i = new  Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER");
		i.setPackage(getPackageName());
		i.putExtra("notification_packageName",app);

		Notification mNotification = sbn.getNotification();
		Bundle extras = mNotification.extras;

		CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
		if(notificationTitle != null) {
			H.MyLog(context,islogenabled,"notificationTitle",notificationTitle.toString());
			if(!notificationTitle.equals("")) {
				titre=notificationTitle.toString();
			}
		}

		CharSequence notificationPicture = extras.getCharSequence(Notification.EXTRA_PICTURE);
		if(notificationPicture != null) {
			H.SaveString(context,"EXTRA_PICTURE",notificationPicture.toString());
			H.MyLog(context,islogenabled,"EXTRA_PICTURE",notificationPicture.toString());
		}
		CharSequence notificationTitlebig = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
		if(notificationTitlebig != null) {
			H.MyLog(context,islogenabled,"EXTRA_TITLE_BIG",notificationTitlebig.toString());
		}

		if(notificationTitlebig != null) {
			temp=temp+"title:"+notificationTitlebig.toString();
		}
		CharSequence summarytext = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
		if(summarytext != null) {
			H.MyLog(context,islogenabled,"EXTRA_SUMMARY_TEXT",summarytext.toString());
		}
		if(summarytext != null) {
			temp=temp+"summary:"+summarytext.toString();
		}
		CharSequence[] textlines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		if (textlines != null) {
			for (int j = 0; j < textlines.length; j++) {
				H.MyLog(context,islogenabled,"EXTRA_TEXT_LINES " + String.valueOf(j),textlines[j].toString());
				temp=temp+"extra"+String.valueOf(j)+":"+textlines[j].toString();
			}
			if (!textlines[0].equals("")) {
				texte=textlines[0].toString();
			}
			if(app.equals("com.google.android.apps.plus") ) {
				int pos = texte.indexOf(":");
				if (pos != -1) {
					titre=texte.substring(0, pos);
					texte=texte.substring(pos+1);
				}
			}
			if(app.equals("com.google.android.talk") | app.equals("com.android.email" )) {
				int pos = texte.indexOf("   ");
				if (pos != -1) {
					titre=texte.substring(0, pos);
					texte=texte.substring(pos+3);
				}
			}
			if((app.equals("com.google.android.talk") | app.equals("com.cloudmagic.mail" ) )){
				int pos = texte.indexOf(" - ");
				if (pos != -1) {
					titre=texte.substring(0, pos);
					texte=texte.substring(pos+3);
				}
			}
			if(app.equals("com.whatsapp") ) {
				if (titre.contains("WhatsApp") & app.equals("com.whatsapp")) {
					int pos = texte.indexOf(": ");
					if (pos != -1) {
						titre=texte.substring(0, pos);
						texte=texte.substring(pos+2);
					}
				}else{
					int pos = texte.indexOf(": ");
					if (pos != -1) {
						titre=texte.substring(0, pos);
						texte=texte.substring(pos+2);
					}
				}
			}
		}
		if(H.ReadInt(context,"nbexnotif"+app,0)<3){
			try {
				H.SaveString(context,"ref"+app+String.valueOf(H.ReadInt(context, "nbexnotif" + app, 0)),H.toHexString(temp.getBytes("UTF-8")));
				H.MyLog(context,islogenabled,"infoapp",temp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			H.SaveInt(context, "nbexnotif" + app, H.ReadInt(context, "nbexnotif" + app, 0) + 1);
		}

		CharSequence infotext = extras.getCharSequence(Notification.EXTRA_INFO_TEXT);
		if(infotext != null) {
			H.MyLog(context,islogenabled,"EXTRA_INFO_TEXT",infotext.toString());
		}
		extras.getInt(Notification.EXTRA_SMALL_ICON);

		CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
		if(notificationText != null) {
			H.MyLog(context,islogenabled,"notificationText",notificationText.toString());
			if(!notificationText.equals("")) {
				texte=notificationText.toString();
				if(app.equals("com.google.android.talk")  ) {
					String[] temp0 = texte.split("\n");
					texte=temp0[temp0.length-1];
				}
			}
		}

		CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
		if(notificationSubText != null) {
			H.MyLog(context,islogenabled,"notificationSubText",notificationSubText.toString());
		}

		if(texte.equals("") && sbn.getNotification().tickerText != null) {
			texte=sbn.getNotification().tickerText.toString();
		}
		if(app.equals("com.whatsapp") ) {
			if (texte.equals("Image")){
				texte="whatsappimage";
			}
		}
		if ((!H.ReadString(context, "lastnotifromapp"+app, "").equals(titre+"/"+texte)) | (texte.equals("whatsappimage"))){
			H.SaveString(context, "lastnotifromapp"+app, titre+"/"+texte);
			i.putExtra("notification_Title",titre);
			i.putExtra("notification_Text",texte);
			sendBroadcast(i);
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

		Log.i(TAG,"********** onNOtificationRemoved");
		Log.i(TAG,"ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText +
				"t" + sbn.getPackageName());
	}

	class NLServiceReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getStringExtra("command").equals("clearall")){
				NLService.this.cancelAllNotifications();
			}
			else if(intent.getStringExtra("command").equals("list")){
				Intent i1 = new  Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER");
				i1.setPackage(getPackageName());
				i1.putExtra("notification_event","=====================");
				sendBroadcast(i1);
				int i=1;
				for (StatusBarNotification sbn : NLService.this.getActiveNotifications()) {
					Intent i2 = new  Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER");
					i2.setPackage(getPackageName());
					i2.putExtra("notification_event",i +" " + sbn.getPackageName() + "n");
					sendBroadcast(i2);
					i++;
				}
				Intent i3 = new  Intent("com.ralnerel.swapps.link.NOTIFICATION_LISTENER");
				i3.setPackage(getPackageName());
				i3.putExtra("notification_event","===== Notification List ====");
				sendBroadcast(i3);
			}
		}

	}
}
