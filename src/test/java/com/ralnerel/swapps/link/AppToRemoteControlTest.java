package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ralnerel.swapps.link.Adapters.AppToControl;
import com.ralnerel.swapps.link.Items.ItemApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apps picked in AppToRemoteControl, shown by AppToControl on the linked device and started from it. */
@RunWith(RobolectricTestRunner.class)
public class AppToRemoteControlTest {

	private PeerDevice peer;
	private Context context;
	private ShadowApplication app;

	@Before
	public void setUp() {
		peer = new PeerDevice();
		peer.start();
		context = peer.context;
		app = shadowOf(RuntimeEnvironment.getApplication());
		install("org.example.notes", "Notes");
	}

	@After
	public void tearDown() {
		peer.stop();
	}

	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String text(String frame) {
		return frame.substring(frame.indexOf('|') + 1);
	}

	/** Starts the activity the app asked for last. */
	private Activity next(Class<? extends Activity> type) {
		return Robolectric.buildActivity(type, app.getNextStartedActivity()).setup().get();
	}

	/** Taps the tile of this app name. */
	private static void tap(Activity screen, String name) {
		GridView grid = (GridView) screen.findViewById(R.id.gridView3);
		ListAdapter tiles = grid.getAdapter();
		for (int i = 0; i < tiles.getCount(); i++) {
			if (((ItemApp) tiles.getItem(i)).getName().equals(name)) {
				grid.performItemClick(tiles.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	@Test
	public void appsPickedHereShowOnTheLinkedDeviceWhereATapStartsThem() {
		Activity list = Robolectric.buildActivity(AppToRemoteControl.class,
				new Intent(context, AppToRemoteControl.class).putExtra("Action", "List")).setup().get();
		tap(list, "Add");
		tap(next(AppToRemoteControl.class), "Notes");
		String picked = peer.read();
		assertEquals("ListofApptoRemoteLaunch/AppListToControle:NotesAppPackageListToControle:org.example.notes"
				+ "AppEnabledListToControle:1", text(picked));

		peer.receive(picked);
		Activity control = Robolectric.buildActivity(AppToControl.class,
				new Intent(context, AppToControl.class).putExtra("Action", "List")).setup().get();
		tap(control, "Notes");
		String open = peer.read();
		assertEquals("OpenApplication/org.example.notes", text(open));

		peer.receive(open);
		assertEquals("org.example.notes", shadowOf((Application) context).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void anAppRemovedFromThePickIsNoLongerOffered() {
		H.SaveString(context, "AppListToRemoteLaunch", "Notes");
		H.SaveString(context, "AppPackageListToRemoteLaunch", "org.example.notes");
		H.SaveString(context, "AppEnabledListToRemoteLaunch", "1");
		Activity list = Robolectric.buildActivity(AppToRemoteControl.class,
				new Intent(context, AppToRemoteControl.class).putExtra("Action", "List")).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gridView3);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String emptied = peer.read();
		assertEquals("ListofApptoRemoteLaunch/AppListToControle:AppPackageListToControle:AppEnabledListToControle:", text(emptied));

		peer.receive(emptied);
		Robolectric.buildActivity(AppToControl.class, new Intent(context, AppToControl.class).putExtra("Action", "List")).setup();
		assertEquals(context.getString(R.string.selectappstoremotelaunchinotherdevicefirst), ShadowToast.getTextOfLatestToast());
	}
}
