/*
 * Runnable that releases the given wake lock and logs it. WakeLockReleaser posts it 15 seconds
 * after starting its looper.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.os.PowerManager;

class WakeLockReleaseTask implements Runnable {

  final WakeLockReleaser outer;
  private final PowerManager.WakeLock wl;
  private final Context context;

  WakeLockReleaseTask(WakeLockReleaser outer, PowerManager.WakeLock wl, Context context) {
    this.outer = outer;
    this.wl = wl;
    this.context = context;
  }

  @Override
  public void run() {
    wl.release();
    H.MyLog(context, H.islogenabled, "release", "release");
  }
}
