package com.ralnerel.swapps.link.purchase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerel.swapps.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

	@Test
	public void donateOpens() {
		Application app = RuntimeEnvironment.getApplication();
		Donate donate = Robolectric.buildActivity(Donate.class, new Intent(app, Donate.class)).setup().get();
		TextView shown = (TextView) ((ViewGroup) donate.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.donate), shown.getText().toString());
	}
}
