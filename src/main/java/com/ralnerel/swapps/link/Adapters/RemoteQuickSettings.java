/*
 * Full-screen activity that shows a grid of quick-setting tiles and, when one is tapped, sends a
 * "quicksetting/..." command through H.SendSMStoLinked. onCreate reads the device role from the
 * "devicetype" preference and builds the tile list from the remotequicksettings string array with
 * getGridArray. It then picks a 2x2 or regular row layout and registers a local broadcast
 * receiver, which onDestroy unregisters. Launch turns a tile name into a command, and the receiver
 * redraws the grid on an "update" message.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemQuickSetting;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class RemoteQuickSettings extends Activity {
	
	Action mAction;
	private ATheme atheme;
	/**
	 * Static, so it is shared by every instance; -1 means no device type is stored, and then the
	 * grid stays empty.
	 */
	private static int role;
	CustomGridViewAdapterQuick customGridAdapter;
	GridView gridView;
	private String TAG = getClass().getSimpleName();
	static Context context;
	/**
	 * Grid positions match indexes in this list, so Launch looks up the tapped tile by position.
	 */
	ArrayList<ItemQuickSetting> gridArray = new ArrayList<ItemQuickSetting>();
	private String islogenabled="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getIntent().getExtras();
		setContentView(R.layout.remotequicksettings);
		context = getBaseContext();
		islogenabled = H.checkisLogisEnbaled(context, "RemoteQuickSettings");
		// The default "-1" is used when nothing is stored; a stored non-numeric value makes
		// parseInt throw.
		role = Integer.parseInt(H.ReadString(context, "devicetype", "-1"));
		atheme = H.getTheme(context);
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "apptocontrol"));
		// Must run after role is read, because getGridArray picks its filter column from role.
		gridArray = getGridArray();
		gridView = (GridView) findViewById(R.id.gridView1);
		H.MyLog(context, islogenabled, "gridView null ?", gridView==null);
		H.MyLog(context, islogenabled, "layout2x2", H.ReadBoolean(context, "layout2x2",false));
		if (H.ReadBoolean(context, "layout2x2",false)) {
			customGridAdapter = new CustomGridViewAdapterQuick(RemoteQuickSettings.this, R.layout.row_grid2, gridArray);
			// The 2x2 layout widens the columns to 160 converted by H.convertPxtoDp; the regular
			// layout keeps the XML width.
			gridView.setColumnWidth(H.convertPxtoDp(context, 160));
		} else {
			customGridAdapter = new CustomGridViewAdapterQuick(RemoteQuickSettings.this, R.layout.row_grid, gridArray);
		}
		
		gridView.setAdapter(customGridAdapter);
		// Returning true consumes the long press, so it does not also count as a tap.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Launch(position);
			}
		});
		// Listens for the "RemoteQuickSettings" action; onDestroy removes this same receiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, 
				 	new IntentFilter("RemoteQuickSettings"));
	};

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	/**
	 * Each array entry is split on commas: field 0 is the tile name and its preference key, field
	 * role+1 is "1" when the tile applies to this role, and field 3 goes to ItemQuickSetting. For
	 * example, role 0 checks field 1 and role 1 checks field 2. A tile is also dropped when its
	 * preference reads "-1"; an unset preference counts as "0". Each entry needs at least four
	 * fields and at least role+2 fields.
	 */
	private ArrayList<ItemQuickSetting> getGridArray() {
		ArrayList<ItemQuickSetting> tempArray = new ArrayList<ItemQuickSetting>();
		String[] iconList = getResources().getStringArray(R.array.remotequicksettings);
		String[] icon;
		if (role!=-1){
			for (int i = 0; i < iconList.length; i++) {
				icon = iconList[i].split(",");
				if (icon[role+1].equals("1") && !H.ReadString(context, icon[0], "0").equals("-1")) {
					tempArray.add(new ItemQuickSetting(icon[0], icon[3]));
				}
			}
		return tempArray;
		} else return tempArray;
	}
	
	/**
	 * Only "1" maps to "0"; any other value, including "-1", maps to "1".
	 */
	private String invert(String val) {
		String result = "1";
		if (val.equals("1"))
			{result="0";}
		return result;
	}

	/**
	 * Toggle tiles send their inverted stored state: for example, quick_wifi stored as "1" sends
	 * "quicksetting/quick_wifi:0". quick_ring always sends ":0". Volume tiles send the suffix of
	 * their name under quick_vol. Every other tile sends its bare name.
	 */
	private void Launch(int position) {
		String name = gridArray.get(position).getTitle();
		if (name.equals("quick_wifi")|
				name.equals("quick_wifi_hotspot")|
				name.equals("quick_flashlight")|
				name.equals("quick_3g")|
				name.equals("quick_bt")) {
			H.SendSMStoLinked(context, "quicksetting/" + name + ":" + invert(H.ReadString(context, name, "0")));
		} else if (name.equals("quick_ring")) {
			H.SendSMStoLinked(context, "quicksetting/" + name + ":0");
		} else if (name.contains("quick_vol")) {
			// "quick_vol" has nine characters, so for a name that starts with it, such as
			// "quick_volup", this keeps "up".
			String vol = name.substring(9);
			H.MyLog(context, islogenabled,"vol2", vol);
			H.SendSMStoLinked(context, "quicksetting/quick_vol:" + vol);
		} else {
			H.SendSMStoLinked(context, "quicksetting/" + name);
		}
	}
	
	/**
	 * Expects a "Message" string extra; only "update" has an effect.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		 
			String message = intent.getStringExtra("Message");
			H.MyLog(context, islogenabled, "BroadcastReceiver", message);
		    Log.d("BroadcastReceiver splash", "Got message: " + message);
		    if (message.equals("update")) {
		    	// Redraws from the existing gridArray; the set of tiles is not rebuilt.
		    	customGridAdapter.notifyDataSetChanged();}
		}
	};
}
