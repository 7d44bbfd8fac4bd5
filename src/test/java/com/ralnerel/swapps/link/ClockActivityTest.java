package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralnerel.swapps.link.Adapters.ClocksList;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** LocalBroadcastManager keeps the first test's application in a static field. */
	@Before
	public void newBroadcastManager() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	private ActivityController<ClockActivity> start(String parent) {
		Intent i = new Intent(app, ClockActivity.class).putExtra("parent", parent);
		return Robolectric.buildActivity(ClockActivity.class, i).setup();
	}

	/** The clock drawn at 320 x 320, the size of the clock's own units. */
	public static Bitmap draw(View clock) {
		clock.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		clock.layout(0, 0, 320, 320);
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		clock.draw(new Canvas(b));
		return b;
	}

	private static boolean white(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
	}

	@Test
	public void showsTheMainClockWithTheMinuteHandAtTheTime() {
		ClockActivity a = start("MainActivity").get();
		Calendar now = Calendar.getInstance();
		Bitmap b = draw(a.findViewById(R.id.analogClock));
		double angle = Math.toRadians(now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10.0);
		// The white minute hand reaches 105 from the centre (160,160); the red second hand may
		// cross it, the hour hand is shorter.
		int hand = b.getPixel((int) Math.round(160 + 95 * Math.sin(angle)), (int) Math.round(160 - 95 * Math.cos(angle)));
		int opposite = b.getPixel((int) Math.round(160 - 95 * Math.sin(angle)), (int) Math.round(160 + 95 * Math.cos(angle)));
		assertTrue(Integer.toHexString(hand), white(hand) || Color.red(hand) > 200 && Color.green(hand) < 60);
		assertFalse(Integer.toHexString(opposite), white(opposite));
		// The background is the theme's colour 4.
		assertEquals(Color.parseColor("#FF101828"), b.getPixel(2, 2));
	}

	/** The colour of an element with a set-up item: the stored choice, else the element's own int colour, else the default. */
	@Test
	public void theClockDrawsTheColoursChosenForIt() {
		String choice = "retrosmarthiresosdsetupitemcolor;Background";
		H.SaveInt(app, "retrosmarthiresosdbackcolor1color", 0xFF0000FF);
		assertEquals(0xFF0000FF, draw(start("MainActivity").get().findViewById(R.id.analogClock)).getPixel(2, 2));
		H.SaveString(app, choice, "2");
		assertEquals(Color.parseColor("#FFFF8000"), draw(start("MainActivity").get().findViewById(R.id.analogClock)).getPixel(2, 2));
		H.SaveInt(app, "retrosmarthiresosddata-1color", 0xFF00FFFF);
		H.SaveString(app, choice, "-1");
		assertEquals(0xFF00FFFF, draw(start("MainActivity").get().findViewById(R.id.analogClock)).getPixel(2, 2));
	}

	@Test
	public void bluetoothIconFollowsTheLinkState() {
		BluetoothChatService.mState = 3;
		ClockActivity a = start("Wake").get();
		ImageView bt = (ImageView) a.findViewById(R.id.btonoff);
		assertTrue(((BitmapDrawable) bt.getDrawable()).getBitmap().sameAs(H.getDrawableFromTheme(app, "bton")));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.pushlocalicon).getVisibility());

		BluetoothChatService.mState = 0;
		H.SendBroadcastIntent(app, "ClockActivity", "Message", "updatestatus");
		ShadowLooper.idleMainLooper();
		assertTrue(((BitmapDrawable) bt.getDrawable()).getBitmap().sameAs(H.getDrawableFromTheme(app, "btoff")));
	}

	@Test
	public void aTapClosesTheClock() {
		ClockActivity a = start("MainActivity").get();
		View clock = a.findViewById(R.id.analogClock);
		long t = SystemClock.uptimeMillis();
		clock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		clock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(H.ReadBoolean(app, "ExitingClock", false));
	}

	@Test
	public void theMatrixClockOpensItsOwnScreen() {
		H.SaveString(app, "MainClock", "clocks/matrix/");
		ClockActivity a = start("Wake").get();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MatrixActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Wake", next.getStringExtra("parent"));
		assertTrue(a.isFinishing());

		MatrixActivity m = Robolectric.buildActivity(MatrixActivity.class, next).setup().get();
		Bitmap b = draw(m.getWindow().getDecorView().findViewById(android.R.id.content));
		assertEquals(Color.BLACK, b.getPixel(319, 319));
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(m.isFinishing());
	}

	@Test
	public void aClockPreviewedFromTheClockListIsKeptOnYes() {
		H.SaveString(app, "MainClock", "clocks/matrix/");
		ClocksList list = Robolectric.buildActivity(ClocksList.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gridView3);
		assertEquals(app.getResources().getStringArray(R.array.clocks).length, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_clock)).getDrawable()).getBitmap().getWidth() > 0);
		grid.performItemClick(cell, 0, 0);
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals("ClocksList", preview.getStringExtra("parent"));
		assertEquals("clocks/retrosmarthiresosd/", preview.getStringExtra("Ref"));

		ClockActivity a = Robolectric.buildActivity(ClockActivity.class, preview).setup().get();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(a.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("clocks/retrosmarthiresosd/", H.ReadString(app, "MainClock", ""));
		assertTrue(a.isFinishing());
	}
}
