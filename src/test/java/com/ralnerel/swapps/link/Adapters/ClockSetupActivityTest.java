package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralnerel.swapps.link.ClockActivityTest;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.HoloColorPicker;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemClockSetupIndex;
import com.ralnerel.swapps.link.MatrixActivity;
import com.ralnerel.swapps.link.R;

/** The clock set-up screen, from its side menu: pick, colours, fonts, saved set-ups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockSetupActivityTest {

	private static final String RETRO = "retrosmarthiresosd";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<ClockSetupActivity> controller;
	private ClockSetupActivity hub;

	@Before
	public void start() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		controller = Robolectric.buildActivity(ClockSetupActivity.class).setup();
		hub = controller.get();
		ShadowLooper.idleMainLooper();
	}

	private Fragment content() {
		return hub.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private void tab(String name) {
		AbsListView actions = (AbsListView) hub.findViewById(R.id.actions);
		for (int i = 0; i < actions.getAdapter().getCount(); i++)
			if (((ItemClockSetupIndex) actions.getAdapter().getItem(i)).gettext().equals(name)) click(actions, i);
	}

	private static void click(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of the shown list whose name is given. */
	private void row(String name) {
		AbsListView list = ((ListFragment) content()).getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (((ClockSetupItem) adapter.getItem(i)).getname().equals(name)) {
				click(list, i);
				return;
			}
		throw new AssertionError("no row " + name);
	}

	/** The clock tab's clock drawn, at a corner where only the background shows. */
	private int clockBackground() {
		assertTrue(content() instanceof ClockFragment);
		return ClockActivityTest.draw(content().getView().findViewById(R.id.analogClock)).getPixel(2, 2);
	}

	@Test
	public void aClockPickedInTheListBecomesTheMainClock() {
		H.SaveString(app, "MainClock", "clocks/matrix/");
		tab("Open");
		AbsListView grid = (AbsListView) content().getView().findViewById(R.id.gridView3);
		assertEquals(2, grid.getAdapter().getCount());
		assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_clock)).getDrawable());
		click(grid, 0);
		assertEquals("clocks/retrosmarthiresosd/", H.ReadString(app, "MainClock", ""));
		assertEquals(Color.parseColor("#FF101828"), clockBackground());

		tab("Open");
		click((AbsListView) content().getView().findViewById(R.id.gridView3), 1);
		assertEquals(MatrixActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCurrentColourRepointsItsItemsAndResetPutsTheDefaultsBack() {
		// Current colours: the background's colour 4 comes first, as "color 1".
		row("color 1");
		assertTrue(content() instanceof ColorChoiceFragment);
		row("#FFFF8000");
		assertEquals("2", H.ReadString(app, RETRO + "setupitemcolor;Background", ""));
		assertEquals(Color.parseColor("#FFFF8000"), clockBackground());

		H.SendBroadcastIntent(app, "ClockSetupActivity", "Message", "resetclock");
		ShadowLooper.idleMainLooper();
		tab("Clock");
		assertEquals(Color.parseColor("#FF101828"), clockBackground());
	}

	@Test
	public void plusAddsACustomColourThroughThePicker() {
		row("Time");
		row("+");
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(HoloColorPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals(RETRO + "data-1color", picker.getStringExtra("itemname"));
		HoloColorPicker p = Robolectric.buildActivity(HoloColorPicker.class, picker).setup().get();
		((com.larswerkman.holocolorpicker.ColorPicker) p.findViewById(R.id.picker)).setColor(0xFF0000FF);
		p.findViewById(R.id.button2).performClick();

		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		row("color 1");
		assertEquals("-1", H.ReadString(app, RETRO + "setupitemcolor;Time", ""));
		tab("Color");
		// The current colours now hold the custom blue.
		AbsListView list = ((ListFragment) content()).getListView();
		boolean blue = false;
		for (int i = 1; i < 5; i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.texte);
			blue |= ((ColorDrawable) t.getBackground()).getColor() == 0xFF0000FF;
		}
		assertTrue(blue);
	}

	@Test
	public void aFontOfAnotherClockIsAddedAndChosen() {
		tab("Font");
		row("Time");
		assertTrue(content() instanceof FontChoiceFragment);
		String matrixfont = "DejaVuSansMono-BoldOblique,DejaVu Sans Mono Bold Oblique,clocks/matrix/texts/DejaVuSansMono-BoldOblique.ttf";
		row(matrixfont);
		assertEquals(1, H.ReadInt(app, RETRO + "datanbfont", 0));
		assertEquals(matrixfont, H.ReadString(app, RETRO + "data-1font", ""));
		assertTrue(content() instanceof ClockFragment);
		tab("Font");
		AbsListView list = ((ListFragment) content()).getListView();
		assertEquals("DejaVu Sans Mono Bold Oblique", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.texte)).getText());
	}

	@Test
	public void aSavedSetUpGetsAThumbnailAndComesBack() {
		H.SaveString(app, RETRO + "setupitemcolor;Time", "3");
		tab("Save");
		AbsListView grid = (AbsListView) content().getView().findViewById(R.id.gridView3);
		assertEquals(2, grid.getAdapter().getCount());
		click(grid, 1);
		assertTrue(content() instanceof ClockFragment);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		grid = (AbsListView) content().getView().findViewById(R.id.gridView3);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertTrue(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_clock)).getDrawable()).getBitmap().getWidth() > 0);

		H.SaveString(app, RETRO + "setupitemcolor;Time", "2");
		click(grid, 1);
		assertEquals("3", H.ReadString(app, RETRO + "setupitemcolor;Time", ""));
		assertTrue(content() instanceof ClockFragment);
	}
}
