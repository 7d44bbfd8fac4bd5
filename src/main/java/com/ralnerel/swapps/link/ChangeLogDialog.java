package com.ralnerel.swapps.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * The change log: a dialog naming the installed version.
 */
public class ChangeLogDialog {
	private final Activity activity;

	public ChangeLogDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Not installed under its own name: no version to show
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.changelog)
				.setMessage(activity.getString(R.string.changelogversion, version))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
