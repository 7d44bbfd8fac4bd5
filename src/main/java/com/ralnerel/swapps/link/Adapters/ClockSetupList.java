/*
 * Full-screen activity that lists every setup item of the main clock, without filtering, and
 * applies the tapped choice. onCreate loads the clock from the theme.xml under the stored
 * "MainClock" path. It then shows the clock's own setup item list through a shared static adapter.
 * A tap on a colour item stores an element colour. Every tap then notifies the main screen and
 * closes the activity. A long press only records its position. onStop clears the stored
 * "CallListON" flag.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSetupList extends Activity{

	/**
	 * Set in onCreate to the clock's own list, which the adapter and the click handler both index
	 * by position.
	 */
	static List<ClockSetupItem> ClockSetupItemList = new ArrayList<ClockSetupItem>();
	private static CustomListViewAdapterClockSetup customListAdapter;
	Context context;
	ListView listView;
	 private ATheme atheme;
	private String path;
	private Clock clock;
	static int role;
	Action mAction;

	private String TAG=getClass().getSimpleName();
	private String islogenabled="";
	/**
	 * Position of the last long-pressed row; static, so it is shared by every instance.
	 */
	static int currentitem;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView is called a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


		getIntent().getExtras();
		

		setContentView(R.layout.setupclock_listview);
		context=getBaseContext();
		atheme = H.getTheme(context);
		islogenabled= H.checkisLogisEnbaled(context,"ClockSetupList");
		RelativeLayout background =(RelativeLayout)findViewById(R.id.background0);
		background.setBackgroundColor(atheme.getColor(context,"clocksetuplist1"));

		path = H.ReadString(context,"MainClock", "clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context,path+"theme.xml");

		ClockSetupItemList = clock.getClockSetupItemList();


		listView = (ListView) findViewById(R.id.listviewitem);
		customListAdapter = new CustomListViewAdapterClockSetup (
				this, R.layout.row_list_notif,ClockSetupItemList);

		listView.setAdapter(customListAdapter);
		

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				H.Vibrate(context, 50);
				currentitem=position;

				H.MyLog(context,islogenabled, "setOnItemLongClickListener","setOnItemLongClickListener");
				
				return true;
			}
		});	

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				
				H.Vibrate(context, 50);
				H.MyLog(context,islogenabled, "setOnItemClickListener","setOnItemClickListener");
				
				ClockSetupItem testitem=ClockSetupItemList.get(position);

				// The key joins the clock name, target type, target id and item type; for example
				// "retro", "hour", "1" and "color" give "retrohour1color".
				String itemname= clock.getname()+testitem.gettargettype()+testitem.gettargetid()+testitem.gettype();

				// Only color items write a value, starting from the colour of the item's default.
				// Every tap still sends code 24 to main and finishes.
				if (testitem.gettype().equals("color")){
					H.setElementColor(context, itemname, H.getDataFromClock(context, clock, "color", testitem.getdefaultvalue()));
				}
				H.SendIntentToMain(context,24,0);
				finish();

				

			}
		});	

	}



	@Override
	public void onResume() {
	
		super.onResume();

		H.MyLog(context, islogenabled, "NotificationsList", "onResume");

	}

	
	@Override
	public void onStop() {
		
		super.onStop();
		H.MyLog(context, islogenabled, "CallList", "onStop");
		// Stopping this activity records "CallListON" as false.
		H.SaveBoolean(context,"CallListON", false);
	}



	/**
	 * Static, so it can be called without an instance, but it needs an adapter created by an
	 * earlier onCreate.
	 */
	public static void refreshList() {
 		 customListAdapter.notifyDataSetChanged();
	}

	public static void removeItemFromList(int position) {
		
	}

	public static void UpdateDismissStatusItemFromList(int position, Boolean dismissed) {
		dismissed.booleanValue();
	}
}
