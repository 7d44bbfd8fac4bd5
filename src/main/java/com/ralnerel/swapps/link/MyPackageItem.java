/*
 * Mutable list entry that pairs an installed app's PackageInfo with a display name and two flags,
 * selected and isplus, which stay false until set. getPackageName reads packageName from the held
 * PackageInfo, so it throws if that PackageInfo is null.
 */
package com.ralnerel.swapps.link;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyPackageItem {

	PackageManager packageManager;
	private android.content.pm.PackageInfo packageInfo;
	private String appName;
	private boolean selected, isplus;

	public MyPackageItem(PackageInfo packageInfo, String appName) {
		this.packageInfo = packageInfo;
		this.appName = appName;
	}

	public String getName() {
		return appName;
	}

	public String getPackageName() {
		return packageInfo.packageName;
	}

	public android.content.pm.PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(android.content.pm.PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setappName(String appName) {
		this.appName = appName;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isPlus() {
		return isplus;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setIsplus(boolean isplus){
		this.isplus=isplus;
	}

}
