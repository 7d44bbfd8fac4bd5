/*
 * Activity that shows a full-screen grid of the apps named in the comma-separated values that
 * H.ReadString returns for AppListToControle and AppPackageListToControle, sorted by name ignoring
 * case. The name and package lists are split on commas and paired by index, so entry i of one
 * belongs with entry i of the other. Tapping a cell reads the package text from that cell's view
 * and passes "OpenApplication/" plus that package to H.SendSMStoLinked. Long presses are consumed
 * without any action. When the stored name value is empty, no adapter is set and a toast is shown
 * instead.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppToControl extends Activity {

	private String TAG = this.getClass().getSimpleName();
	Action mAction;
	
	// APP
	static String AppName;
	static String AppPackage;
	static String AppEnabled;
	static String[] AppNameList;
	static String[] AppPackageList; 
	static String[] AppEnabledList;
	static int nbApp;
	
	static String action;
	
	// Call&SMS
	static String tempNumber;
	static String tempName;
	static int tempType;
	static String tempId;
	static String contactID;
	static String CallHistory;
	static String[] CallHistoryList; 
	static Bitmap thePhoto;
	static String callorsmshisto;
	
    // Param
	static SharedPreferences preferences;
	static Context context;
	static int HistoSize;
	
	// All apps
	static String AllAppName;
	static String AllAppPackage;
	static String[] AllAppNameList;
	static String[] AllAppPackageList; 
	
	
	GridView gridView;
	ArrayList<ItemApp> gridArray = new ArrayList<ItemApp>();
	CustomGridViewAdapterApp customGridAdapter;
	
	private ATheme atheme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() must return non-null, so callers have to start this activity with at least
        // one extra; the Action value is stored here and not read again in this class.
        action = getIntent().getExtras().getString("Action");
        setContentView(R.layout.apptonotify);
       	
        // preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);      
        context = getBaseContext();
		
		// Colors/Themes
		atheme = H.getTheme(context);
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"apptocontrol"));
		
		// get parameters
	    AppName = H.ReadString(context, "AppListToControle","");
	    // An empty name value means no apps have been chosen; the else branch only shows a toast
	    // and leaves the grid without an adapter.
	    if(!AppName.equals("")) {
		    AppPackage = H.ReadString(context, "AppPackageListToControle","");
		    AppEnabled = H.ReadString(context, "AppEnabledListToControle","");
		    
		    Log.i("AppToControl AppName", AppName);
		    Log.i("AppToControl AppPackage", AppPackage);
		    Log.i("AppToControl AppEnabled", AppEnabled);
		    
		    // The lists are parallel: the loop below indexes AppPackageList with the same i as
		    // AppNameList, so it needs at least as many entries. For example, names "A,B" with
		    // packages "p1" would fail at i = 1.
		    AppNameList = AppName.split(",");
		    AppPackageList = AppPackage.split(",");
		    AppEnabledList = AppEnabled.split(",");
		    
		    nbApp = AppNameList.length;
		    for (int i = 0; i < nbApp; i++) {
		        // Every cell gets a fixed enabled value of "1", whatever AppEnabledList holds.
		        gridArray.add(new ItemApp(AppNameList[i],AppPackageList[i],"1"));
		    }
		    		    
		    // After sorting, "beta" comes before "Gamma", and a grid position no longer matches an
		    // index in the stored lists. That is why the click handler reads the package from the
		    // cell's view instead of indexing AppPackageList.
		    Collections.sort(gridArray, new Comparator<ItemApp>(){
			     public int compare(ItemApp obj1, ItemApp obj2) {
			         return obj1.getName().compareToIgnoreCase(obj2.getName());
			     }
			});
		    gridView = (GridView) findViewById(R.id.gridView3);
		    customGridAdapter = new CustomGridViewAdapterApp(this, R.layout.row_grid_app, gridArray); 
		    gridView.setAdapter(customGridAdapter);
		    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning true consumes the long press, so it does not also trigger the
					// click listener and send an open request.
					return true;
				}
			});
		    
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					String AppanelToOpenpackage = ((TextView) v.findViewById(R.id.item_text_package)).getText().toString();
					H.SendSMStoLinked(context,"OpenApplication/"+AppanelToOpenpackage);
			    }
			 });
		} else {
			H.showToastMessageLong(context,R.string.selectappstoremotelaunchinotherdevicefirst);
        }
	}
}
