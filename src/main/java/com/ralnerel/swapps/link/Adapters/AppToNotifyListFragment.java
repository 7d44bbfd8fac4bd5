/*
 * List fragment that shows either all apps ("All") or the apps chosen for notification (any other
 * action, such as "Conf"), depending on the "Action" argument that create sets. The list is loaded
 * in onActivityCreated and bound through CustomListViewAdapterApps, with a row layout chosen by
 * the action. It reports back to AppToNotifyActivity by local broadcast: "endwait" once the full
 * list is bound, and "setAll" when the chosen list is empty.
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
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

	public class AppToNotifyListFragment extends ListFragment{
	
	Context context;
	/**
	 * Static, so all instances share it; each onCreateView overwrites it with its own argument,
	 * and getAppItemList reads it.
	 */
	static String Action;
	List<ItemApp> AppList = new ArrayList<ItemApp>();
	static List<ItemApp> AppItemList = new ArrayList<ItemApp>();
		private ATheme atheme;
		private static CustomListViewAdapterApps customListAdapter;
	private String islogenabled = "";

	
	/**
	 * The action travels in the argument Bundle, which Android keeps when it re-creates the
	 * fragment, unlike constructor parameters.
	 */
	public static AppToNotifyListFragment create(final String Action){
	    
	    AppToNotifyListFragment f = new AppToNotifyListFragment();	   
	    Bundle b = new Bundle();
	   b.putString("Action",Action);
	    f.setArguments(b);
	    
	    return f;
	  } 	
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    View v = inflater.inflate(R.layout.list_fragment, container, false);
	    
	    Activity a  = getActivity();
	    context = a;
	    
	   atheme = H.getTheme(context);
	    LinearLayout ll = (LinearLayout) v.findViewById(R.id.background);
		 ll.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
	   
	    Action = getArguments().getString("Action");
		 H.MyLog(context, islogenabled, "Action", Action);

	    
	    return v;
	  }

	public Fragment newInstance() {
	
		return new AppToNotifyListFragment();

	}
	

	@Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    islogenabled = H.checkisLogisEnbaled(context, "AppToNotifyListFragment");
	    AppItemList = getAppItemList();
       // The two actions use different row layouts, and the action is also passed on to the
       // adapter.
       if (Action.equals("All"))
           customListAdapter = new CustomListViewAdapterApps(context, R.layout.row_list_apps, AppItemList,Action);
       else
	    customListAdapter = new CustomListViewAdapterApps(context, R.layout.row_list_appsoptions, AppItemList,Action);

	    setListAdapter(customListAdapter);
	    // The installed apps are loaded: the activity closes its "loading apps" dialog.
	    if (Action.equals("All")) H.SendBroadcastIntent(context, "AppToNotifyActivity", "Message", "endwait");

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
	       	 H.Vibrate(context, 50);

            	 H.MyLog(context, islogenabled, "setOnItemLongClickListener", "setOnItemLongClickListener");
       	 
       	return true;
           }});

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
	        
	       	 H.Vibrate(context, 50);
	        }});
	  }


	public void requeryList(){
		customListAdapter.notifyDataSetChanged();
	}
	
	   private List<ItemApp> getAppItemList(){
		   if(Action.equals("All")){
               AppList= H.getAppList(context);
		   }
		   else {
               AppList= H.getAppToNotifyList(context);
               // An empty chosen list sends "setAll", which makes the activity load the full "All"
               // list behind its loading dialog.
               if (AppList.size()==0){
                   H.SendBroadcastIntent(context, "AppToNotifyActivity", "Message", "setAll");
               }

           }


		   return AppList;

		 
	}


	   @Override
	   public void onDestroy() {
	       super.onDestroy();
	       // The adapter field is static and shared, so it is cleared only while it is still the
	       // one bound to this fragment; an adapter set by a newer fragment is left in place.
	       if (customListAdapter == getListAdapter()) {
	           customListAdapter = null;
	       }
	   }
	
}
