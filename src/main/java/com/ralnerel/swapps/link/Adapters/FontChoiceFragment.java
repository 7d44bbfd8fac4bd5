/*
 * Shows a list of fonts the user can pick for one setting, named by the "itemname" argument, and
 * saves the pick to preferences. onCreateView themes the background and reads the argument.
 * onActivityCreated, which the fragment lifecycle runs after onCreateView, loads the main clock,
 * builds the list and installs CustomListViewAdapterClockSetup with click handlers. The list holds
 * the current clock's fonts, then fonts from the clocks in R.array.clocks that are not already
 * listed, then a "+" entry. A click writes the chosen index to preferences and broadcasts
 * "backfromcolorchoice" to ClockSetupActivity.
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

public class FontChoiceFragment extends ListFragment {
	/**
	 * Static, so requeryList acts on the adapter of the most recently created instance. onDestroy
	 * clears it, and requeryList does nothing until onActivityCreated has run.
	 */
	private  static CustomListViewAdapterClockSetup customListAdapter;

	/**
	 * Static, and the click listener reads this list by position, so it must be the same list
	 * given to the current adapter.
	 */
	static List<ClockSetupItem> ClockSetupItemList = new ArrayList<ClockSetupItem>();
	Context context;
    private Clock clock;
    private ATheme atheme;
	/**
	 * Static, so each new instance's onCreateView overwrites the value that every existing
	 * instance uses when handling a click.
	 */
	static String itemname;
	private String path;
    private String type;
	List<Clock> Clocklist = new ArrayList<Clock>();
	private String islogenabled= "";

	public FontChoiceFragment(){
		// Required empty public constructor
	}
	

	public void requeryList() {
		if (customListAdapter != null) {
			customListAdapter.notifyDataSetChanged();
		}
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
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		Activity activity =  getActivity();
		// context is first set here; onActivityCreated and both listeners rely on it.
		context = activity;
		
		atheme = H.getTheme(context);
		
		LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));
		
		// The bundle comes from create(), which stores the setting name under "itemname".
		itemname = getArguments().getString("itemname");
		// Fixed to "font"; it selects the clock data type for the list and forms part of the
		// preference keys written on click.
		type = "font";

        H.MyLog(context,islogenabled,"itemname",itemname);
        H.MyLog(context,islogenabled,"itemname0",itemname);

		
		
		
		return view;
	}
	
    public Fragment newInstance() {
        return new FontChoiceFragment();
    }

	public static FontChoiceFragment create(String itemname) {
		FontChoiceFragment   fragment = new FontChoiceFragment();
		Bundle              args = new Bundle();
		
		args.putString("itemname", itemname);
	
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
        // At this point islogenabled still holds its empty initial value; the flag is read just
        // below.
        H.MyLog(context,islogenabled,"itemname1",itemname);


		islogenabled = H.checkisLogisEnbaled(context,"FontChoiceFragment");
		
		//+ get path and clock from Xml
		path = H.ReadString(context,"MainClock","clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context, path+"theme.xml");
		
		ClockSetupItemList = getClockSetupItemList();
		// The adapter inflates its own row layout per item type, so the layout id passed here only
		// reaches ArrayAdapter.
		customListAdapter = new CustomListViewAdapterClockSetup(context, R.layout.row_list_notif, ClockSetupItemList);
		setListAdapter(customListAdapter);
	
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				H.Vibrate(context, 50);
				H.MyLog(context,islogenabled,"setOnItemLongClickListener","setOnItemLongClickListener");
				
				
				// Returning true consumes the long press, so the ordinary click handler does not
				// also run.
				return true;
			}
		});
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{
				H.Vibrate(context, 50);
			
				ClockSetupItem item = ClockSetupItemList.get(position);
				// The clicked item's default value is the index saved, unless the "otherfont"
				// branch below replaces it.
				String indexclique = item.getdefaultvalue();
                H.MyLog(context,islogenabled,"item.getid()",item.getid());
                H.MyLog(context,islogenabled,"itemname",itemname);

				if (item.getgroup().equals("otherfont"))
				{
					// save  new data
					String snbcustomdata = clock.getname()+"datanb"+type;
					// A font from another clock becomes a new custom data entry. Example: with
					// clock name "abc" and a saved count of 2, the key "abcdatanbfont" becomes 3,
					// the font info is saved under "abcdata-3font", and the index to save becomes
					// "-3".
					int nbcustomdata = H.ReadInt(context, snbcustomdata ,0)+1;
					H.SaveInt(context, snbcustomdata,nbcustomdata);
					String itemname2 = clock.getname()+"data-"+String.valueOf(nbcustomdata)+type; 
					H.SaveString(context, itemname2,item.getdefaultvalue());
					indexclique= String.valueOf(-nbcustomdata);
				}
				//save settings+send broadcast
				if (!itemname.contains("setupitem"))
				{
				    for (ClockSetupItem el : clock.getClockSetupItemList())//find matching preference
				    {
					if (el.gettype().equals(type))
					{
						String itemname2 = el.getid();
                        H.MyLog(context,islogenabled,"itemname2",itemname2);
						String currentdataindex = H.ReadString(context, itemname2, "");// get index of colorsetupitem
                        H.MyLog(context,islogenabled,"currentdataindex",currentdataindex);
						// An empty string means the entry was never saved, so the clock's default
						// index is used for the comparison.
						if (currentdataindex.equals(""))
						{
							currentdataindex =	el.getdefaultvalue();
						}
						// Only entries pointing at itemname change. For example, with itemname
						// "2", an entry storing "2" gets the clicked index, while one storing "1"
						// keeps its value.
						if (currentdataindex.equals(itemname))
						{
						H.SaveString(context, itemname2, indexclique);
                            H.MyLog(context,islogenabled,"SaveString",itemname2+"/"+item.getdefaultvalue());
						}
					}

				    }
					// Sent once after the loop, whether or not any entry matched.
					H.SendBroadcastIntent(context,"ClockSetupActivity","Message","backfromcolorchoice");

                }
				else
				{    
                    
                    H.SaveString(context, itemname, indexclique);
					H.SendBroadcastIntent(context,"ClockSetupActivity","Message","backfromcolorchoice");
				}
			}
		});
	}
	
	// get and add fonts from clocks in font list
	private List<ClockSetupItem> getClockSetupItemList() {

		List<ClockSetupItem> result = new ArrayList<ClockSetupItem>();
		// Title row; its "titre" group and type make the adapter use the title layout and show the
		// name.
		ClockSetupItem item = new ClockSetupItem("titre",	"titre", "titre", "titre",getString(R.string.themefonts),"");
		// current clock fonts
		result.add(item);
		
  		// The current clock's font entries, each later resolved through its default value.
  		result.addAll (H.getClockDataSetupList(context, clock,type));
  		String[] ClocksList = getResources().getStringArray(R.array.clocks);
		
		//get fonts from currentclock+xmlcustom data
		List<String> datalist = new ArrayList<String>();//fonts filename,fontname,fontpath
		// Collects "font,fontname,fontpath" strings for the current clock so that fonts from other
		// clocks whose file name is already present can be skipped.
		for (ClockSetupItem el : result )
		{
			if (!el.getgroup().equals("titre"))
			{
				String font = H.getDataFromClock(context, clock,"font",el.getdefaultvalue());
				String fontpath  = path+"texts/"+font+".ttf";
				String fontname = H.getDataFromClock(context, clock,"fontname",el.getdefaultvalue());
				String savedfontname = font+","+fontname+","+fontpath;
				datalist.add(savedfontname);
			}
		}
		
		//add titre for other themes
		item = new ClockSetupItem("titre",	"titre", "titre", "titre",getString(R.string.otherfonts),"");
		result.add(item);
        H.MyLog(context,islogenabled,"ClocksList.length",ClocksList.length);
		//other clocks data list
		for (int i=0;i<ClocksList.length;i++)
		{
			// Each entry of R.array.clocks serves as a folder prefix, both for theme.xml and for
			// texts/ plus the font name and ".ttf".
			Clock clock2 = H.getClockFromXml(context, ClocksList[i]+"theme.xml");

			Boolean newone = true;
            H.MyLog(context,islogenabled,"i",i);
            H.MyLog(context,islogenabled,"ClocksList[i]",ClocksList[i]);
			for (int j=0;j<H.getDataListSizeFromClock(context, clock2,type);j++)
			{ 
			
				newone = true;
				// Clock data indexes here start at 1, hence j+1; only the first comma field of the
				// font data, the file name, is compared.
				String font = H.getDataFromClock(context, clock2,"font",j+1).split(",")[0];
                H.MyLog(context,islogenabled,"font",font);
				// A match on any earlier entry, from the current clock or from a clock already
				// scanned, drops the font. Example: if the current clock uses "digital", another
				// clock's "digital,..." entry is skipped.
				for (int k=0;k<datalist.size();k++)
				{
					String savedfontname = datalist.get(k).split(",")[0];
                    H.MyLog(context,islogenabled,"savedfontname",savedfontname);
					if (savedfontname.equals(font))//same font
					{
						newone = false;//don't add          
					}
				}
			
				if (newone) //add new item
				{
					String fontpath  = ClocksList[i]+"texts/"+font+".ttf";
					String fontname = H.getDataFromClock(context, clock2,"fontname",j+1);
					String savedfontname = font+","+fontname+","+fontpath;
					datalist.add(savedfontname);
					// The combined string is passed twice, so it serves as the row text and as the
					// value that the adapter previews and the click handler saves; the id numbers
					// the source clock starting from 1.
					item = new ClockSetupItem("otherfont",	"otherfont", type, "fontinfo"+String.valueOf(i+1), savedfontname,savedfontname);
					result.add(item);
				}	
			}   		
		}      
		//adds + button 
		item = new ClockSetupItem("+",	"+", type, "+", "+","");
		// Final entry, which the adapter renders as a plain "+" row.
		result.add(item);

		return result;
	}


}
