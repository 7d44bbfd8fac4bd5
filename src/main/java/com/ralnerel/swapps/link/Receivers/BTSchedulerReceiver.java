package com.ralnerel.swapps.link.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class BTSchedulerReceiver extends BroadcastReceiver {
	     private  final static String APP_TAG = "com.hascode.android";
	     private static final int EXEC_INTERVAL = 20000;

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.d(APP_TAG, "BTSchedulerReceiver.onReceive() called");

            int delai=30;
	        // we set the next start of our service via the alarm manager

	        final AlarmManager alarmManager =
	                (AlarmManager) context.getSystemService( Context.ALARM_SERVICE);
	        final Intent i = new Intent( context, BTSchedulerEventReceiver.class);

	        final PendingIntent intentExecuted = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
	        final Calendar now = Calendar.getInstance();
	        now.add( Calendar.SECOND, delai);
	        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP,
	                now.getTimeInMillis(), 1*30*1000 , intentExecuted); // set the timer to set off the BroadCastReceiver every 30 seconds
	    }

}
