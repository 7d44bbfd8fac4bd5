package com.ralnerel.swapps.link;

/**
 * Posted after "notifautodismisstime" seconds: closes DisplayNotification unless the user kept it.
 */
class AutoDismissTask implements Runnable {

	final DisplayNotification outer;

	AutoDismissTask(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (!outer.dismissed) outer.finish();
	}
}
