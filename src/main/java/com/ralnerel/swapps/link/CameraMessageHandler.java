/*
 * Handler whose dispatchMessage runs handleMessage at once on the calling thread, skipping any
 * message callback. handleMessage is empty, so dispatching a message has no effect.
 */
package com.ralnerel.swapps.link;

import android.os.Handler;
import android.os.Message;

class CameraMessageHandler extends Handler {

    final FlashlightReleaser outer;

    CameraMessageHandler(FlashlightReleaser outer) {
      this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void dispatchMessage(Message msg) {
        handleMessage(msg);
    }
}
