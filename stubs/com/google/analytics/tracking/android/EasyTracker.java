package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * STAND-IN for Google Analytics' EasyTracker (com.google.analytics.tracking.android), which no
 * registry serves. An analytics service is not rebuilt: this one keeps the one tracker per process
 * that the app asks for, and records and sends nothing when an activity starts or stops.
 */
public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
