package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.ClockActivity;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ItemClock;

import java.util.ArrayList;

/**
 * Full-screen chooser of the clocks of R.array.clocks, each shown by its sample. A tap previews the
 * clock in ClockActivity (parent "ClocksList", "Ref" its folder), whose back key offers to make it
 * the "MainClock".
 */
public class ClocksList extends Activity {

	private Context context;
	private String[] ClocksList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menutel);
		context = this;
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(H.getTheme(context).getColor(context, "clocklist"));

		ClocksList = getResources().getStringArray(R.array.clocks);
		ArrayList<ItemClock> gridArray = new ArrayList<ItemClock>();
		for (String path : ClocksList) {
			Clock clock = H.getClockFromXml(context, path + "theme.xml");
			gridArray.add(new ItemClock(path + clock.getsample() + ".png", "", ""));
		}
		GridView gridView = (GridView) findViewById(R.id.gridView3);
		gridView.setAdapter(new CustomGridViewAdapterClocks(context, R.layout.row_grid_clock, gridArray));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				H.Vibrate(context, 50);
				Intent i = new Intent(context, ClockActivity.class);
				i.putExtra("parent", "ClocksList");
				i.putExtra("Ref", ClocksList[position]);
				startActivity(i);
			}
		});
	}
}
