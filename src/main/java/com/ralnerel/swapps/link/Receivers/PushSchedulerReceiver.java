package com.ralnerel.swapps.link.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnerel.swapps.link.H;

import java.util.Calendar;

public class PushSchedulerReceiver extends BroadcastReceiver {
    private static final String APP_TAG = "com.hascode.android";
    private static final int EXEC_INTERVAL = 20000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(APP_TAG, "SchedulerReceiver.onReceive() called");
        if (H.ReadString(context, "delaipush2", "20").equals("")) {}
        int delai = Integer.parseInt(H.ReadString(context, "delaipush2", "20"));
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, SchedulerEventReceiver.class);
        PendingIntent intentExecuted = PendingIntent.getBroadcast(
                context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, delai);

        int alarmType = AlarmManager.RTC_WAKEUP;
        long timeInterval = delai * 1000;

        alarmManager.setRepeating(
                alarmType, now.getTimeInMillis(),
                timeInterval, intentExecuted);
    }
}
