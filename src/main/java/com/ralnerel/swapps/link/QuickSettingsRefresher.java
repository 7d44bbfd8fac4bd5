/*
 * Runnable for a background thread. It prepares a Looper, posts a RefreshTask for the given action
 * two seconds ahead, then blocks in Looper.loop so that the task, and any task the RefreshTask
 * posts, can run on that thread.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QuickSettingsRefresher implements Runnable {

  private final Context context;
  private final String action;

  QuickSettingsRefresher(Context context, String action) {
    this.context = context;
    this.action = action;
  }

  @Override
  public void run() {
    Looper.prepare();
    Handler h = new Handler();
    Runnable task = new RefreshTask(this, context, action);
    h.postDelayed(task, 2 * 1000);
    Handler h2 = new RefreshMessageHandler(this);
    // Synchronous dispatch to an empty handler that has no effect.
    Message msg = h2.obtainMessage();
    h2.dispatchMessage(msg);
    Looper.loop();
  }
}
