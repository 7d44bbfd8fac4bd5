package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification commands as the linked device's message brings them. */
@RunWith(RobolectricTestRunner.class)
public class ActionNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void receive(String id, String text) {
		H.NewAction(app, new MessageSWApp(app, "BT", "", id, "1000", text, "1000", "0", ""));
	}

	@Test
	public void aForwardedNotificationIsStoredAndThePagerOpensOnIt() {
		receive("7", "Num:com.chatCommand:Notification/AnnText:see you at 5");

		List<NotificationSWApp> list = H.GetNotificationList(app);
		assertEquals(1, list.size());
		NotificationSWApp n = list.get(0);
		assertEquals("com.chat", n.getapp());
		assertEquals("Ann", n.gettitle());
		assertEquals("see you at 5", n.getmessage());
		assertEquals("", n.getdismissstatus());

		Intent pager = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals("action", pager.getStringExtra("parent"));
		assertEquals(n.getswappid(), pager.getStringExtra("NotificationID"));
	}

	@Test
	public void anOpenPagerIsToldOfTheNewNotificationInstead() {
		final List<String> messages = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				messages.add(intent.getStringExtra("Message"));
			}
		}, new IntentFilter("NotifPager"));
		H.SaveBoolean(app, "NotificationPagerActivityON", true);

		receive("8", "Num:com.whatsappCommand:NotificationWhatsappImage/BobText:whatsappimage");
		shadowOf(Looper.getMainLooper()).idle();

		NotificationSWApp n = H.GetNotificationList(app).get(0);
		assertEquals("whatsappimage", n.getmessage());
		assertEquals(1, messages.size());
		assertEquals(n.getswappid(), H.getPartOfCodedString(messages.get(0), "newnotif", ""));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openApplicationCommandsStartTheAppHere() {
		NotifTestSupport.install(app, "com.chat", "Chat");
		receive("9", "OpenApplicationSilent/com.chat");
		assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		receive("10", "OpenApplication/com.chat");
		assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		receive("11", "OpenApplication/com.absent");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
