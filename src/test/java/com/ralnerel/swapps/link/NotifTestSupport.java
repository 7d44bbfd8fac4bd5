package com.ralnerel.swapps.link;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Database.NotificationsDataSource;

import org.robolectric.shadows.ShadowPackageManager;

/** What the notification tests set up: stored notifications and installed apps. */
public class NotifTestSupport {

	/** Stores a notification as the companion's store keeps one; returns its swappid. */
	public static String store(Context context, String id, String app, String title, String text, long time) {
		NotificationsDataSource datasource = new NotificationsDataSource(context);
		datasource.open();
		datasource.createMessage(new NotificationSWApp(context, id, "Notification", app, title, text, String.valueOf(time)));
		datasource.close();
		return id;
	}

	public static NotificationSWApp stored(Context context, String id) {
		return H.getNotificationSWAppFromId(context, id);
	}

	/** Installs an app with a launcher activity. */
	public static void install(Context context, String pkg, String label) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}
}
