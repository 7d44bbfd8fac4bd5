package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user manual: each tap shows the next page; the last page marks the manual seen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	@Test
	public void manualPagesThroughToItsLastPage() {
		Application app = RuntimeEnvironment.getApplication();
		SetupActivity manual = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
		TextView title = (TextView) manual.findViewById(R.id.titrehowto);
		String[] pages = { "Player Control", "Call/SMS", "Find Linked Device", "Megaphone", "Microphone", "Remote Battery",
				"Remote Lock", "GPS Position", "support@helpdesk.example" };
		for (String page : pages) {
			manual.findViewById(R.id.infohowto).performClick();
			assertEquals(page, title.getText().toString());
		}
		assertEquals("", H.ReadString(app, "firstStart", ""));
		manual.findViewById(R.id.iconhowto).performClick();
		assertEquals("User Manual", title.getText().toString());
		assertEquals("No", H.ReadString(app, "firstStart", ""));
		assertFalse(manual.isFinishing());
		title.performClick();
		assertTrue(manual.isFinishing());
	}
}
