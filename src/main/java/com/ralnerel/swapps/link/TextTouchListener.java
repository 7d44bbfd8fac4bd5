package com.ralnerel.swapps.link;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on DisplayNotification's text means the user reads it: the auto-dismiss no longer
 * closes the screen.
 */
class TextTouchListener implements View.OnTouchListener {

	final DisplayNotification outer;

	TextTouchListener(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		outer.dismissed = true;
		return false;
	}
}
