package com.ralnerel.swapps.link;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on DisplayNotification's header closes the screen.
 */
class SplashTouchListener implements View.OnTouchListener {

	final DisplayNotification outer;

	SplashTouchListener(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			outer.dismissed = true;
			outer.finish();
		}
		return true;
	}
}
