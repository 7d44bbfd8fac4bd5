package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import android.os.Looper;

/** The other version of the notification screen, started with its extras. */
@RunWith(RobolectricTestRunner.class)
public class DisplayNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheStoredNotificationAndAnEndedCallClosesIt() {
		NotifTestSupport.store(app, "n1", "com.chat", "Ann", "see you at 5", 1000);
		Intent intent = new Intent(app, DisplayNotification.class).putExtra("application", "com.chat").putExtra("NotificationID", "n1");
		DisplayNotification screen = Robolectric.buildActivity(DisplayNotification.class, intent).setup().get();

		assertEquals("Ann", ((TextView) screen.findViewById(R.id.from)).getText().toString());
		assertEquals("see you at 5", ((TextView) screen.findViewById(R.id.notiftext)).getText().toString());
		assertTrue(H.ReadBoolean(app, "SplashScreenOn", false));

		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Notif").putExtra("Message", "CallEnded"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
