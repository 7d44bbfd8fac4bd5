package com.ralnerel.swapps.link.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralnerel.swapps.link.R;

/**
 * Stand-in for the store's donation payment, which is not rebuilt: the donate screen opened by
 * the donate tile and the voice word shows its title only, and no payment is taken.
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
