package com.ralnerel.swapps.link.Adapters;

import static com.ralnerel.swapps.link.NotifTestSupport.store;
import static com.ralnerel.swapps.link.NotifTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemNotification;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The current notification browser: side menu of apps and actions, the list beside it. */
@RunWith(RobolectricTestRunner.class)
public class NotifActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private NotifActivity activity;
	private ActivityController<NotifActivity> controller;

	@Before
	public void notifications() {
		store(app, "a", "com.chat", "Ann", "lunch?", 1000);
		store(app, "b", "com.mail", "Bob", "invoice", 2000);
		store(app, "c", "com.chat", "Cy", "lunch at noon", 3000);
		store(app, "d", "com.chat", "Dee", "keep this", 4000);
		H.updateNotificationDismissStatus(app, stored(app, "c"), true);
		H.updateNotificationBackupStatus(app, stored(app, "d"), true);
		controller = Robolectric.buildActivity(NotifActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView menu() {
		return (ListView) activity.findViewById(R.id.actions);
	}

	private int row(String app) {
		for (int i = 0; i < menu().getAdapter().getCount(); i++)
			if (((ItemNotification) menu().getAdapter().getItem(i)).getPackagename().equals(app)) return i;
		return -1;
	}

	private String count(String app) {
		return ((ItemNotification) menu().getAdapter().getItem(row(app))).getnbnotif();
	}

	private void tap(String app) {
		shadowOf(menu()).performItemClick(row(app));
		idle();
	}

	/** The titles the list beside the menu shows. */
	private List<String> shown() {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((NotificationSWApp) list.getAdapter().getItem(i)).gettitle());
		return titles;
	}

	private static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
	}

	@Test
	public void countsPerAppFilterDismissedAndOrder() {
		assertEquals("3", count("allnotifs"));
		assertEquals("2", count("com.chat"));
		assertEquals("1", count("com.mail"));
		assertEquals("[Ann, Bob, Dee]", shown().toString());

		tap("com.chat");
		assertEquals("[Ann, Dee]", shown().toString());

		tap("showdismissed");
		assertEquals("3", count("com.chat"));
		assertEquals("[Ann, Cy, Dee]", shown().toString());
		tap("showdismissed");
		assertEquals("[Ann, Dee]", shown().toString());

		tap("senschrono");
		assertEquals("[Dee, Ann]", shown().toString());
	}

	@Test
	public void searchFindsTheTypedTextWithOrWithoutDismissed() {
		tap("searchnotifs");
		Dialog search = ShadowDialog.getLatestDialog();
		((TextView) search.findViewById(R.id.text)).setText("LUNCH");
		ok();
		assertEquals("[Ann]", shown().toString());

		tap("searchnotifs");
		search = ShadowDialog.getLatestDialog();
		((TextView) search.findViewById(R.id.text)).setText("lunch");
		((CheckBox) search.findViewById(R.id.checkBox1)).setChecked(true);
		ok();
		assertEquals("[Ann, Cy]", shown().toString());
	}

	@Test
	public void markAsReadForAnAppOrUpToARowLeavesPinnedOnes() {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ok();
		assertFalse(stored(app, "a").getdismissstatus().equals(""));
		assertFalse(stored(app, "b").getdismissstatus().equals(""));
		assertEquals("[Dee]", shown().toString());

		store(app, "e", "com.chat", "Eve", "new", 5000);
		store(app, "f", "com.mail", "Fay", "other", 6000);
		tap("senschrono");
		menu().getOnItemLongClickListener().onItemLongClick(menu(), null, row("com.chat"), 0);
		ok();
		assertFalse(stored(app, "e").getdismissstatus().equals(""));
		assertEquals("", stored(app, "d").getdismissstatus());
		assertEquals("", stored(app, "f").getdismissstatus());
	}

	@Test
	public void backFromThePagerTheMenuShowsTheNewCounts() {
		H.updateNotificationDismissStatus(app, stored(app, "b"), true);
		H.SaveBoolean(app, "notificationlistchanged", true);
		controller.pause().resume();
		idle();
		assertEquals(-1, row("com.mail"));
		assertEquals("2", count("allnotifs"));
		assertEquals(menu().getAdapter().getCount(), menu().getChildCount());
		TextView badge = (TextView) menu().getChildAt(row("allnotifs")).findViewById(R.id.item_text);
		assertEquals("2", badge.getText().toString());
	}
}
