package com.ralnerel.swapps.link;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start of the program, not a test: surefire's default run leaves it out and the README's
 * start command names it. It starts the manifest's launcher activity in Robolectric, lets it run,
 * prints the texts that show and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String launcher = launcherActivity();
		Class<?> c;
		try {
			c = Class.forName(launcher);
		} catch (ClassNotFoundException e) {
			System.out.println("The launcher " + launcher + " is not built yet.");
			return;
		}
		@SuppressWarnings("unchecked")
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) c, new Intent(Intent.ACTION_MAIN)).setup().get();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// An activity that the shown one starts comes in front of it, as on a device.
		Intent next;
		while ((next = Shadows.shadowOf(a.getApplication()).getNextStartedActivity()) != null && next.getComponent() != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			a = Robolectric.buildActivity(nc, next).setup().get();
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		}
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		collect(v, texts);
		System.out.println("Showing " + a.getClass().getName() + ": " + texts);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** The activity with the MAIN action and the LAUNCHER category in the manifest. */
	private static String launcherActivity() throws Exception {
		Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList categories = activity.getElementsByTagName("category");
			for (int j = 0; j < categories.getLength(); j++) {
				if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
					String name = activity.getAttribute("android:name");
					return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
				}
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
