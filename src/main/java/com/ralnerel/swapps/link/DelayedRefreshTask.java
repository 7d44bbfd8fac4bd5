/*
 * Runnable that sends the quick settings state again through H.sendQuickSettingsState. RefreshTask
 * posts it two seconds after its own send for the hotspot action.
 */
package com.ralnerel.swapps.link;

import android.content.Context;

class DelayedRefreshTask implements Runnable {
  final RefreshTask outer;
  private final Context context;

  DelayedRefreshTask(RefreshTask outer, Context context) {
    this.outer = outer;
    this.context = context;
  }

  @Override
  public void run() {
    H.sendQuickSettingsState(context);
  }
}
