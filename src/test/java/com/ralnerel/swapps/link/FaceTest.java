package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ItemFormula;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Watch faces: the built-in face drawn by MyClock, face.ini and .face archives, formulas. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

	private Activity activity;

	/** The canvas of a screenshot: records what the face draws, in face units once scaled. */
	public static class RecordingCanvas extends Canvas {
		public final List<String> calls = new ArrayList<String>();

		public RecordingCanvas(Bitmap b) {
			super(b);
		}

		@Override
		public void scale(float sx, float sy) {
			calls.add("scale " + sx);
		}

		@Override
		public void translate(float dx, float dy) {
			calls.add("at " + Math.round(dx) + "," + Math.round(dy));
		}

		@Override
		public void rotate(float degrees) {
			calls.add("rotate " + degrees);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			calls.add("image " + Math.round(dst.width()) + "x" + Math.round(dst.height()) + " from " + Math.round(dst.left) + "," + Math.round(dst.top) + " alpha " + paint.getAlpha());
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			calls.add("text " + text + " align " + paint.getTextAlign() + " size " + paint.getTextSize());
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		activity.sendStickyBroadcast(battery);
	}

	private RecordingCanvas draw(MyClock clock, int size) {
		clock.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		clock.layout(0, 0, size, size);
		RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
		clock.draw(canvas);
		return canvas;
	}

	@Test
	public void builtInFaceShowsTheTimeDateAndBattery() {
		// the device clock at 10:15:30 (UTC): the hands turn by #DWFK# and #DWFM#
		SystemClock.setCurrentTimeMillis(1709633730000L);
		MyClock clock = new MyClock(activity);
		clock.setClock("clocks2/mickeymouse/");
		List<String> calls = draw(clock, 640).calls;

		assertEquals("scale 2.0", calls.get(0));
		assertEquals("[at 160,160, rotate 0.0, image 310x310 from -155,-155 alpha 255]", calls.subList(1, 4).toString());
		String date = new SimpleDateFormat("EEE d").format(new Date());
		assertTrue(calls.toString(), calls.contains("text " + date + " align CENTER size 26.0"));
		assertTrue(calls.toString(), calls.contains("text 42% align CENTER size 20.0"));
		int hour = calls.indexOf("image 10x150 from -5,-75 alpha 255");
		assertEquals("rotate 307.75", calls.get(hour - 1));
		int minute = calls.indexOf("image 8x230 from -4,-115 alpha 255");
		assertEquals("rotate 93.0", calls.get(minute - 1));
		assertTrue(calls.contains("image 4x260 from -2,-130 alpha 255"));
	}

	@Test
	public void editorShowsOnlyTheLayerItEdits() {
		H.SaveBoolean(activity, "showonlyoneslayer", true);
		H.SaveInt(activity, "showonlythislayer", 3);
		MyClock clock = new MyClock(activity);
		clock.setClock("clocks2/mickeymouse");
		List<String> calls = draw(clock, 320).calls;
		assertEquals("[scale 1.0, at 160,100, rotate 0.0, text 42% align CENTER size 20.0]", calls.toString());

		H.SaveInt(activity, "showonlythislayer", -1);
		assertEquals(19, draw(clock, 320).calls.size());
	}

	private Clock2 newFace() {
		ClockLayer info = new ClockLayer(activity);
		info.settype("info");
		info.setName("Face");
		info.setAuthor("Ann");
		info.setScreenRatio("1");
		ClockLayer text = new ClockLayer(activity, "text");
		text.setid(1);
		text.settext("#Dh#:#DmZ#");
		text.setcolor(0xFFFF0000);
		text.setalignment(2);
		text.setfont_family(1);
		text.setbold(true);
		ClockLayer image = new ClockLayer(activity, "image");
		image.setid(2);
		image.sethash("swapimage7");
		image.setwidth("100");
		image.setheight("50");
		image.setr("#DWFM#");
		List<ClockLayer> layers = new ArrayList<ClockLayer>();
		layers.add(info);
		layers.add(text);
		layers.add(image);
		Clock2 face = new Clock2();
		face.setClockLayerList(layers);
		return face;
	}

	@Test
	public void faceIniIsWrittenAndReadBack() {
		assertFalse(H.isFacePathUsed(activity, "Ann_Face"));
		H.saveClocktoJson(newFace(), "swapplink/swappfaces/Ann_Face");
		assertTrue(H.isFacePathUsed(activity, "Ann_Face"));
		assertTrue(new File(H.getSWappFacesDir(activity), "Ann_Face/face.ini").isFile());

		Clock2 face = H.getClock2fromJson(activity, "swapplink/swappfaces/Ann_Face/face.ini");
		assertEquals("Face", face.getFaceName());
		assertEquals("Ann", face.getFaceAuthor());
		assertEquals("1", face.getScreenRatio());
		ClockLayer text = face.getClockLayerList().get(1);
		assertEquals("text", text.gettype());
		assertEquals("#Dh#:#DmZ#", text.gettext());
		assertEquals(0xFFFF0000, text.getcolor());
		assertEquals(2, text.getalignment());
		assertEquals("clocks2/fonts/DejaVuSansMono-Bold.ttf",
				H.getTypefaceFilePath(activity, text.getfont_family(), text.isbold(), text.isitalic()));
		ClockLayer image = face.getClockLayerList().get(2);
		assertEquals("swapimage7", image.gethash());
		assertEquals("50", image.getheight());
		assertEquals("#DWFM#", image.getr());
		assertTrue(image.islow_power());
		assertNull(H.getFaceInfoLayer(face.getClockLayerList().subList(1, 3)));
		assertEquals(face.getClockLayerList().get(0), H.getFaceInfoLayer(face.getClockLayerList()));

		// the same face by an absolute path, as the face list gives it
		String absolute = new File(H.getSWappFacesDir(activity), "Ann_Face").getAbsolutePath() + "/";
		assertEquals(3, H.getClock2fromJson(activity, absolute + "face.ini").getClockLayerList().size());
		assertEquals(0, H.getClock2fromJson(activity, "swapplink/swappfaces/None/face.ini").getClockLayerList().size());
	}

	@Test
	public void layerImagesAreStoredAndReadBack() {
		Bitmap dial = H.readBitmapfromPath(activity, "dial", "clocks2/mickeymouse/images");
		H.saveBitmaptoPath(activity, dial, "swapimage1", "swapplink/swappfaces/Ann_Face/images");
		Bitmap back = H.readBitmapfromPath(activity, "swapimage1", "swapplink/swappfaces/Ann_Face/images");
		assertEquals(64, back.getWidth());
		assertEquals(64, back.getHeight());
		assertNull(H.readBitmapfromPath(activity, "swapimage2", "swapplink/swappfaces/Ann_Face/images"));
	}

	@Test
	public void importedFaceArchiveIsUnpackedAndRead() throws Exception {
		File archive = new File(Environment.getExternalStorageDirectory(), "Download/rings.face");
		archive.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("watchface.json"));
		zip.write("[{\"type\":\"text\",\"text\":\"#BLN#\",\"x\":160,\"y\":\"160\",\"size\":30,\"color\":-1,\"alignment\":1},{\"type\":\"image\",\"hash\":\"ring\",\"x\":\"0\",\"y\":\"0\",\"opacity\":\"50\"}]".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("images/ring"));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
		zip.close();

		String dir = H.getFacesDir(activity, "rings").getAbsolutePath() + "/";
		assertTrue(H.unpackZip(archive.getPath(), dir));
		assertTrue(new File(H.getFacesDir(activity), "rings/images/ring").isFile());

		MyClock clock = new MyClock(activity);
		clock.setClock(dir);
		List<String> calls = draw(clock, 320).calls;
		assertTrue(calls.toString(), calls.contains("text 42 align CENTER size 30.0"));
		assertTrue(calls.toString(), calls.contains("image 8x8 from 0,0 alpha 127"));

		assertFalse(H.unpackZip(new File(archive.getParent(), "none.face").getPath(), dir));
	}

	@Test
	public void previewIsWrittenWhenTheEditorAsks() {
		H.saveClocktoJson(newFace(), "swapplink/swappfaces/Ann_Face");
		H.SaveBoolean(activity, "takefacescreenshot", true);
		H.SaveInt(activity, "screenshotcountdown", 2);
		MyClock clock = new MyClock(activity);
		clock.setClock("swapplink/swappfaces/Ann_Face");
		File preview = new File(H.getSWappFacesDir(activity), "Ann_Face/preview.png");
		draw(clock, 320);
		assertFalse(preview.exists());
		draw(clock, 320);
		assertTrue(preview.isFile());
		assertFalse(H.ReadBoolean(activity, "takefacescreenshot", true));
	}

	private float value(String formula) {
		return new ItemFormula(activity, formula).getFormulaValue();
	}

	private String text(String formula) {
		return new ItemFormula(activity, formula).getFormulaText();
	}

	@Test
	public void formulasComputeWithTagsConditionsAndArithmetic() {
		assertEquals(84f, value("#BLN#*2"), 0);
		assertEquals(1f, value("$#BLN#>40?1:0$"), 0);
		assertEquals(0f, value("$#BLN#>40&&#BLN#<42?1:0$"), 0);
		assertEquals(5f, value("$#BLN#=0||#BLN#=42?5:7$"), 0);
		assertEquals(5f, value("(#BLN#-2)%15/2"), 0);
		SystemClock.setCurrentTimeMillis(1709633730000L);
		assertEquals(3f, value("#DmoT#"), 0);
		assertEquals(90f, value("#DseT#"), 0);
		assertEquals(31.5f, value("#BTCN#"), 0.001);
		assertEquals("42% Charging", text("#BLP# #BS#"));
		assertEquals("31.5\u00B0C 88.7\u00B0F", text("#BTC# #BTI#"));
		assertEquals(java.util.TimeZone.getDefault().getID(), text("#Dzzzz#"));
		// what the arithmetic cannot do counts as 0
		assertEquals(0f, value("#BLN#/0"), 0);
		assertEquals(0f, value("#BLN#+"), 0);
		assertEquals(0f, value("#BLN#*foo"), 0);
		assertEquals(12f, value("12"), 0);
		assertEquals(0f, value("twelve"), 0);
	}

	@Test
	public void timeTagsInWords() {
		for (int tries = 0; tries < 3; tries++) {
			Calendar c = Calendar.getInstance();
			String words = text("#DmMT# #DmST#|#DKZ#|#DhT#");
			if (Calendar.getInstance().get(Calendar.MINUTE) != c.get(Calendar.MINUTE)) continue;
			int m = c.get(Calendar.MINUTE);
			String tens = H.convertNumtoString(m / 10 * 10);
			String units = m % 10 == 0 ? "" : H.convertNumtoString(m % 10);
			assertEquals(tens + " " + units + "|" + String.format("%02d", c.get(Calendar.HOUR)) + "|"
					+ H.convertNumtoString(c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR)), words);
			return;
		}
	}

	@Test
	public void everyFontOfTheListLoadsInEachStyle() {
		String[] fonts = activity.getResources().getStringArray(R.array.fonts);
		for (String f : fonts) {
			int id = Integer.parseInt(f.split(";")[0]);
			for (int style = 0; style < 4; style++) {
				assertNotNull(H.getTypeface(activity, id, style % 2 == 1, style > 1));
			}
		}
		assertEquals("clocks2/fonts/DejaVuSans.ttf", H.getTypefaceFilePath(activity, 0, true, true));
		assertEquals("clocks2/fonts/DejaVuSerif-Italic.ttf", H.getTypefaceFilePath(activity, 2, false, true));
		assertEquals("DejaVu Sans Mono", H.getTypefaceName(activity, 1));
		assertEquals("forty-seven", H.convertNumtoString(47));
	}

	@Test
	public void aLongerTagStartingWithAShorterOneIsResolved() {
		Date now = new Date();
		String expected = new SimpleDateFormat("M").format(now) + "/" + new SimpleDateFormat("MM").format(now);
		assertEquals(expected, text("#DM#/#DMM#"));
	}
}
