package com.ralnerel.swapps.link.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ralnerel.swapps.link.H;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedNotificationComesBackAndItsDismissStatusPersists() {
		NotificationsDataSource datasource = new NotificationsDataSource(context);
		datasource.open();
		datasource.createMessage(new NotificationSWApp(context, "n1", "1", "SMS", "0601", "hello", "1000"));
		datasource.createMessage(new NotificationSWApp(context, "n2", "1", "com.app", "title", "text", "2000"));

		List<NotificationSWApp> list = H.GetNotificationList(context);
		assertEquals(2, list.size());
		NotificationSWApp first = list.get(0);
		assertEquals("n1", first.getswappid());
		assertEquals("hello", first.getmessage());
		assertEquals("", first.getdismissstatus());

		H.updateNotificationDismissStatus(context, first, true);
		first = H.GetNotificationList(context).get(0);
		assertFalse(first.getdismissstatus().equals(""));
		assertEquals("", first.getreadstatus());
		assertEquals("", H.GetNotificationList(context).get(1).getdismissstatus());

		H.updateNotificationDismissStatus(context, first, false);
		assertEquals("", H.GetNotificationList(context).get(0).getdismissstatus());
	}
}
