/*
 * Shows a grid for the current clock: its sample image first, then one screenshot per saved setup,
 * then a final "add" cell. Tapping "add" saves the current setup; tapping any other cell restores
 * the setup at that grid position. onCreateView inflates the layout and sets the context, which
 * onActivityCreated then uses to build the list and wire the grid.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class ClockSavedListFragment extends Fragment {

	ArrayList<String> gridArray = new ArrayList<String>();
	private GridView mGridView;
	private CustomGridViewAdapterSavedClocks mGridAdapter;
	private String islogenabled = "";
	Context context;
	private ATheme atheme;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.menutel, container, false);
		mGridView = (GridView) view.findViewById(R.id.gridView3);
		Activity activity = getActivity();

		// onActivityCreated and the click handlers depend on this context being set here first.
		context = activity;
		atheme = H.getTheme(context);
		RelativeLayout background;
		background = (RelativeLayout) view.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "clocklist"));

		return view;
	};

	public static ClockSavedListFragment create() {
		ClockSavedListFragment f = new ClockSavedListFragment();
		return f;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Activity activity = getActivity();
		islogenabled = H.checkisLogisEnbaled(context, "ClockSavedListFragment");
		if (activity != null) {
			gridArray = getGridArray();
			mGridAdapter = new CustomGridViewAdapterSavedClocks(context,
					R.layout.row_grid_clock, gridArray);
			mGridView.setAdapter(mGridAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					onGridItemClick((GridView) parent, view, position, id);
					H.MyLog(context, islogenabled, "gridArray.size()",
							gridArray.size());

					H.MyLog(context, islogenabled, "position", position);
					// The last cell is always the "add" entry appended by getGridArray.
					if (position + 1 == gridArray.size()) {
						
						H.saveCurrentClockSetup(context);

					} else {
						 
							// The grid position is passed unchanged. With 3 saved setups the list
							// has 5 cells: positions 0 to 3 restore and position 4 saves.
							H.restoreClockSetup(context, position);
						
					}

				}
			});
			mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
				public boolean onItemLongClick(final AdapterView<?> a,
						final View v, final int position, final long id) {

					onGridItemLongClick((GridView) a, v, position, id);
					// Consumes the long press so the click handler does not also run.
					return true;
				}
			});
		}
	}

	public void onGridItemClick(final GridView gridView, final View view,
			final int position, final long id) {
		Activity activity = getActivity();
		H.Vibrate(context, 50);
	}

	public void onGridItemLongClick(final GridView gridView, final View view,
			final int position, final long id) {
		Activity activity = getActivity();
		H.Vibrate(context, 50);
	}
	

	/**
	 * The saved count is read under the clock's name plus "nbsavedclocks" and defaults to 0. A 0
	 * count gives just the sample image and "add". For a clock named "retro" with a count of 2,
	 * the middle cells are "retroscreenshot1.png" and "retroscreenshot2.png".
	 */
	private ArrayList<String> getGridArray() {
		String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
 		Clock clock = H.getCurrentClock(context);
        int nbsavedclocks=H.ReadInt(context,clock.getname()+"nbsavedclocks",0);
		ArrayList<String> tempArray = new ArrayList<String>();
		// Only the sample entry carries the MainClock path prefix; the screenshot entries are bare
		// file names.
		tempArray.add(path+clock.getsample()+".png");

		for (int loop=1;loop<nbsavedclocks+1;loop++)
		{
			tempArray.add(clock.getname()+"screenshot"+String.valueOf(loop)+".png");

		}
		tempArray.add("add");


		return tempArray;
	}
}
