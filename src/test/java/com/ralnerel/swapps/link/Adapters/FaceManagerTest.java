package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import ar.com.daidalos.afiledialog.FileChooserActivity;

import com.ralnerel.swapps.link.FaceTest;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The face hub: show the current face, pick one, import an archive, create a face. */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest {

	private ClockManagerActivity manager;

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts a screen; each is destroyed after the test, as leaving it would. */
	private <T extends Activity> T launch(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		started.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started) c.pause().stop().destroy();
	}

	@Before
	public void setUp() throws Exception {
		// LocalBroadcastManager keeps the Application of the first test that used it; each test has its own.
		java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	private void start() {
		manager = launch(ClockManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClockManagerActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void side(String entry) {
		ListView actions = (ListView) manager.findViewById(R.id.actions);
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (ClockManagerActivity.gridArray.get(i).gettext().equals(entry)) {
				actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no side entry " + entry);
	}

	private Fragment content() {
		return manager.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private GridView grid() {
		GridView grid = (GridView) content().getView().findViewById(R.id.gridView3);
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		return grid;
	}

	private List<String> refs(GridView grid) {
		List<String> refs = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) refs.add(((com.ralnerel.swapps.link.Items.ItemClock) grid.getAdapter().getItem(i)).getRef());
		return refs;
	}

	@Test
	public void clockTabDrawsTheCurrentFace() {
		start();
		side("Clock");
		assertTrue(content() instanceof Clock2Fragment);
		MyClock clock = (MyClock) content().getView().findViewById(R.id.analogClock);
		clock.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		clock.layout(0, 0, 320, 320);
		FaceTest.RecordingCanvas canvas = new FaceTest.RecordingCanvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		clock.draw(canvas);
		assertTrue(canvas.calls.toString(), canvas.calls.contains("text 42% align CENTER size 20.0"));
		assertTrue(canvas.calls.toString(), canvas.calls.contains("image 310x310 from -155,-155 alpha 255"));
	}

	@Test
	public void facesAreListedAndATapMakesOneCurrent() {
		Clock2 face = new Clock2();
		face.setClockLayerList(new ArrayList<ClockLayer>());
		H.saveClocktoJson(face, "swapplink/swappfaces/Ann_Face");
		start();
		GridView grid = grid();
		String made = new File(H.getSWappFacesDir(manager), "Ann_Face").getAbsolutePath() + "/";
		assertEquals("[clocks2/mickeymouse/, " + made + "]", refs(grid).toString());

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(made, H.ReadString(manager, "MainClock", ""));
		assertTrue(content() instanceof Clock2Fragment);
	}

	@Test
	public void importedArchiveIsUnpackedAndListed() throws Exception {
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(download, "rings.face")));
		zip.putNextEntry(new ZipEntry("watchface.json"));
		zip.write("[{\"type\":\"text\",\"text\":\"#BLN#\",\"x\":\"160\",\"y\":\"160\",\"size\":\"30\"}]".getBytes("UTF-8"));
		zip.close();
		new File(download, "notes.txt").createNewFile();
		start();

		side("Import");
		Intent chooser = shadowOf(manager).getNextStartedActivityForResult().intent;
		assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
		Activity files = launch(FileChooserActivity.class, chooser);
		ListView rows = (ListView) ((android.view.ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) names.add((String) rows.getAdapter().getItem(i));
		assertEquals("[.., rings.face]", names.toString());
		rows.performItemClick(null, 1, 1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(files.isFinishing());
		shadowOf(manager).receiveResult(chooser, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

		assertTrue(new File(H.getFacesDir(manager), "rings/watchface.json").isFile());
		side("Open");
		assertEquals("[" + new File(H.getFacesDir(manager), "rings").getAbsolutePath() + "/]", refs(grid()).toString());
	}

	@Test
	public void newFaceIsCreatedAndATakenNameRefused() {
		start();
		side("add");
		ClockGeneratorInfoFragment info = (ClockGeneratorInfoFragment) content();
		View v = info.getView();
		ImageView right = (ImageView) v.findViewById(R.id.right);
		((EditText) v.findViewById(R.id.NameEdit)).setText("Face ");
		((EditText) v.findViewById(R.id.AuthorEdit)).setText("Ann");
		assertTrue(!right.isEnabled());
		((CheckBox) v.findViewById(R.id.checkBox2)).performClick();
		assertTrue(right.isEnabled());
		right.performClick();

		Clock2 face = H.getClock2fromJson(manager, "swapplink/swappfaces/Ann_Face/face.ini");
		assertEquals("Face", face.getFaceName());
		assertEquals("Ann", face.getFaceAuthor());
		assertEquals("1", face.getScreenRatio());
		Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClockGeneratorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("Ann_Face", editor.getStringExtra("clockname"));
		assertEquals("swapplink/swappfaces/", editor.getStringExtra("clockpath"));

		right.performClick();
		assertEquals(manager.getString(R.string.thisnameistaken), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void uncheckingTheRatioDisablesCreateAgain() {
		start();
		side("add");
		View v = ((ClockGeneratorInfoFragment) content()).getView();
		ImageView right = (ImageView) v.findViewById(R.id.right);
		((EditText) v.findViewById(R.id.NameEdit)).setText("Face");
		((EditText) v.findViewById(R.id.AuthorEdit)).setText("Ann");
		CheckBox pine = (CheckBox) v.findViewById(R.id.checkBox2);
		pine.performClick();
		assertTrue(right.isEnabled());
		pine.performClick();
		assertTrue(!right.isEnabled());
	}

	@Test
	public void archiveNamedWithoutADotIsImported() throws Exception {
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(download, "ringsface")));
		zip.putNextEntry(new ZipEntry("watchface.json"));
		zip.write("[{\"type\":\"text\",\"text\":\"#BLN#\",\"x\":\"160\",\"y\":\"160\",\"size\":\"30\"}]".getBytes("UTF-8"));
		zip.close();
		start();
		side("Import");
		Intent chooser = shadowOf(manager).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().putExtra(FileChooserActivity.OUTPUT_FILE_OBJECT, new File(download, "ringsface"));
		shadowOf(manager).receiveResult(chooser, Activity.RESULT_OK, picked);
		assertTrue(new File(H.getFacesDir(manager), "ringsface/watchface.json").isFile());
	}
}
