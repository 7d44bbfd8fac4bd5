/*
 * Runs on the looper thread set up by QuickSettingsRefresher. It sends the quick settings state at
 * once and, for the "quick_wifi_hotspot" action only, sends it again two seconds later through
 * DelayedRefreshTask.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.os.Handler;

class RefreshTask implements Runnable {
  final QuickSettingsRefresher outer;
  private final Context context;
  private final String action;

  RefreshTask(QuickSettingsRefresher outer, Context context, String action) {
    this.outer = outer;
    this.context = context;
    this.action = action;
  }

  @Override
  public void run() {
    H.sendQuickSettingsState(context);
    if (action.equals("quick_wifi_hotspot")) {
      // new Handler() binds to the current thread's Looper, which QuickSettingsRefresher prepared
      // before posting this task.
      Handler h2 = new Handler();
      h2.postDelayed(new DelayedRefreshTask(this, context), 2 * 1000);
    }
  }
}
