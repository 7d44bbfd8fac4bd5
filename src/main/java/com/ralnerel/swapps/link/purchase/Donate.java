package com.ralnerel.swapps.link.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralnerel.swapps.link.R;

/**
 * The donate screen opened by the donate tile and the voice word. It shows its title only: no
 * payment is taken here.
 */
public class Donate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.donate);
		TextView text = new TextView(this);
		text.setText(R.string.donate);
		setContentView(text);
	}
}
