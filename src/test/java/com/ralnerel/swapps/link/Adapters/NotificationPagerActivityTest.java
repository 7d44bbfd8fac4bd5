package com.ralnerel.swapps.link.Adapters;

import static com.ralnerel.swapps.link.NotifTestSupport.store;
import static com.ralnerel.swapps.link.NotifTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.NotifTestSupport;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading one notification: paging, dismiss, pin, open here. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPagerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private NotificationPagerActivity open(String application, String id) {
		Intent i = new Intent(app, NotificationPagerActivity.class);
		i.putExtra("application", application);
		i.putExtra("parent", "main");
		i.putExtra("checkbox", "0");
		i.putExtra("NotificationID", id);
		i.putExtra("searchtext", "");
		NotificationPagerActivity pager = Robolectric.buildActivity(NotificationPagerActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	private static String index(NotificationPagerActivity pager) {
		return ((TextView) pager.findViewById(R.id.index)).getText().toString();
	}

	/** The title on the page the pager shows. */
	private static String shownTitle(ViewPager viewPager) {
		for (int i = 0; i < viewPager.getChildCount(); i++)
			if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX())
				return ((TextView) viewPager.getChildAt(i).findViewById(R.id.title)).getText().toString();
		return null;
	}

	@Test
	public void lastnotifOpensTheNewestAndTheUserPagesBack() {
		store(app, "a", "com.chat", "Ann", "one", 1000);
		store(app, "b", "com.mail", "Bob", "two", 2000);
		store(app, "c", "com.chat", "Cy", "three", 3000);

		NotificationPagerActivity pager = open("allnotifs", "lastnotif");
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(2, viewPager.getCurrentItem());
		assertEquals("3/3", index(pager));
		assertEquals("Cy", shownTitle(viewPager));

		viewPager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", index(pager));
		assertEquals("Bob", shownTitle(viewPager));
	}

	@Test
	public void dismissAndPinPersist() {
		store(app, "a", "com.chat", "Ann", "one", 1000);
		store(app, "b", "com.chat", "Bob", "two", 2000);

		NotificationPagerActivity pager = open("com.chat", "b");
		assertEquals("2/2", index(pager));
		pager.findViewById(R.id.pin).performClick();
		assertFalse(stored(app, "b").getbackupstatus().equals(""));
		pager.findViewById(R.id.pin).performClick();
		assertEquals("", stored(app, "b").getbackupstatus());

		pager.findViewById(R.id.rejectnotif).performClick();
		assertFalse(stored(app, "b").getdismissstatus().equals(""));
		assertEquals("", stored(app, "a").getdismissstatus());
	}

	@Test
	public void openRunsTheAppHereOrComposesAnSms() {
		NotifTestSupport.install(app, "com.chat", "Chat");
		store(app, "a", "com.chat", "Ann", "one", 1000);
		store(app, "s", "SMS", "0601020304", "call me", 2000);

		NotificationPagerActivity pager = open("com.chat", "a");
		shadowOf(app).clearNextStartedActivities();
		pager.findViewById(R.id.closenotif).performClick();
		assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(stored(app, "a").getdismissstatus().equals(""));
		assertTrue(pager.isFinishing());

		pager = open("SMS", "s");
		shadowOf(app).clearNextStartedActivities();
		pager.findViewById(R.id.closenotif).performClick();
		Intent compose = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), compose.getComponent().getClassName());
		assertEquals("ComposeSMS", compose.getStringExtra("Action"));
		assertEquals("0601020304", compose.getStringExtra("CallerNum"));
	}

	@Test
	public void aNotificationNotInTheListClosesThePagerInsteadOfShowingAnother() {
		store(app, "a", "com.chat", "Ann", "one", 1000);
		store(app, "b", "com.chat", "Bob", "two", 2000);
		store(app, "c", "com.chat", "Cy", "three", 3000);
		H.updateNotificationDismissStatus(app, stored(app, "c"), true);
		assertEquals("2/2", index(open("com.chat", "b")));
		// "c" is dismissed, so the pager's list does not hold it.
		assertTrue(open("com.chat", "c").isFinishing());
	}
}
