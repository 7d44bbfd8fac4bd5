package com.ralnerel.swapps.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;

public class RingerMode2 extends BroadcastReceiver {
    private Action mAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        String delaistring = H.ReadString(context, "NewRingerMode", "0");
        if (delaistring.equals("")) delaistring = "0";

        boolean booleanValue = H.ReadBoolean(context, "enableswapp", true);
        if (!(H.ReadBoolean(context, ("NoRingSync"), false)) & booleanValue & (H.getDelai(delaistring) > 1500)) {
            Log.v("RingerMode2 ", "RingerMode2");
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            H.SaveString(context, "LastRingModeChange", H.getTime());
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    H.NewAction(context, "RingerMode2", "", "NewRingerMode/Silent");
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    H.NewAction(context, "RingerMode2", "", "NewRingerMode/Vibrate");
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    H.NewAction(context, "RingerMode2", "", "NewRingerMode/Normal");
                    break;
            }

        }
    }
}
