package com.ralnerel.swapps.link;

/**
 * DisplayNotification's shake listener: a shake goes to the screen's onShake().
 */
class ShakeHandler implements ShakeDetector.OnShakeListener {

	final DisplayNotification outer;

	ShakeHandler(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public void onShake(int count) {
		outer.onShake();
	}
}
