package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour picker as a colour entry of the settings opens it (H.setElementColor). */
@RunWith(RobolectricTestRunner.class)
public class HoloColorPickerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private HoloColorPicker open(String key) {
		H.setElementColor(app, key, "#FFFFFF");
		Intent started = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(HoloColorPicker.class, started).setup().get();
	}

	@Test
	public void chosenColourIsSavedUnderItsKey() {
		HoloColorPicker picker = open("Notiftextcustomcolornophoto");
		ColorPicker wheel = (ColorPicker) picker.findViewById(R.id.picker);
		wheel.setColor(Color.RED);
		picker.findViewById(R.id.button2).performClick();
		assertEquals(wheel.getColor(), H.ReadInt(app, "Notiftextcustomcolornophoto", 0));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void resetSavesTheStartColourAndCancelSavesNothing() {
		H.SaveInt(app, "Notifbgdcustomcolornophoto", Color.BLUE);
		HoloColorPicker picker = open("Notifbgdcustomcolornophoto");
		// A saved colour is what the wheel starts from
		assertEquals(Color.BLUE, ((ColorPicker) picker.findViewById(R.id.picker)).getColor());
		picker.findViewById(R.id.button0).performClick();
		assertEquals(Color.WHITE, H.ReadInt(app, "Notifbgdcustomcolornophoto", 0));

		picker = open("Notifdatecustomcolornophoto");
		((ColorPicker) picker.findViewById(R.id.picker)).setColor(Color.GREEN);
		picker.findViewById(R.id.button1).performClick();
		assertEquals(0, H.ReadInt(app, "Notifdatecustomcolornophoto", 0));
		assertTrue(picker.isFinishing());
	}
}
