/*
 * Runnable for a background thread. It gives the thread a Looper, posts ReleaseCameraTask and a
 * looper quit both 30 s ahead, then runs the loop. Equal delays on one Handler run in posting
 * order, so the camera release comes before the loop stops and the thread ends.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FlashlightReleaser implements Runnable  {

    private final Context context;

    FlashlightReleaser(Context context) {
      this.context = context;
    }
    @Override
    public void run() {

        Looper.prepare();	
        
        Handler h = new Handler();

        h.postDelayed(new ReleaseCameraTask(this, context),30  * 1000);
        final Looper looper = Looper.myLooper();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        }, 30 * 1000);

        // The empty handler is dispatched synchronously and does not affect the loop.
        Handler h2 = new CameraMessageHandler(this);
        Message msg = h2.obtainMessage();
        h2.dispatchMessage(msg);
        Looper.loop();
        
    }
}
