package com.ralnerel.swapps.link.wizardpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import relay.RelayServer;
import com.ralnerel.swapps.link.client.ServerUtilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The first-run wizard, page by page, as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class WizardPagerTest {
	/** The push relay on this machine, for the registrations the screens start. */
	private RelayServer relay;
	private Application app;
	private WizardPager wizard;
	private ViewPager pager;
	private Button next;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		relay = new RelayServer(0).start();
		H.SaveString(app, ServerUtilities.PROPERTY_SERVER_URL, relay.url());
		// MainActivity.onCreate sets this before it starts the wizard
		MainActivity.context = app;
		shadowOf(AccountManager.get(app)).addAccount(new Account("me@mail.example", "com.google"));
	}

	@After
	public void stopRelay() {
		relay.stop();
	}

	private void start() {
		start(new Intent(app, WizardPager.class));
	}

	private void start(Intent intent) {
		wizard = Robolectric.buildActivity(WizardPager.class, intent).setup().get();
		pager = (ViewPager) wizard.findViewById(R.id.pager);
		next = (Button) wizard.findViewById(R.id.next_button);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment page() {
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private String title() {
		return ((TextView) page().getView().findViewById(android.R.id.title)).getText().toString();
	}

	private void pick(int row) {
		ListView list = (ListView) page().getView().findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
	}

	private void type(String text) {
		((EditText) page().getView().findViewById(R.id.entry)).setText(text);
		idle();
	}

	private void next() {
		assertTrue(title() + " can't be left", next.isEnabled());
		next.performClick();
		idle();
	}

	private void nextTo(String title) {
		while (!title().equals(title)) next();
	}

	@Test
	public void masterRunSavesEachAnswerAndMarksTheWizardDone() {
		// The first start from the launcher opens the wizard
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WizardPager.class.getName(), opened.getComponent().getClassName());
		main.pause();
		start(opened);
		assertEquals(app.getString(R.string.swapplink), title());
		next();
		next();
		assertEquals(app.getString(R.string.email), title());
		pick(0);
		assertEquals("me@mail.example", H.getEmailPush(app));
		next();
		// A required page with no answer yet keeps Next off
		assertFalse(next.isEnabled());
		type("Phone");
		next();
		type("Watch");
		next();
		pick(1);
		assertFalse(H.ReadBoolean(app, "layout2x2", true));
		nextTo(app.getString(R.string.textsize));
		pick(2);
		assertEquals("2", H.ReadString(app, "listtextsize", ""));
		nextTo(app.getString(R.string.devicerole));
		assertFalse(next.isEnabled());
		pick(0);
		assertEquals("0", H.ReadString(app, "devicetype", ""));
		next();
		assertEquals(app.getString(R.string.remoteinstall), title());
		nextTo(app.getString(R.string.watchsim));
		pick(0);
		next();
		assertEquals(app.getString(R.string.number), title());
		type("+33600000000");
		assertEquals("+33600000000", H.ReadString(app, "LinkNumber", ""));
		next();
		pick(1);
		next();
		assertEquals(app.getString(R.string.callnotification), title());
		nextTo(app.getString(R.string.remotelaunch));
		pick(1);
		next();
		assertEquals(app.getString(R.string.btvirtualleash), title());
		next();
		assertEquals(app.getString(R.string.lowbatt), title());
		nextTo(app.getString(R.string.minihelp2));
		assertEquals(app.getString(R.string.wizardfinish), next.getText().toString());

		assertEquals("Phone", H.ReadString(app, "LocalName", ""));
		assertEquals("Watch", H.ReadString(app, "LinkName", ""));
		assertFalse(H.ReadBoolean(app, "wizardasbeendoneok", false));
		next.performClick();
		assertTrue(H.ReadBoolean(app, "wizardasbeendoneok", false));
		assertTrue(wizard.isFinishing());

		// Back on the main screen, it marks the wizard done; the next start shows the grid
		main.resume();
		assertTrue(H.ReadBoolean(app, "wizardasbeendone", false));
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		assertTrue(((GridView) main.get().findViewById(R.id.gridView1)).getAdapter().getCount() > 0);
		main.pause().stop().destroy();
	}

	@Test
	public void companionBranchHasItsOwnPages() {
		H.SaveString(app, "EmailForPush", "me@mail.example");
		H.SaveString(app, "LocalName", "Watch");
		H.SaveString(app, "LinkName", "Phone");
		start();
		nextTo(app.getString(R.string.devicerole));
		pick(1);
		assertEquals("1", H.ReadString(app, "devicetype", ""));
		next();
		assertEquals(app.getString(R.string.lockscreen), title());
		pick(0);
		assertTrue(H.ReadBoolean(app, "ShowClockAtStartup", false));
		next();
		assertEquals(app.getString(R.string.virtualleash), title());
		next();
		assertEquals(app.getString(R.string.lowbatt), title());
	}
}
