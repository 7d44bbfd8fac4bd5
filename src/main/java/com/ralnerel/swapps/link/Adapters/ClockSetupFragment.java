/*
 * Shows one type of setup choice for the main clock as a list and broadcasts the user's pick to
 * ClockSetupActivity. onCreateView colours the background and reads the "type" argument.
 * onActivityCreated then loads the clock from its theme.xml, builds the rows and wires the
 * listeners. The rows are a heading, the current data entries for the type, a second heading, and
 * the clock's own setup items of that type. Taps on non-heading rows broadcast a message named
 * after the type. The row list and adapter live in static fields, so all instances share them.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSetupFragment extends ListFragment {

	/**
	 * Replaced by each onActivityCreated, so it holds the rows of the instance that was built most
	 * recently.
	 */
	static List<ClockSetupItem> ClockSetupItemList = new ArrayList<ClockSetupItem>();
	/**
	 * requeryList needs this to be set; it is only set in onActivityCreated.
	 */
	private static CustomListViewAdapterClockSetup customListAdapter;
	private ATheme atheme;
	private String path;
	private String type;
	private Clock clock;
	private String islogenabled="";
	Context context;

    //constructor
	public  ClockSetupFragment() {}
	
	/**
	 * Refreshes the shared adapter, which belongs to whichever instance built it last, not always
	 * this one.
	 */
	public void requeryList() {
		 customListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared adapter only if it is still this fragment's own, so a newer instance's
		// adapter is left in place.
		if (customListAdapter == getListAdapter()) {
			customListAdapter = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		context=getActivity();
		atheme = H.getTheme(context);
		LinearLayout background =(LinearLayout)view.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));

		// Requires the "type" argument stored by create; an instance made by newInstance or the
		// bare constructor carries no arguments.
		type = getArguments().getString("type");
		
		return view;
	}
	
    /**
     * Unlike create, this returns a fragment with no "type" argument.
     */
    public Fragment newInstance() {
    	return new ClockSetupFragment();
    }

	/**
	 * Keeping the type in the argument bundle lets it survive when the system re-creates the
	 * fragment.
	 */
	public static ClockSetupFragment create(String type) {
		ClockSetupFragment fragment = new ClockSetupFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		islogenabled= H.checkisLogisEnbaled(context,"ClockSetupFragment");
		// If nothing is stored under "MainClock", the default path gives
		// "clocks/retrosmarthiresosd/theme.xml" on the next line.
		path = H.ReadString(context,"MainClock", "clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context,path+"theme.xml");
		
		// The click listener indexes this same list by position, so it must be the list the
		// adapter shows.
		final List<ClockSetupItem> items = getClockSetupItemList(type);
		ClockSetupItemList = items;
				
		customListAdapter = new CustomListViewAdapterClockSetup (
				context, R.layout.row_list_notif,ClockSetupItemList);
			setListAdapter(customListAdapter);
			

			
			// Returning true consumes the long press, so no ordinary click follows it.
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {

					H.Vibrate(context, 50);
					H.MyLog(context,islogenabled, "setOnItemLongClickListener", "setOnItemLongClickListener");
			
					return true;
				}
			});

			
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					ClockSetupItem testitem = items.get(position);
					// Heading rows have the type "titre" and do nothing when tapped.
					if (! testitem.gettype().equals("titre")) {
						
					H.Vibrate(context, 50);
					H.MyLog(context,islogenabled, "setOnItemClickListener","setOnItemClickListener");

					String itemname = testitem.getid();
					testitem.gettargetid();
					
					// For "currentdata" rows the default value is sent, and for the rest the item
					// id is sent; with type "color" the message is "colorchoice".
					if (testitem.getgroup().equals("currentdata")){
						
						H.SendBroadcastIntent(context,"ClockSetupActivity","Message",type+"choice","itemname",testitem.getdefaultvalue());
					} else {
					
					H.SendBroadcastIntent(context,"ClockSetupActivity","Message",type+"choice","itemname",itemname);
					}
				}
			
				}
			});

	}

	/**
	 * Only "color" and "font" get a heading text; any other type gets an empty first heading.
	 */
	private List<ClockSetupItem> getClockSetupItemList(String type) {
		
		List<ClockSetupItem> result =new ArrayList<ClockSetupItem>();
		String titre ="";
		if (type.equals("color")){
			 titre = getString(R.string.currentcolors);
		} else if (type.equals("font")){
			 titre = getString(R.string.currentfonts);
		}
		ClockSetupItem clockSetupItem1 = new ClockSetupItem("titre","titre","titre","titre",titre                 ,"");
		result.add(clockSetupItem1);
		result.addAll(H.getClockCurrentDataSetupList(context,clock,type));
		// The second heading's id comes from the row count: with one current-data entry the list
		// holds 2 rows, so the id is "3".
		clockSetupItem1 = new ClockSetupItem(String.valueOf(result.size()+1),"titre","titre","titre",getString(R.string.clockitems)                 ,"");
		result.add(clockSetupItem1);
		

		// The clock's setup items are filtered to the requested type and appended after the second
		// heading.
		for (ClockSetupItem el :clock.getClockSetupItemList()) {
			if (el.gettype().equals(type)){
				result.add(el);
			}		

		}

		return result;
	}

}
