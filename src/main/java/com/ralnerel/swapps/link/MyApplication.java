/*
 * Application subclass that starts ACRA crash reporting. The annotation picks toast mode, takes
 * the toast text from a string resource and limits each report to the listed ReportField values.
 */
package com.ralnerel.swapps.link;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.TOAST,
		mailTo="crashreports@mail.example",
		customReportContent = {
				ReportField.APP_VERSION_CODE,
				ReportField.APP_VERSION_NAME,
				ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL,
				ReportField.CUSTOM_DATA,
				ReportField.STACK_TRACE,
				ReportField.LOGCAT,
				ReportField.SHARED_PREFERENCES,
				ReportField.SETTINGS_SECURE,
				ReportField.USER_EMAIL,
				ReportField.EVENTSLOG
				
		},
		resToastText = R.string.sendingcrashreporttothedevelopper
		)
public class MyApplication extends Application{
	@Override
	public void onCreate() {
	    // init ACRA
	    super.onCreate();
	    // ACRA.init reads this class's annotation; it runs after super.onCreate and before any
	    // activity starts.
	    ACRA.init(this);
	}
}
