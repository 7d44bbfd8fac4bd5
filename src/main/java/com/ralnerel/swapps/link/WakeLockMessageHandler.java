/*
 * Handler whose dispatchMessage calls handleMessage directly on the caller's thread. handleMessage
 * is empty, so dispatching has no effect.
 */
package com.ralnerel.swapps.link;

import android.os.Handler;
import android.os.Message;

class WakeLockMessageHandler extends Handler {

  final WakeLockReleaser outer;

  WakeLockMessageHandler(WakeLockReleaser outer) {
    this.outer = outer;
  }

  @Override
  public void handleMessage(Message msg) {
  }

  @Override
  public void dispatchMessage(Message msg) {
    this.handleMessage(msg);
  }
}
