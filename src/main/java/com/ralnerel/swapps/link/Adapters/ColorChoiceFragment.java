/*
 * Lets the user pick a colour for one target, named by the "itemname" argument, from the clock's
 * theme colours, its custom colours or a new custom colour. The list is a heading, the theme
 * colours from H, a heading, one row per stored custom colour, and a final "+" row. Tapping "+"
 * increases the stored custom-colour count and opens HoloColorPicker to fill the new slot. Tapping
 * any other row stores that row's default value. If itemname contains "setupitem", the value is
 * stored under itemname itself. Otherwise it goes into every colour setup item whose current value
 * equals itemname. Both of these paths then broadcast "backfromcolorchoice".
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.HoloColorPicker;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class ColorChoiceFragment extends ListFragment {

	static List<ClockSetupItem> ClockSetupItemList = new ArrayList<ClockSetupItem>();
	private static CustomListViewAdapterClockSetup customListAdapter;
	private ATheme atheme;
	private String path;
	/**
	 * Static and set from the arguments in onCreateView, so the click handler reads the value of
	 * the instance that was created most recently.
	 */
	static String itemname;
	private Clock clock;
	/**
	 * Still "" when the first two itemname logs run, since checkisLogisEnbaled is called after
	 * them.
	 */
	private String islogenabled="";
	Context context;

    //constructor
	public  ColorChoiceFragment() {}
	
	/**
	 * Refreshes the shared static adapter, which may belong to another instance.
	 */
	public void requeryList() {
		 customListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared adapter only when it is this fragment's own.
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

		itemname= getArguments().getString("itemname");
		H.MyLog(context,islogenabled, "itemname0", itemname);
		
		return view;
	}
	
    public Fragment newInstance() {
    	return new ColorChoiceFragment();
    }

	/**
	 * The target name goes into the argument bundle, which onCreateView reads back.
	 */
	public static ColorChoiceFragment create(String itemname) {
		ColorChoiceFragment fragment = new ColorChoiceFragment();
		Bundle args = new Bundle();
		args.putString("itemname", itemname);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		H.MyLog(context,islogenabled, "itemname1", itemname);
		islogenabled= H.checkisLogisEnbaled(context,"ColorChoiceFragment");
		// Same stored clock path and default as the other setup screens.
		path = H.ReadString(context,"MainClock", "clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context,path+"theme.xml");
		
		ClockSetupItemList = getClockSetupItemList();
				
		customListAdapter = new CustomListViewAdapterClockSetup (
				context, R.layout.row_list_notif,ClockSetupItemList);
			setListAdapter(customListAdapter);
			

			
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
					
					H.Vibrate(context, 50);
				
					ClockSetupItem testitem = ClockSetupItemList.get(position);
					H.MyLog(context,islogenabled, "item.getid()",testitem.getid());
					H.MyLog(context,islogenabled, "itemname",itemname);
					
					// The "+" row opens HoloColorPicker seeded with white, to store a new custom colour
					// in the next slot, which the list shows when the screen comes back.
					if (testitem.getname().equals("+")){
						
						//Get the number of custom color
							String snbcustomcolor = clock.getname()+"datanbcolor";
							// The count is raised and saved before the picker opens, so the new
							// slot is old count + 1: with 2 custom colours the key ends
							// "data-3color" and the count becomes 3.
							int nbcustomcolor = H.ReadInt(context,snbcustomcolor, 0);
							H.SaveInt(context, snbcustomcolor, nbcustomcolor+1);
							// This flag records that the list changed.
							H.SaveBoolean(context, "notificationlistchanged", true);
							Intent i = new Intent(context, HoloColorPicker.class);
						
			   		        i.putExtra("parent", "ColorChoiceFragment");
			   		        i.putExtra("itemname", clock.getname()+"data-"+String.valueOf(nbcustomcolor+1)+"color");
			   		        i.putExtra("color","#FFFFFF");
			   		        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   		        context.startActivity(i);

					} else {
						
						// Names containing "setupitem" are stored directly; any other name is
						// treated as a colour value, which is then replaced in the items currently
						// using it.
						if (!itemname.contains("setupitem")){
						//save into the current value of the item ..
						
						
						for (ClockSetupItem el :clock.getClockSetupItemList()) {

							if (el.gettype().equals("color")){
								String key = el.getid();
								H.MyLog(context,islogenabled, "itemname2",key);
								// An empty stored value means the item has not been changed, so
								// its default value is compared instead.
								String currentdataindex = H.ReadString(context,key, "");
								H.MyLog(context,islogenabled, "currentdataindex",currentdataindex);
								if (currentdataindex.equals("")){
									currentdataindex=el.getdefaultvalue();
								}
								
							    // Every matching item is updated, so items sharing that colour all
							    // switch to the chosen row's value.
							    if (currentdataindex.equals(itemname)){
							    	H.SaveString(context,key, testitem.getdefaultvalue());
							    	H.MyLog(context,islogenabled, "SaveString",key+"/"+testitem.getdefaultvalue());
							    }
						    	
							}
							
						}
						
						H.SendBroadcastIntent(context,"ClockSetupActivity","Message","backfromcolorchoice");
						} else {
							H.SaveString(context,itemname, String.valueOf(testitem.getdefaultvalue()));
							H.SendBroadcastIntent(context,"ClockSetupActivity","Message","backfromcolorchoice");
						}
						
						
					}					
				}
			
				
			});

	}

	/**
	 * Builds the rows in display order; the click handler relies on the "+" row being matched by
	 * its name.
	 */
	private List<ClockSetupItem> getClockSetupItemList() {
		
		List<ClockSetupItem> result =new ArrayList<ClockSetupItem>();
		String type="color";
		ClockSetupItem clockSetupItem2 = new ClockSetupItem("titre","titre","titre","titre",getString(R.string.themecolors)                 ,"");
		result.add(clockSetupItem2);
		result.addAll(H.getClockDataSetupList(context,clock,type));

		clockSetupItem2 = new ClockSetupItem("titre","titre","titre","titre",getString(R.string.customcolors)                 ,"");
		result.add(clockSetupItem2);	 	

		String snbcustomcolor = clock.getname()+"datanbcolor";
		// The number of custom rows comes from the stored count that the "+" tap increases.
		int nbcustomcolor = H.ReadInt(context,snbcustomcolor, 0);

		for (int i = 0; i < nbcustomcolor; i++) {
			// Each custom row carries a negative number as its last value: slot 1 gets "-1" and
			// slot 3 gets "-3".
			clockSetupItem2 = new ClockSetupItem("custom","choice",type,"data"+String.valueOf(i+1),type+" "+String.valueOf(i+1)                ,String.valueOf(-i-1));
			result.add(clockSetupItem2);	 	

		}

		clockSetupItem2 = new ClockSetupItem("+","+",type,"+","+"                 ,"");
		result.add(clockSetupItem2);	 	

		return result;
	}

}
