package com.ralnerel.swapps.link.Adapters;

import static com.ralnerel.swapps.link.NotifTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.PeerDevice;
import com.ralnerel.swapps.link.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Picking the apps whose notifications go to the linked device. */
@RunWith(RobolectricTestRunner.class)
public class AppToNotifyTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PeerDevice peer;

	@After
	public void tearDown() {
		peer.stop();
	}

	@Before
	public void installed() {
		peer = new PeerDevice();
		peer.start();
		install(app, "com.chat", "Chat");
		install(app, "com.mail", "Mail");
		install(app, "com.news", "News");
	}

	private GridView open(String action) {
		AppToNotify screen = Robolectric.buildActivity(AppToNotify.class, new Intent(app, AppToNotify.class).putExtra("Action", action)).setup().get();
		return (GridView) screen.findViewById(R.id.gridView3);
	}

	private static String tile(GridView grid, int position) {
		ItemApp item = (ItemApp) grid.getAdapter().getItem(position);
		return item.getName() + "=" + item.getPackagename();
	}

	private String lists() {
		return H.ReadString(app, "AppPackage", "") + "|" + H.ReadString(app, "AppEnabled", "") + "|" + H.ReadInt(app, "nbApp", 0);
	}

	private GridView reopened() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return open(next.getStringExtra("Action"));
	}

	@Test
	public void addSwitchOffAndRemoveKeepEachAppsSwitch() {
		GridView list = open("List");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		GridView add = reopened();
		assertEquals("Chat=com.chat", tile(add, 0));
		assertEquals("Mail=com.mail", tile(add, 1));
		add.getOnItemLongClickListener().onItemLongClick(add, add.getChildAt(0), 0, 0);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(add).performItemClick(1);
		assertTrue(peer.read().endsWith("|NewAppToNotify/com.mail"));
		list = reopened();
		shadowOf(list).performItemClick(1);
		add = reopened();
		assertEquals("News=com.news", tile(add, 1));
		shadowOf(add).performItemClick(1);
		list = reopened();
		assertEquals("com.mail,com.news|1,1|2", lists());
		assertEquals("Mail=com.mail", tile(list, 0));
		assertEquals("Add=", tile(list, 2));

		shadowOf(list).performItemClick(0);
		assertEquals("com.mail,com.news|0,1|2", lists());
		list = reopened();

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.news|1|1", lists());
	}

	@Test
	public void appToNotifyActivityDoesTheSameThroughItsFragment() {
		H.SaveString(app, "AppName", "Mail");
		H.SaveString(app, "AppPackage", "com.mail");
		H.SaveString(app, "AppEnabled", "1");
		H.SaveInt(app, "nbApp", 1);
		AppToNotifyActivity screen = Robolectric.buildActivity(AppToNotifyActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView conf = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(1, conf.getAdapter().getCount());
		((CheckBox) conf.getChildAt(0).findViewById(R.id.checkBox2)).performClick();
		((CheckBox) conf.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		assertEquals("com.mail|0|1", lists());
		assertEquals("1", H.ReadString(app, "AppPopup", ""));

		ListView menu = (ListView) screen.findViewById(R.id.actions);
		shadowOf(menu).performItemClick(1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView all = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(4, all.getAdapter().getCount());
		assertEquals("Chat", ((ItemApp) all.getAdapter().getItem(0)).getName());
		((CheckBox) all.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		assertEquals("com.mail,com.chat|0,1|2", lists());
		assertTrue(peer.read().endsWith("|NewAppToNotify/com.chat"));
		((CheckBox) all.getChildAt(1).findViewById(R.id.checkBox1)).performClick();
		assertEquals("com.chat|1|1", lists());
	}

	@Test
	public void anAppNamedAddIsPickedLikeAnyOther() {
		install(app, "com.add", "Add");
		H.SaveString(app, "AppPackage", "com.mail");
		AppToNotifyActivity screen = Robolectric.buildActivity(AppToNotifyActivity.class).setup().get();
		shadowOf((ListView) screen.findViewById(R.id.actions)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		ListView all = (ListView) screen.findViewById(android.R.id.list);
		assertEquals("Add", ((TextView) all.getChildAt(0).findViewById(R.id.appname)).getText().toString());
		((CheckBox) all.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		assertTrue(H.ReadString(app, "AppPackage", "").endsWith(",com.add"));
	}
}
