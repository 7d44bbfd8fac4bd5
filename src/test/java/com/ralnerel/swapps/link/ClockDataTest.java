package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;

/** The rules the set-up screens rest on: a clock's data by index, its current choices, saved set-ups. */
@RunWith(RobolectricTestRunner.class)
public class ClockDataTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Clock clock = H.getClockFromXml(app, "clocks/retrosmarthiresosd/theme.xml");

	@Test
	public void dataByIndexReadsTheThemeOrTheCustomSlots() {
		assertEquals("#FFFF8000", H.getDataFromClock(app, clock, "color", "2"));
		assertEquals("DejaVu Sans Mono Oblique", H.getDataFromClock(app, clock, "fontname", 2));
		assertEquals("", H.getDataFromClock(app, clock, "color", "9"));
		assertEquals("", H.getDataFromClock(app, clock, "color", ""));
		H.SaveInt(app, "retrosmarthiresosddata-1color", 0x8000FF00);
		H.SaveString(app, "retrosmarthiresosddata-1font", "f,F,clocks/matrix/texts/f.ttf");
		assertEquals("#8000FF00", H.getDataFromClock(app, clock, "color", "-1"));
		assertEquals("F", H.getFontNamefromFontinfo(H.getDataFromClock(app, clock, "font", "-1")));
		assertEquals(0, H.getDataListSizeFromClock(app, H.getClockFromXml(app, "clocks/none/theme.xml"), "color"));
	}

	@Test
	public void currentChoicesAreListedOnceInTheOrderFirstUsed() {
		H.SaveString(app, "retrosmarthiresosdsetupitemcolor;Time", "4");
		List<ClockSetupItem> current = H.getClockCurrentDataSetupList(app, clock, "color");
		assertEquals(3, current.size());
		assertEquals("4", current.get(0).getdefaultvalue());
		assertEquals("3", current.get(1).getdefaultvalue());
		assertEquals("2", current.get(2).getdefaultvalue());
	}

	@Test
	public void aSavedSetUpIsRestoredAndTheSampleRestoresTheDefaults() {
		String time = "retrosmarthiresosdsetupitemcolor;Time";
		H.SaveString(app, time, "3");
		H.saveCurrentClockSetup(app);
		H.SaveString(app, time, "2");
		H.restoreClockSetup(app, 1);
		assertEquals("3", H.ReadString(app, time, ""));
		H.restoreClockSetup(app, 0);
		assertEquals("", H.ReadString(app, time, ""));
		assertEquals("#FF00FF00", H.getDataFromClockforSetupID(app, clock, "color", time, "1"));
	}
}
