package com.ralnerel.swapps.link.Adapters;

import static com.ralnerel.swapps.link.NotifTestSupport.store;
import static com.ralnerel.swapps.link.NotifTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.AdapterView;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;

/** The older notification browser: NotificationsArray's grid and the NotificationsList it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsArrayTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationsArray array;

	@Before
	public void notifications() {
		H.SaveBoolean(app, "enableoldnotifmanagement", true);
		store(app, "a", "com.chat", "Ann", "lunch?", 1000);
		store(app, "b", "com.mail", "Bob", "invoice", 2000);
		store(app, "c", "com.chat", "Cy", "lunch at noon", 3000);
		store(app, "d", "com.chat", "Dee", "keep this", 4000);
		H.updateNotificationDismissStatus(app, stored(app, "c"), true);
		H.updateNotificationBackupStatus(app, stored(app, "d"), true);
		array = Robolectric.buildActivity(NotificationsArray.class, new Intent(app, NotificationsArray.class).putExtra("Action", "MenuTel")).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridView grid() {
		return (GridView) array.findViewById(R.id.gridView3);
	}

	private int cell(String app) {
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			if (((ItemNotification) grid().getAdapter().getItem(i)).getPackagename().equals(app)) return i;
		return -1;
	}

	private String count(String app) {
		return ((ItemNotification) grid().getAdapter().getItem(cell(app))).getnbnotif();
	}

	/** Opens the NotificationsList that the last tap started; returns the titles it lists. */
	private List<String> openedList() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		NotificationsList list = Robolectric.buildActivity(NotificationsList.class, intent).setup().get();
		opened = (ListView) list.findViewById(R.id.listviewitem);
		return titles();
	}

	private ListView opened;

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < opened.getAdapter().getCount(); i++) titles.add(((NotificationSWApp) opened.getAdapter().getItem(i)).gettitle());
		return titles;
	}

	@Test
	public void gridCountsOpenListsAndTheHeaderButtons() {
		assertEquals("2", count("com.chat"));
		assertEquals("3", count("allnotifs"));

		shadowOf(grid()).performItemClick(cell("com.chat"));
		assertEquals("[Ann, Dee]", openedList().toString());

		array.findViewById(R.id.lock).performClick();
		assertEquals("3", count("com.chat"));
		shadowOf(grid()).performItemClick(cell("com.chat"));
		assertEquals("[Ann, Cy, Dee]", openedList().toString());
		array.findViewById(R.id.lock).performClick();

		array.findViewById(R.id.order).performClick();
		shadowOf(grid()).performItemClick(cell("allnotifs"));
		assertEquals("[Dee, Bob, Ann]", openedList().toString());

		array.findViewById(R.id.search).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("noon");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("[]", openedList().toString());
		array.findViewById(R.id.search).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("noon");
		ShadowDialog.getLatestDialog().findViewById(R.id.checkBox1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("[Cy]", openedList().toString());
	}

	@Test
	public void markAsReadForAnAppOrUpToARowLeavesPinnedOnes() {
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, cell("com.chat"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(stored(app, "a").getdismissstatus().equals(""));
		assertEquals("", stored(app, "d").getdismissstatus());
		assertEquals("1", count("com.chat"));

		store(app, "e", "com.mail", "Eve", "more", 5000);
		shadowOf(grid()).performItemClick(cell("allnotifs"));
		assertEquals("[Bob, Dee, Eve]", openedList().toString());
		AdapterView.OnItemLongClickListener longClick = opened.getOnItemLongClickListener();
		longClick.onItemLongClick(opened, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(stored(app, "b").getdismissstatus().equals(""));
		assertEquals("", stored(app, "d").getdismissstatus());
		assertEquals("", stored(app, "e").getdismissstatus());
	}

	@Test
	public void dictationFillsTheSearchField() {
		PackageInfo voice = new PackageInfo();
		voice.packageName = "com.google.android.voicesearch";
		shadowOf(app.getPackageManager()).installPackage(voice);
		array.findViewById(R.id.search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		TextView field = (TextView) search.findViewById(R.id.text);
		field.setText("lunch");
		search.findViewById(R.id.smsmic).performClick();
		Intent asked = shadowOf(array).getNextStartedActivityForResult().intent;
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("noon");
		shadowOf(array).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("lunch noon", field.getText().toString());
	}

	@Test
	public void afterMarkingAsReadATapOpensTheRowShown() {
		array.findViewById(R.id.lock).performClick();
		shadowOf(grid()).performItemClick(cell("com.chat"));
		assertEquals("[Ann, Cy, Dee]", openedList().toString());
		opened.getOnItemLongClickListener().onItemLongClick(opened, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(app).clearNextStartedActivities();
		shadowOf(opened).performItemClick(0);
		Intent pager = shadowOf(app).getNextStartedActivity();
		assertEquals(((NotificationSWApp) opened.getAdapter().getItem(0)).getswappid(), pager.getStringExtra("NotificationID"));
	}
}
