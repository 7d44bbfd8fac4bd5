/*
 * Lists the setup items of one type for the clock path given under "MainClock", read from its
 * theme.xml. The list opens with a header and one row per distinct current value among those
 * items. A second header follows, then the clock's own items of that type. create(type) stores the
 * type argument, onCreateView reads it, and onActivityCreated builds the list and the click
 * handling from it. Tapping a color row sends a "colorchoice" broadcast to ClockSetupActivity. The
 * item list and the adapter are static, so they are shared by every instance.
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

public class ClockSetupFontFragment extends ListFragment{
	/**
	 * Replaced on each onActivityCreated; the click listener indexes it by position, so it must
	 * match the adapter's rows.
	 */
	static List<ClockSetupItem> ClockSetupItemList= new  ArrayList<ClockSetupItem>();
	Context context;
	private Clock clock;
	private String path;
	private ATheme atheme;
	private String type;
	private String islogenabled="";
	/**
	 * Static, so requeryList refreshes whichever instance built its adapter last; onDestroy clears
	 * it only if it still belongs to this fragment.
	 */
	private static CustomListViewAdapterClockSetup customListAdapter;


	public void requeryList() {
		customListAdapter.notifyDataSetChanged();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (customListAdapter == getListAdapter()) {
			customListAdapter = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.list_fragment, container, false);
		final Activity activity =getActivity();
		context=activity; 



		atheme=H.getTheme(context);
		final LinearLayout background0 = (LinearLayout) view.findViewById(R.id.background);
		background0.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
		// Only set when the fragment comes from create(type); onActivityCreated depends on it for
		// getClockSetupItemList.
		type = getArguments().getString("type");

		return view;  


	}
	public Fragment newInstance(){
		Fragment f = new ClockSetupFontFragment();
		return f;
	}
	public static ClockSetupFontFragment create(final String type) {
		
		final ClockSetupFontFragment fragment = new ClockSetupFontFragment();

		// Pass the type as an argument.
		final Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);

		return fragment;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		islogenabled=H.checkisLogisEnbaled(context,"ClockSetupFragment");

	
		
		
		
		path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context,path+"theme.xml");

		ClockSetupItemList=getClockSetupItemList(type);


		customListAdapter=new CustomListViewAdapterClockSetup(context , R.layout.row_list_notif, ClockSetupItemList);
		setListAdapter(customListAdapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,
					final View v, int position, long id) {
				H.Vibrate(context, 50);


				H.MyLog(context, islogenabled,  "setOnItemLongClickListener", "setOnItemLongClickListener"); 		
				return true;
			} 
		}); 
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				final ClockSetupItem item = ClockSetupItemList.get(position);
				// Header rows ("titre") do nothing on click.
				if (!item.gettype().equals("titre")){
					H.Vibrate(context, 50);	
					H.MyLog(context, islogenabled,  "setOnItemClickListener", "setOnItemClickListener"); 		


	
							// Rows built from current values carry a "data…" target, so their
							// broadcast passes the row's value instead of a key.
							if (item.gettargetid().contains("data")){
					
								if (item.gettype().equals("color")){
									H.SendBroadcastIntent(context, "ClockSetupActivity", "Message", "colorchoice", "itemname", item.getdefaultvalue());	

							}
							} else {
							// Same key shape as resetclock uses, e.g. "retrosetupitemcolor;hands".
							final String itemname=clock.getname()+"setupitem"+item.gettype()+";"+item.getname();

							if (item.gettype().equals("color")){
								H.SendBroadcastIntent(context, "ClockSetupActivity", "Message", "colorchoice", "itemname", itemname);	
							}
						}
			}}
		});

	}

	
/**
 * Example for type "color" with items A (nothing for its key, default "#fff"), B (key yields
 * "#000") and C (nothing, default "#fff"). The distinct values are ["#fff","#000"]. The result
 * holds a header "1", a row "2" with "data1", "color 1", "#fff", a row "3" with "data2", "color
 * 2", "#000", a header "4", then A, B and C.
 */
private List<ClockSetupItem> 	getClockSetupItemList(String type){
	List<ClockSetupItem> result=new  ArrayList<ClockSetupItem>();
	 	List<String> colorlist=new  ArrayList<String>();
		

for (final ClockSetupItem el : clock.getClockSetupItemList()) {
		Boolean newone=true;	
	String currentindex="";
		if (el.gettype().equals(type)){
			final String itemname=clock.getname()+"setupitem"+type+";"+el.getname();

			currentindex =H.ReadString(context,	itemname,"");

			// An empty result for the key falls back to the item's default value.
			if (currentindex.equals("")){
				currentindex=el.getdefaultvalue();

			}
			
			// Linear duplicate check, so values keep the order they were first seen.
			for (int i=0; i<colorlist.size(); i++){
				if (colorlist.get(i).equals(currentindex)){
					newone=false;
				}
			}
		
			if (newone){
			colorlist.add(currentindex);
			}

	}}

		final ClockSetupItem clockSetupItem = new ClockSetupItem(String.valueOf(result.size()+1), "titre", "titre", getString(R.string.currentcolors), "");
		result.add(clockSetupItem);
			for (final String el : colorlist)  { 
		// Ids start at 2 after the header, while the "data" and label numbers start at 1; both
		// come from result.size() before the add.
		final ClockSetupItem clockSetupItem1 = new ClockSetupItem(String.valueOf(result.size()+1), type, "data"+String.valueOf(result.size()), type+" "+String.valueOf(result.size()), el);
		H.MyLog(context, islogenabled,  "data + String.valueOf(result2.size()+1)", "data"+ String.valueOf(result.size()+1)); 		
		H.MyLog(context, islogenabled,  "type + + String.valueOf(result2.size()+1)", type+" "+String.valueOf(result.size()+1)); 		
		result.add(clockSetupItem1);
	}
		final ClockSetupItem clockSetupItem1 = new ClockSetupItem(String.valueOf(result.size()+1), "titre", "titre", getString(R.string.clockitems), "");
		result.add(clockSetupItem1);

		// The clock's own items are appended unchanged, so clicking them builds a key from their
		// type and name.
		for (final ClockSetupItem el : clock.getClockSetupItemList()) {
			if (el.gettype().equals(type)){
				result.add(el);
			}
		}

		return result;


	}

}
