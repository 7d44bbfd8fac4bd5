package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.ralnerel.swapps.link.ClockActivity;
import com.ralnerel.swapps.link.ClockActivityTest;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.HoloColorPicker;
import com.ralnerel.swapps.link.R;

/** The older set-up screens that nothing in the app starts: ClockSetupList and ClockSetupSaveFragment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockOlderScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> hubMessages = new ArrayList<String>();

	@Before
	public void listenAsTheSetUpScreen() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				hubMessages.add(intent.getStringExtra("Message"));
			}
		}, new IntentFilter("ClockSetupActivity"));
	}

	private static void click(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void setupListSetsAnElementColourThroughThePicker() {
		ClockSetupList screen = Robolectric.buildActivity(ClockSetupList.class).setup().get();
		AbsListView list = (AbsListView) screen.findViewById(R.id.listviewitem);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Background", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.texte)).getText());
		click(list, 0);
		assertTrue(screen.isFinishing());
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(HoloColorPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals("retrosmarthiresosdbackcolor1color", picker.getStringExtra("itemname"));
		assertEquals(Color.parseColor("#FF101828"), Color.parseColor(picker.getStringExtra("color")));

		HoloColorPicker p = Robolectric.buildActivity(HoloColorPicker.class, picker).setup().get();
		((ColorPicker) p.findViewById(R.id.picker)).setColor(0xFF0000FF);
		p.findViewById(R.id.button2).performClick();
		ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, new Intent().putExtra("parent", "MainActivity")).setup().get();
		assertEquals(0xFF0000FF, ClockActivityTest.draw(clock.findViewById(R.id.analogClock)).getPixel(2, 2));
	}

	@Test
	public void saveFragmentResetsOrSavesTheSetUp() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClockSetupSaveFragment fragment = ClockSetupSaveFragment.create();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		ShadowLooper.idleMainLooper();
		AbsListView grid = (AbsListView) fragment.getView().findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		click(grid, 0);
		assertEquals("resetclock", hubMessages.get(0));
		click(grid, 1);
		assertEquals("takescreenshot", hubMessages.get(1));
		assertEquals(1, H.ReadInt(app, "retrosmarthiresosdnbsavedclocks", 0));
		assertEquals("retrosmarthiresosdscreenshot1.png", H.ReadString(app, "screenshotfilename", ""));
	}
}
