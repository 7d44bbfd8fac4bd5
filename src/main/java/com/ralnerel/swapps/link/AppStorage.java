package com.ralnerel.swapps.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.ralnerel.swapps.link.model.NotificationItem;
import com.ralnerel.swapps.link.theme.ThemeSettings;

/**
 * DisplayNotification's helper: each member hands on to the H member that does the same thing.
 */
public class AppStorage {

	public static void logValue(Context context, boolean enabled, String label, String value) {
		H.MyLog(context, enabled ? H.checkisLogisEnbaled(context, "DisplayNotification") : "", label, value);
	}

	public static NotificationItem loadNotification(Context context, String notificationId) {
		return new NotificationItem(H.getNotificationSWAppFromId(context, notificationId));
	}

	/** A notification screen shows: the clock is not to come up over it. */
	public static void markDisplayed(Context context) {
		H.SaveBoolean(context, "donotshowclockatstartup", true);
	}

	/** A font of the theme's texts/ folder, by file name without ".ttf". */
	public static Typeface loadTypeface(Context context, String fontName) {
		return Typeface.createFromAsset(context.getAssets(), H.ReadString(context, "themepath", "theme/firstflat/") + "texts/" + fontName + ".ttf");
	}

	public static Bitmap loadButtonIcon(Context context, String name) {
		return H.getDrawableFromTheme(context, name);
	}

	public static Drawable loadAppIcon(Context context, String packageName) {
		return H.getIconFromPackageName(context, packageName);
	}

	public static boolean isOnline(Context context) {
		return H.isNetworkAvailable(context);
	}

	public static Bitmap loadCachedIcon(Context context, String packageName) {
		return H.GetIconFromPackageOrFav(context, packageName);
	}

	public static void requestIcon(Context context, String command) {
		H.SendSMStoLinked(context, command);
	}

	public static String getString(Context context, String key, String def) {
		return H.ReadString(context, key, def);
	}

	/** Notes that the stored name of a package ("<package>Name") has been shown. */
	public static void markNameSeen(Context context, String packageName) {
		H.SaveBoolean(context, packageName + "NameSeen", true);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return H.ReadBoolean(context, key, def);
	}

	public static void muteSystemSound(Context context) {
		H.disableSound(context);
	}

	public static void sendRequest(Context context, String source, String number, String command) {
		H.NewAction(context, source, number, command);
	}

	public static void setFlag(Context context, String key, boolean value) {
		H.SaveBoolean(context, key, value);
	}

	public static ThemeSettings loadThemeSettings(Context context) {
		return new ThemeSettings(context, H.getTheme(context));
	}

	/** Gives the system sounds back after voice recognition. */
	public static void cleanup(Context context) {
		H.enableSound(context);
	}
}
