/*
 * Activity that lists call entries built from the comma-separated value H.ReadString returns for
 * remotemissedcalllist, one ItemCall per piece. On create it passes "remotelastcallinfo/" plus
 * that value to H.SendSMStoLinked and shows an updating toast. When a local broadcast with action
 * "CallList" carries a Message containing "newcalllist", it rereads the value, rebuilds the same
 * list in place and refreshes the adapter. An empty value finishes the activity at either point.
 * CallListON is passed as true to H.SaveBoolean in onCreate and onResume, and as false in onStop.
 * Tapping a row starts SplashScreen with Action "CallMenu" and that row's number and contact.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemCall;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import java.util.ArrayList;

public class CallList extends Activity {
	private String TAG = this.getClass().getSimpleName();
	static Context context;
	ListView listView;
	Action mAction;
	static Boolean searchall;
	static String checkbox;
	static String calls;
	static String[] callsList;

	ArrayList<ItemCall> ItemCallList = new ArrayList<ItemCall>();
	/**
	 * Static so refreshList can reach it without an instance. It holds the adapter of the most
	 * recently created CallList, and refreshList throws a NullPointerException if no onCreate has
	 * reached the adapter setup yet.
	 */
	private static CustomListViewAdapterCalls customListAdapter;

	/**
	 * Position of the last long-pressed row.
	 */
	static int currentitem;
	static ATheme atheme;
    
    
    //Debug helper
    private String islogenabled = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getIntent().getExtras();
		setContentView(R.layout.listview);
		context = getBaseContext();
		
    	// Colors/Themes
		atheme = H.getTheme(context);
		RelativeLayout background0 = (RelativeLayout)findViewById(R.id.background0);
		background0.setBackgroundColor(atheme.getColor(context,"listnotification1"));
		
		H.MyLog(context,islogenabled,"NotificationsList","onCreate");
		
		H.SaveBoolean(context, "CallListON", true);
		
		calls = H.ReadString(context, "remotemissedcalllist","");		
		// The request is sent before the empty check, so it goes out even when the activity
		// finishes right away. Each + in the value is replaced with @@@@@@ in the outgoing text.
		H.SendSMStoLinked(context,"remotelastcallinfo/"+ calls.replace("+", "@@@@@@"));
		
		H.showToastMessageLong(context, R.string.updating);
		
		
		// An empty value finishes before any view is wired; the return also skips registering the
		// receiver.
		if(calls.equals("")) {
			finish();
			return;
		} else {
			callsList = calls.split(",");
		}
		// Entries whose ItemCall constructor throws ArrayIndexOutOfBoundsException are logged and
		// skipped, so the list can be shorter than callsList.
		for(int i=0;i<callsList.length;i++) {
			try {
	    		ItemCall callItem = new ItemCall(callsList[i]);
	    		ItemCallList.add(callItem);
			} catch(ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "error info", e);
			}
    	}
		
		
		listView = (ListView) findViewById(R.id.listviewitem);
	    customListAdapter = new CustomListViewAdapterCalls(this, R.layout.row_list_call, ItemCallList);
	    listView.setAdapter(customListAdapter);
	    
	    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long arg3) {
	        	H.Vibrate(context,50);
	        	currentitem=position;
	        	
	        	H.MyLog(context,islogenabled,"setOnItemLongClickListener","setOnItemLongClickListener");
	        	
	            return true;
	        }
	    });
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	H.Vibrate(context,50);
		    	Intent i = new Intent(context, SplashScreen.class);
		    	i.putExtra("Action","CallMenu");
		    	// position indexes ItemCallList directly, which works because the adapter was
		    	// built over this same list.
		    	i.putExtra("CallerNum",ItemCallList.get(position).getnumero());
		    	i.putExtra("CallerContact",ItemCallList.get(position).getcontact());
		    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
		    }
		 });
		
		// Registered after the adapter exists because the receiver calls notifyDataSetChanged on
		// it; it is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("CallList"));
        
	}
	
	@Override
    public void onResume() {
        super.onResume();
        H.MyLog(context,islogenabled,"NotificationsList","onResume");
        H.SaveBoolean(context, "CallListON", true);
        // Redraws rows in case the list changed while the activity was not in front.
        customListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        H.MyLog(context,islogenabled,"CallList","onStop");
        H.SaveBoolean(context, "CallListON", false);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra returns null when Message is absent, and contains() would then throw,
			// so every sender on this action must set Message.
			if (intent.getStringExtra("Message").contains("newcalllist")) {
				calls = H.ReadString(context, "remotemissedcalllist","");	
				if(calls.equals("")) {
					// A value emptied remotely closes the screen instead of showing an empty list.
					finish();
					return;
				} else {
					callsList = calls.split(",");
				}
				// replace the current list with the updated calls
				ItemCallList.clear();
				for(int i=0;i<callsList.length;i++) {
					try {
		    			ItemCall callItem = new ItemCall(callsList[i]);
		    			ItemCallList.add(callItem);
					} catch(ArrayIndexOutOfBoundsException e) {
						Log.e(TAG, "error info", e);
					}
		    	}
				customListAdapter.notifyDataSetChanged();
				H.showToastMessageLong(context, R.string.updated);	
			}
		}
	};

	/**
	 * Static methodes
	 * 
	 */
	public static void refreshList() {
		// Works on whichever adapter the last created instance stored in the static field.
		customListAdapter.notifyDataSetChanged();
	}
	
	public static void removeItemFromList(int mPosition) {
		
	}
	
	public static void UpdateDismissStatusItemFromList(int mPosition, Boolean value) {
		if(value == true) {

		} else {
			
		}
	}

	

	
}
