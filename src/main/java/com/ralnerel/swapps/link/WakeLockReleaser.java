/*
 * Runnable for a background thread that releases a wake lock after 15 s. It prepares a Looper,
 * posts WakeLockReleaseTask and then a looper quit with the same delay, and loops until the quit.
 * Same-delay posts run in posting order, so the lock is released before the loop ends and the
 * thread finishes.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

class WakeLockReleaser implements Runnable {

  private final PowerManager.WakeLock wl;
  private final Context context;

  WakeLockReleaser(PowerManager.WakeLock wl, Context context) {
    this.wl = wl;
    this.context = context;
  }

  @Override
  public void run() {
    Looper.prepare();
    Handler h = new Handler();
    Runnable task = new WakeLockReleaseTask(this, wl, context);
    h.postDelayed(
        task, 15 * 1000);
    final Looper looper = Looper.myLooper();
    h.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            looper.quit();
          }
        },
        15 * 1000);

    // An empty message is dispatched synchronously to a handler that does nothing with it.
    Handler h2 = new WakeLockMessageHandler(this);
    Message msg = h2.obtainMessage();
    h2.dispatchMessage(msg);
    Looper.loop();
  }
}
