package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralnerel.swapps.link.Items.ATheme;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void themeGivesIconColourAndFontOfItsTargets() {
		ATheme atheme = H.getTheme(context);
		assertEquals(Color.parseColor("#ECEFF1"), atheme.getColor(context, "main"));
		assertEquals(Color.parseColor("#212121"), atheme.getFontColor(context, "statusbar"));
		assertNotNull(atheme.getFont(context, "statusbar"));
		Bitmap icon = H.getDrawableFromTheme(context, "cancel");
		assertEquals(48, icon.getWidth());
		assertEquals(32, H.getRealDrawableFromTheme(context, "cancel", 32, 32).getIntrinsicWidth());
		assertNull(H.getDrawableFromTheme(context, "nosuchtarget"));
	}

	@Test
	public void nightThemeTakesTheNightColours() {
		H.SaveBoolean(context, "nighttheme", true);
		ATheme atheme = H.getTheme(context);
		assertEquals(Color.parseColor("#000000"), atheme.getColor(context, "main"));
		assertEquals(Color.parseColor("#E0E0E0"), atheme.getFontColor(context, "statusbar"));
	}

	@Test
	public void elementsClosedByAnEndTagKeepTheirAttributes() {
		String xml = "<theme><icon target=\"cancel\" filename=\"cancel.png\"></icon>"
				+ "<color target=\"main\" color=\"#ECEFF1\" colornight=\"#000000\"></color>"
				+ "<font target=\"statusbar\" color=\"#212121\" colornight=\"#E0E0E0\"></font></theme>";
		ATheme atheme = new ThemeXMLPullParserHandler().parse(new ByteArrayInputStream(xml.getBytes()));
		assertEquals("cancel.png", atheme.getIconFilename("cancel"));
		assertEquals(Color.parseColor("#ECEFF1"), atheme.getColor(context, "main"));
		assertEquals(Color.parseColor("#212121"), atheme.getFontColor(context, "statusbar"));
	}

	@Test
	public void missingThemeFileGivesAnEmptyTheme() {
		H.SaveString(context, "themepath", "theme/missing/");
		ATheme atheme = H.getTheme(context);
		assertTrue(atheme.getIconList().isEmpty());
		assertTrue(atheme.getColorList().isEmpty());
		assertTrue(atheme.getFontList().isEmpty());
		assertNull(H.getDrawableFromTheme(context, "cancel"));
	}
}
