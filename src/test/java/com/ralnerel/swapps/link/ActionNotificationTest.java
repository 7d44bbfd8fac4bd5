package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Database.MessageSWApp;
import com.ralnerel.swapps.link.Database.NotificationSWApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
	public void aForwardedNotificationIsStoredThePagerOpensOnItAndTakesTheNextOne() {
		receive("7", "Num:com.chatCommand:Notification/AnnText:see you at 5");

		List<NotificationSWApp> list = H.GetNotificationList(app);
		assertEquals(1, list.size());
		NotificationSWApp n = list.get(0);
		assertEquals("com.chat", n.getapp());
		assertEquals("Ann", n.gettitle());
		assertEquals("see you at 5", n.getmessage());
		assertEquals("", n.getdismissstatus());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("action", intent.getStringExtra("parent"));
		assertEquals(n.getswappid(), intent.getStringExtra("NotificationID"));
		NotificationPagerActivity pager = Robolectric.buildActivity(NotificationPagerActivity.class, intent).setup().get();
		TextView index = (TextView) pager.findViewById(R.id.index);
		assertEquals("1/1", index.getText().toString());

		receive("8", "Num:com.whatsappCommand:NotificationWhatsappImage/BobText:whatsappimage");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, H.GetNotificationList(app).size());
		assertEquals("whatsappimage", H.GetNotificationList(app).get(1).getmessage());
		assertEquals("1/2", index.getText().toString());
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
