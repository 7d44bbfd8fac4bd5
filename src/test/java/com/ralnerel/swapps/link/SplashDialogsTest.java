package com.ralnerel.swapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The help screen and the text dialog that H opens on SplashScreen. */
@RunWith(RobolectricTestRunner.class)
public class SplashDialogsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The SplashScreen that H just asked Android to start. */
	private SplashScreen started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(SplashScreen.class, i).setup().get();
	}

	@Test
	public void showSplashShowsTitleAndMessage() {
		H.showSplash(app, "Find my phone", "Rings your linked device");
		SplashScreen s = started();
		assertEquals("Find my phone", ((TextView) s.findViewById(R.id.from)).getText().toString());
		assertEquals("Rings your linked device", ((TextView) s.findViewById(R.id.notiftext)).getText().toString());
	}

	@Test
	public void customDialogSavesAValidEmailOnly() {
		H.showCustomdDialog(app, "Your e-mail", "EmailForPush", 32);
		SplashScreen s = started();
		assertEquals("Your e-mail", ((TextView) s.findViewById(R.id.callersms)).getText().toString());
		EditText text = (EditText) s.findViewById(R.id.text);

		s.findViewById(R.id.sendsms).performClick();
		assertEquals("Enter text first", ShadowToast.getTextOfLatestToast());

		text.setText("not an address");
		s.findViewById(R.id.sendsms).performClick();
		assertEquals(app.getString(R.string.pleaseenteravalidemail), ShadowToast.getTextOfLatestToast());
		assertEquals("", H.ReadString(app, "EmailForPush", ""));
		assertFalse(s.isFinishing());

		text.setText("me@example.com");
		s.findViewById(R.id.sendsms).performClick();
		assertEquals("me@example.com", H.ReadString(app, "EmailForPush", ""));
		assertTrue(s.isFinishing());
	}

	@Test
	public void customDialogTakesAnyTextForOtherTypes() {
		H.showCustomdDialog(app, "Nickname", "LocalName", 1);
		SplashScreen s = started();
		((EditText) s.findViewById(R.id.text)).setText("Watch");
		s.findViewById(R.id.sendsms).performClick();
		assertEquals("Watch", H.ReadString(app, "LocalName", ""));
	}
}
