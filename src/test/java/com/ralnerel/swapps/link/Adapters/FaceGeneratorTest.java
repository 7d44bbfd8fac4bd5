package com.ralnerel.swapps.link.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.HoloColorPicker;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The face editor: add and edit layers, formulas, reorder and delete, the preview. */
@RunWith(RobolectricTestRunner.class)
public class FaceGeneratorTest {

	private static final String FACE = "swapplink/swappfaces/Ann_Face";
	private ClockGeneratorActivity editor;

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts a screen; each is destroyed after the test, as leaving it would. */
	private <T extends Activity> T launch(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		started.add(c);
		idle();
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The face the info screen creates: one info layer, then the given text layers. */
	private void face(String... texts) {
		List<ClockLayer> layers = new ArrayList<ClockLayer>();
		ClockLayer info = new ClockLayer(RuntimeEnvironment.getApplication());
		info.settype("info");
		info.setName("Face");
		info.setAuthor("Ann");
		info.setScreenRatio("0");
		layers.add(info);
		for (String t : texts) {
			ClockLayer layer = new ClockLayer(RuntimeEnvironment.getApplication(), "text");
			layer.settext(t);
			layers.add(layer);
		}
		Clock2 face = new Clock2();
		face.setClockLayerList(layers);
		H.saveClocktoJson(face, FACE);
	}

	private List<ClockLayer> saved() {
		return H.getClock2fromJson(RuntimeEnvironment.getApplication(), FACE + "/face.ini").getClockLayerList();
	}

	private void openEditor() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ClockGeneratorActivity.class);
		i.putExtra("clockname", "Ann_Face");
		i.putExtra("clockpath", "swapplink/swappfaces/");
		editor = launch(ClockGeneratorActivity.class, i);
		idle();
	}

	private Fragment content() {
		return editor.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void layout(View v, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, h);
	}

	private void side(int position) {
		ListView actions = (ListView) editor.findViewById(R.id.actions);
		actions.performItemClick(actions.getAdapter().getView(position, null, actions), position, position);
		idle();
	}

	private void addItem(String kind) {
		GridView grid = (GridView) content().getView().findViewById(R.id.gridView3);
		int position = kind.equals("image") ? 0 : 1;
		grid.performItemClick(null, position, position);
		idle();
	}

	/** The rows of the layer editor, all laid out. */
	private ListView rows() {
		ListView list = (ListView) content().getView().findViewById(R.id.list);
		layout(list, 3000);
		return list;
	}

	private void type(ListView rows, int row, String text) {
		((EditText) rows.getChildAt(row).findViewById(R.id.texte)).setText(text);
		idle();
	}

	@Test
	public void textLayerIsAddedAndEdited() {
		face();
		openEditor();
		assertTrue(content() instanceof ClockAddItemFragment);
		addItem("text");
		assertEquals("text", saved().get(1).gettype());
		ListView actions = (ListView) editor.findViewById(R.id.actions);
		assertEquals(4, actions.getAdapter().getCount()); // info, the text, ReOrder, AddItem

		side(1);
		ListView rows = rows();
		type(rows, 0, "#BLP#");
		type(rows, 3, "30");
		rows.getChildAt(1).findViewById(R.id.icone3).performClick(); // align right
		idle();
		ClockLayer text = saved().get(1);
		assertEquals("#BLP#", text.gettext());
		assertEquals("30", text.getsize());
		assertEquals(2, text.getalignment());
		// the preview follows: it shows this layer alone, as now saved
		MyClock preview = (MyClock) content().getView().findViewById(R.id.analogClock);
		layout(preview, 480);
		com.ralnerel.swapps.link.FaceTest.RecordingCanvas canvas = new com.ralnerel.swapps.link.FaceTest.RecordingCanvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		preview.draw(canvas);
		assertTrue(canvas.calls.toString(), canvas.calls.contains("text 42% align RIGHT size 30.0"));

		rows.getChildAt(8).findViewById(R.id.color).performClick();
		idle();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HoloColorPicker.class.getName(), pick.getComponent().getClassName());
		assertEquals("#FFFFFF", pick.getStringExtra("color"));
		Activity picker = launch(HoloColorPicker.class, pick);
		((ColorPicker) picker.findViewById(R.id.picker)).setColor(0xFF00C000);
		picker.findViewById(R.id.button2).performClick();
		idle();
		assertEquals(0xFF00C000, saved().get(1).getcolor());
	}

	@Test
	public void fontIsChosenFromTheList() {
		face("#BLN#");
		openEditor();
		side(1);
		ListView rows = rows();
		rows.getChildAt(2).findViewById(R.id.icone4).performClick();
		idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClockGeneratorFontActivity.class.getName(), start.getComponent().getClassName());
		ClockGeneratorFontActivity fonts = launch(ClockGeneratorFontActivity.class, start);
		ListView list = (ListView) fonts.findViewById(R.id.list);
		layout(list, 2000);
		// plain, bold and italic of each font that has them
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("DejaVu Sans Mono Bold", ((TextView) list.getChildAt(3).findViewById(R.id.font)).getText().toString());
		list.performItemClick(list.getChildAt(3), 3, 3);
		ClockLayer text = saved().get(1);
		assertEquals(1, text.getfont_family());
		assertTrue(text.isbold());
		assertFalse(text.isitalic());

		fonts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("DejaVu Sans Mono", ((TextView) rows().getChildAt(2).findViewById(R.id.font)).getText().toString());
	}

	@Test
	public void imageLayerComesFromAPickedFileAndKeepsItsRatio() throws Exception {
		face();
		openEditor();
		addItem("image");
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File png = new File(editor.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		idle();

		ClockLayer image = saved().get(1);
		assertEquals("image", image.gettype());
		assertEquals("426", image.getwidth());
		assertEquals("320", image.getheight());
		assertEquals(640, H.readBitmapfromPath(editor, image.gethash(), FACE + "/images").getWidth());

		side(1);
		ListView rows = rows();
		type(rows, 0, "213");
		assertEquals("213", saved().get(1).getwidth());
		assertEquals("160", saved().get(1).getheight());
		assertEquals("160", ((EditText) rows.getChildAt(1).findViewById(R.id.texte)).getText().toString());
		type(rows, 3, "#DWFS#");
		assertEquals("#DWFS#", saved().get(1).getx());
	}

	@Test
	public void formulaMakerAppendsTagsAndShowsTheResult() {
		face("");
		openEditor();
		side(1);
		ListView rows = rows();
		rows.getChildAt(0).findViewById(R.id.icone4).performClick();
		idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClockGeneratorFormulaMakerActivity.class.getName(), start.getComponent().getClassName());
		ClockGeneratorFormulaMakerActivity maker = launch(ClockGeneratorFormulaMakerActivity.class, start);

		ListView tags = (ListView) maker.findViewById(R.id.list);
		String[] all = maker.getResources().getStringArray(R.array.clocktags);
		assertEquals(all.length, tags.getAdapter().getCount());
		int blp = 0;
		while (!((String) tags.getAdapter().getItem(blp)).startsWith("#BLP#;")) blp++;
		tags.performItemClick(null, blp, blp);
		EditText formula = (EditText) maker.findViewById(R.id.formula);
		formula.append(" #BS#");
		assertEquals("#BLP# #BS#", formula.getText().toString());
		assertEquals("42% " + maker.getString(R.string.batterydischarging), ((TextView) maker.findViewById(R.id.result)).getText().toString());
		assertEquals("#BLP# #BS#", saved().get(1).gettext());

		((CheckBox) maker.findViewById(R.id.checkBox)).performClick();
		int numeric = 0;
		for (String t : all) if (t.split(";")[2].equals("1")) numeric++;
		assertEquals(numeric, ((ListView) maker.findViewById(R.id.list)).getAdapter().getCount());

		maker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(maker.isFinishing());
		assertEquals("#BLP# #BS#", ((EditText) rows.getChildAt(0).findViewById(R.id.texte)).getText().toString());
	}

	private void touch(View list, int action, View row) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, row.getLeft() + 10, row.getTop() + row.getHeight() / 2f, 0);
		list.dispatchTouchEvent(e);
	}

	@Test
	public void layersAreReorderedAndDeleted() {
		face("A", "B", "C");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ClockGeneratorOrderActivity.class);
		i.putExtra("path", FACE);
		Activity order = launch(ClockGeneratorOrderActivity.class, i);
		ListView list = (ListView) order.findViewById(android.R.id.list);
		layout(list, 1000);
		assertEquals(3, list.getAdapter().getCount());

		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
		idle();
		List<ClockLayer> layers = saved();
		assertEquals("info B C A", layers.get(0).gettype() + " " + layers.get(1).gettext() + " " + layers.get(2).gettext() + " " + layers.get(3).gettext());

		layout(list, 1000);
		list.getChildAt(1).findViewById(R.id.trash).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		layers = saved();
		assertEquals(3, layers.size());
		assertEquals("B A", layers.get(1).gettext() + " " + layers.get(2).gettext());
	}

	@Test
	public void previewIsSavedAfterAnEdit() {
		face("#BLN#");
		openEditor();
		side(1);
		type(rows(), 3, "40");
		File preview = new File(H.getSWappFacesDir(editor), "Ann_Face/preview.png");
		assertFalse(preview.exists());
		side(0); // the info screen shows the whole face once the layer editor is left
		MyClock clock = (MyClock) content().getView().findViewById(R.id.analogClock);
		layout(clock, 480);
		clock.draw(new android.graphics.Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
		assertTrue(preview.isFile());
	}

	@Test
	public void stepButtonOnAnEmptiedFieldDoesNothing() {
		face("#BLN#");
		openEditor();
		side(1);
		ListView rows = rows();
		String size = saved().get(1).getsize();
		type(rows, 3, "");
		rows.getChildAt(3).findViewById(R.id.icone1).performClick();
		idle();
		assertEquals(size, saved().get(1).getsize());
	}
}
