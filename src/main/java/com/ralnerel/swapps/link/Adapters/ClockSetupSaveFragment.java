/*
 * Grid fragment offering two action tiles for the clock setup screen: "Reset" and "save".
 * onCreateView inflates the grid and colours the background. onActivityCreated builds the tile
 * list, the adapter, the column width and the click listener. A tap vibrates and dispatches on the
 * tapped tile's title. "Reset" broadcasts "resetclock" to ClockSetupActivity, and "save" asks H to
 * save the current clock setup.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Item;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class ClockSetupSaveFragment extends Fragment {
	private CustomGridViewAdapter mGridAdapter;
	private GridView mGridView;
	/**
	 * Launch reads titles from this list by position, so it must be the same list that the adapter
	 * shows; onActivityCreated sets both together.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	static int role;
	Context context;
	private ATheme atheme;
	private String islogenabled="";

	//constructor
	public  ClockSetupSaveFragment() {}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.grid_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		context=getActivity();
		atheme = H.getTheme(context);
		LinearLayout background =(LinearLayout)view.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"main"));
		return view;
	}
	
	/**
	 * No arguments are needed, because the tiles are fixed in getGridArray.
	 */
	public static ClockSetupSaveFragment create() {
		ClockSetupSaveFragment fragment = new ClockSetupSaveFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Refreshed here as well as in onCreateView, so the listener and Launch use the current
		// activity.
		context= getActivity();
		islogenabled= H.checkisLogisEnbaled(context,"MainGridFragment");


		if (context != null) {
			gridArray=getGridArray() ; 
			mGridAdapter = new CustomGridViewAdapter(context, R.layout.row_grid2, gridArray);
			// Column width is derived by H.convertPxtoDp from 160.
			mGridView.setColumnWidth(H.convertPxtoDp(context, 160));
			if (mGridView != null) {
				mGridView.setAdapter(mGridAdapter);
			}

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					onGridItemClick((GridView) parent, view, position, id);
				}

			});
		}
	}

	public void onGridItemClick(GridView g, View v, int position, long id) {
		Activity activity= getActivity();
		H.Vibrate(context, 50);
		Launch(position);
	}	



	private ArrayList<Item> getGridArray() {
		ArrayList<Item> tempArray=new ArrayList<Item>();
		String[] typearray=getResources().getStringArray(R.array.remotequicksettings);
		// Both tiles use the "clocksetupreset" drawable; they differ only by title, which Launch
		// matches.
		tempArray.add(new Item(H.getDrawableFromTheme(context,"clocksetupreset"),"Reset"));
		tempArray.add(new Item(H.getDrawableFromTheme(context,"clocksetupreset"),"save"));	
		return tempArray;
	}

	private String invert(String val) {
		String result="1";
		if (val.equals("1")){
			result="0";
		}
		return result;
	}

	/**
	 * Dispatch is by exact title; any other title does nothing, so renaming a tile needs a
	 * matching change here.
	 */
	private void Launch(int position) {
		String name=gridArray.get(position).getTitle();
		if (name.equals("Reset")){
			H.SendBroadcastIntent(context,"ClockSetupActivity","Message","resetclock");
		} else if (name.equals("save")){
			H.saveCurrentClockSetup(context);
		} 
	}

}
