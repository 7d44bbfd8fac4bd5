package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.ralnerel.swapps.link.Adapters.NotificationPagerActivity;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Receivers.NLService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A notification posted on the phone, forwarded over the Bluetooth link and received on the
 * companion; and the pager's "open on the linked device" carried out on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PeerDevice peer;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	/** The payload text of a frame: after "Message:<id>¤<time>|". */
	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	private static void post(NLService listener, String pkg, int id, String title, String text) {
		Notification n = new Notification();
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), 0));
		PeerDevice.idle();
	}

	private NotificationPagerActivity pager(Intent intent) {
		NotificationPagerActivity pager = Robolectric.buildActivity(NotificationPagerActivity.class, intent).setup().get();
		PeerDevice.idle();
		return pager;
	}

	@Test
	public void aPickedAppsNotificationReachesTheCompanionOnceAndThePagerShowsIt() throws Exception {
		// The phone: com.chat and com.whatsapp picked and on, com.mail picked and off.
		H.SaveString(peer.context, "devicetype", "0");
		H.SaveString(peer.context, "AppPackage", "com.chat,com.mail,com.whatsapp");
		H.SaveString(peer.context, "AppEnabled", "1,0,1");
		NLService listener = Robolectric.setupService(NLService.class);
		post(listener, "com.mail", 1, "Bob", "invoice");
		post(listener, "com.news", 5, "Today", "headlines");
		peer.assertNothingWritten();
		post(listener, "com.chat", 2, "Ann", "see you at 5");
		String first = peer.read();
		assertEquals("Num:com.chatCommand:Notification/AnnText:see you at 5", text(first));
		post(listener, "com.whatsapp", 4, "Dee", "Image");
		String second = peer.read();
		assertEquals("Num:com.whatsappCommand:NotificationWhatsappImage/DeeText:whatsappimage", text(second));

		// The companion reads the frames.
		H.SaveString(peer.context, "devicetype", "1");
		peer.receive(first);
		peer.receive(first);
		List<NotificationSWApp> stored = H.GetNotificationList(peer.context);
		assertEquals(1, stored.size());
		assertEquals("com.chat", stored.get(0).getapp());
		assertEquals("Ann", stored.get(0).gettitle());
		assertEquals("see you at 5", stored.get(0).getmessage());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("action", intent.getStringExtra("parent"));
		TextView index = (TextView) pager(intent).findViewById(R.id.index);
		assertEquals("1/1", index.getText().toString());

		peer.receive(second);
		PeerDevice.idle();
		assertEquals(2, H.GetNotificationList(peer.context).size());
		assertEquals("Dee", H.GetNotificationList(peer.context).get(1).gettitle());
		assertEquals("1/2", index.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openOnTheLinkedDeviceIsCarriedOutThere() {
		NotifTestSupport.install(peer.context, "com.chat", "Chat");
		NotifTestSupport.store(peer.context, "a", "com.chat", "Ann", "hi", 1000);
		Intent intent = new Intent(peer.context, NotificationPagerActivity.class).putExtra("application", "com.chat")
				.putExtra("parent", "list").putExtra("checkbox", "0").putExtra("NotificationID", "a").putExtra("searchtext", "");

		pager(intent).findViewById(R.id.opennotif).performLongClick();
		String open = peer.read();
		assertEquals("OpenApplication/com.chat", text(open));
		pager(intent).findViewById(R.id.opennotif).performClick();
		String silent = peer.read();
		assertEquals("OpenApplicationSilent/com.chat", text(silent));

		shadowOf(app).clearNextStartedActivities();
		peer.receive(open);
		assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		peer.receive(silent);
		assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}
}
