/*
 * Activity with two modes chosen by the "Action" extra. In "AddApp" mode it lists the installed
 * packages from H.getPackageItemList that are not yet in the stored AppPackage list. In any other
 * mode it shows the stored apps with their enabled flags, followed by an "Add" cell. The state is
 * three parallel comma-separated values read through H.ReadString under AppName, AppPackage and
 * AppEnabled, plus the count nbApp read from the default SharedPreferences. In list mode a grid
 * position equals the index into those lists. Each add, remove or toggle writes new values, starts
 * a fresh AppToNotify in list mode and finishes this one, so every change is shown by rebuilding
 * the screen from storage.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.ralnerel.swapps.link.MyPackageItem;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppToNotify extends Activity {

	private String TAG = this.getClass().getSimpleName();
	Action mAction;
	
	// APP
	static String AppName;
	static String AppPackage;
	static String AppEnabled;
	static String[] AppNameList;
	static String[] AppPackageList; 
	static String[] AppEnabledList;
	/**
	 * Count of stored entries. List mode trusts it over the split lengths, and it is also the grid
	 * position of the trailing Add cell.
	 */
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
        // getExtras() must be non-null, so every start of this activity sets an Action extra; an
        // empty value or "List" selects list mode.
        action = getIntent().getExtras().getString("Action");
        setContentView(R.layout.apptonotify);
       	
        // preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);      
        context = getBaseContext();
		
		// Colors/Themes
		atheme = H.getTheme(context);
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"apptonotify"));
		
		// get parameters
	    nbApp = preferences.getInt("nbApp", 0);
	    Log.i("AppPackage", String.valueOf(AppPackage));

	    AppName = H.ReadString(context, "AppName","");
		AppPackage = H.ReadString(context, "AppPackage","");
		AppEnabled = H.ReadString(context, "AppEnabled","");

		Log.i("AppName", AppName);
		
	    // Splitting "" yields a one-element array holding "". With nothing stored, each list has
	    // length 1 while nbApp is 0.
	    AppNameList = AppName.split(",");
	    AppPackageList = AppPackage.split(",");
	    AppEnabledList = AppEnabled.split(",");
	    
	    if (action.equals("AddApp")) {
	    	
	        // Each package adds a leading comma that substring(1) strips after the loop, which
	        // needs at least one package to have been appended.
	        AllAppPackage = "";
	        AllAppName = "";
	        
	        List<MyPackageItem> packageItemList = H.getPackageItemList(context);
	        
	        for(int i=0; i<packageItemList.size(); i++) {
	            Boolean deja=false;
	            MyPackageItem pi = packageItemList.get(i);
	            String packageN = pi.getPackageName();
	            String app = pi.getName();
	            
	            Log.i("packageN + app", packageN + "/" + app);
    			
	            // Linear scan of the stored packages. For example, stored "a.b,c.d" keeps both a.b
	            // and c.d out of the pick grid, which is what stops addApp from adding a
	            // duplicate.
	            for (int j=0;j<AppPackageList.length;j++) {
	                if(packageN.equals(AppPackageList[j]))
	                	deja=true;
	            }
	            if(deja==false)
	            {
	                gridArray.add(new ItemApp(app,packageN,"1"));
	            }
	            // Every installed package, chosen or not, goes into the All strings; only the
	            // unchosen ones become grid cells.
	            AllAppPackage+= ","+packageN;
	            AllAppName+= ","+app;
	        }
	        AllAppPackage = AllAppPackage.substring(1);
	        AllAppName = AllAppName.substring(1);
	        AllAppPackageList = AllAppPackage.split(",");
	        AllAppNameList = AllAppName.split(",");
	        
	        Collections.sort(gridArray, new Comparator<ItemApp>(){
    		     public int compare(ItemApp obj1, ItemApp obj2) {
    		         return obj1.getName().compareToIgnoreCase(obj2.getName());
    		     }
    		});
	    } else {
	    	// Indexes all three split lists up to nbApp, so each must hold at least nbApp entries.
	    	for (int i = 0; i < nbApp; i++) {
	    		gridArray.add(new ItemApp(AppNameList[i],AppPackageList[i],AppEnabledList[i]));
	        }
	    	// The Add cell is appended last, so its position equals nbApp; both listeners use this
	    	// to recognise it.
	    	gridArray.add(new ItemApp("Add","",""));
	    }
	    gridView = (GridView) findViewById(R.id.gridView3);
	    customGridAdapter = new CustomGridViewAdapterApp(this, R.layout.row_grid_app, gridArray); 
	    gridView.setAdapter(customGridAdapter);
	    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(position != nbApp && !action.equals("AddApp")) { // nothing to do for the Add item, nor in the add grid
					String itemname = ((TextView) view.findViewById(R.id.item_text_app)).getText().toString();
					String itempackage = ((TextView) view.findViewById(R.id.item_text_package)).getText().toString();
					ConfirmBeforeRemove(position,itemname,itempackage);
				}
				return true;
			}
		});
	    
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	if(action.equals("AddApp")) {
		    		String appName = ((TextView) v.findViewById(R.id.item_text_app)).getText().toString();
		    		String appPackage = ((TextView) v.findViewById(R.id.item_text_package)).getText().toString();
		    		addApp(appName,appPackage);
		    	} else if( (position == nbApp) | (nbApp == 0) ) {
		    		Intent myIntent = new Intent(getBaseContext(), AppToNotify.class);
					myIntent.putExtra("Action","AddApp");
					// The start goes through the base context rather than the activity, which
					// requires FLAG_ACTIVITY_NEW_TASK.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(myIntent);
		        	// Finishing after the start replaces this screen instead of stacking a new one
		        	// on top of it.
		        	finish();
		    	} else {
		    		String itemname = ((TextView) v.findViewById(R.id.item_text_app)).getText().toString();
					String itempackage = ((TextView) v.findViewById(R.id.item_text_package)).getText().toString();
			    	ConfirmBeforeDisable(position,itemname,itempackage);
		    	}
		    }	
		 });	     
	}
	
	/**
	 * Appends one app to the three stored strings and the count, then reopens the list. It first
	 * passes "NewAppToNotify/<package>" to H.SendSMStoLinked. Because nbApp is incremented first,
	 * nbApp > 1 means entries already existed, so the new values are appended after a comma;
	 * otherwise the strings are replaced. For example, starting from nbApp 0 and AppName "",
	 * choosing "Notes" gives AppName "Notes", AppEnabled "1" and nbApp 1.
	 */
	public void addApp(String appName, String appPackage) {
		

		H.SendSMStoLinked(context,"NewAppToNotify/"+appPackage);
		
		
		Log.i("AppName", AppName);
		Log.i("AppPackage", AppPackage);
		Log.i("AllAppNameList", appName);
		Log.i("AllAppPackageList", appPackage);
		
		nbApp++;
		
		if(nbApp > 1) {
	        AppName += "," + appName;
	    	AppPackage += "," + appPackage;
	    	AppEnabled += ",1";
	    } else {
	        AppName = appName;
	    	AppPackage = appPackage;
	    	AppEnabled = "1";
	    }
		
		Log.i(TAG,AppName);
		Log.i(TAG,AppPackage);
		
		// Saving happens before the restart so the new instance's onCreate reads the updated
		// values.
		H.SaveString(context, "AppName", AppName);
		H.SaveString(context, "AppPackage", AppPackage);
		H.SaveString(context, "AppEnabled", AppEnabled);
		H.SaveInt(context, "nbApp", nbApp);
		
		Intent myIntent = new Intent(getBaseContext(), AppToNotify.class);
		// An empty Action selects list mode in the new instance.
		myIntent.putExtra("Action","");
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(myIntent);
		finish();
		
	}
	
	/**
	 * Asks for confirmation, then rewrites the stored name, package and enabled lists and the count
	 * without the entry at pos.
	 */
	private void ConfirmBeforeRemove(final int pos, String appname, String apppackage) {
		
		Drawable d = H.getIconFromPackageName(context,apppackage); 
		final int position = pos; 
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppToNotify.this); 
		alertDialogBuilder.setTitle("Remove App"); 
		alertDialogBuilder       
		.setMessage("Remove "+appname+" from List ?") 
		.setCancelable(false) 
		.setIcon(d) 
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,int id) { 
				
				// Copies every index except position, each followed by a comma. For example, names
				// "A,B,C" with position 1 give "A,C,", and the trailing comma is cut before
				// saving.
				StringBuilder a = new StringBuilder(); 
		        StringBuilder b = new StringBuilder(); 
		        StringBuilder c = new StringBuilder(); 
		        for (int k = 0; k < position; k++) { 
		        	Log.i("ConfirmBeforeRemove",String.valueOf(k));
		        	a.append(AppNameList[k]).append(","); 
		        	b.append(AppPackageList[k]).append(","); 
		        	c.append(AppEnabledList[k]).append(","); 
		        	}
		        // Stops at nbApp, not at the array length, so the stored count decides how many
		        // entries are kept.
		        for (int k = position + 1; k < nbApp; k++) {
		        	Log.i("ConfirmBeforeRemove+1",String.valueOf(k)); 
		        	a.append(AppNameList[k]).append(",");  
		        	b.append(AppPackageList[k]).append(",");
		        	c.append(AppEnabledList[k]).append(",");
		        	}
		        Log.i("ConfirmBeforeRemovefavNum",String.valueOf(nbApp)); 
		        Log.i("ConfirmBeforeRemove",String.valueOf("test"));
		        String fav1 = a.toString();
		        String fav2 = b.toString();
		        String fav3 = c.toString();
		        String fav = String.valueOf(nbApp);
		        Log.i("fav",fav);

		        SharedPreferences.Editor editor = preferences.edit(); 
		        // With one entry the rebuilt strings are empty and substring(0, length - 1) would
		        // fail on them, so the count and all three strings are reset directly.
		        if(fav.equals("1")) {
		        	Log.i("fav2",fav); 
		        	editor.putInt("nbApp", 0); 
		        	editor.putString("AppName", "");  
		        	editor.putString("AppPackage", ""); 
		        	editor.putString("AppEnabled", ""); 
		        	// commit() writes synchronously, so the instance started just below sees the
		        	// change.
		        	editor.commit(); 
		        } else { 
		        	editor.putInt("nbApp", nbApp - 1);  
		        	editor.putString("AppName", fav1.substring(0, fav1.length()-1));  
		        	editor.putString("AppPackage", fav2.substring(0, fav2.length()-1));  
		        	editor.putString("AppEnabled", fav3.substring(0, fav3.length()-1));  
		        	editor.commit(); 
		        	} 
		        Intent myIntent = new Intent(getBaseContext(), AppToNotify.class);
		        // Any Action other than "AddApp" selects list mode.
		        myIntent.putExtra("Action","List");
		        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	getBaseContext().startActivity(myIntent);
		    	finish();
		        } 
		    }) 
		 .setNegativeButton("No", new DialogInterface.OnClickListener() { 
			 public void onClick(DialogInterface dialog,int id) { 
				 dialog.cancel(); 
				 }
			 });  
		 	AlertDialog alertDialog = alertDialogBuilder.create(); 
		 	alertDialog.show();
	}
	
	
	/**
	 * Flips the enabled flag at pos between "1" and "0" without asking for confirmation, shows a
	 * toast naming the new state, saves only AppEnabled and restarts the list; names, packages and
	 * count are left unchanged. For example, AppEnabled "1,1,0" with pos 1 becomes "1,0,0".
	 */
	private void ConfirmBeforeDisable(final int pos, String appname, String apppackage) {
 
		final int position = pos; 
		        
		StringBuilder a = new StringBuilder(); 
		
        for (int k = 0; k < position; k++) {  
        	a.append(AppEnabledList[k]).append(","); 
        	}
        
        // Any value other than "1", including "0", counts as disabled and becomes "1".
        if(AppEnabledList[position].equals("1")) {
        	a.append("0,");   
        	H.showToastMessageLong(context,appname + getString(R.string.notificationsdisabled));
        } else {
        	a.append("1,");
        	H.showToastMessageLong(context,appname + getString(R.string.notificationsenabled));
        }
        for (int k = position + 1; k < nbApp; k++) {  
        	a.append(AppEnabledList[k]).append(","); 
        	}

        Log.i("ConfirmBeforeRemovefavNum",String.valueOf(nbApp)); 
        Log.i("ConfirmBeforeRemove",String.valueOf("test"));
        String fav1 = a.toString();
        String fav = String.valueOf(nbApp);
        Log.i("fav",fav);
        
        SharedPreferences.Editor editor = preferences.edit();  
        // The flipped entry is always appended, so the string always ends with a comma and cutting
        // the last character leaves a well-formed list, even for a single app.
        editor.putString("AppEnabled", fav1.substring(0, fav1.length()-1));   
        editor.commit(); 
        
        Intent myIntent = new Intent(getBaseContext(), AppToNotify.class);
        myIntent.putExtra("Action","List");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	getBaseContext().startActivity(myIntent);
    	finish();
    
	}
	
	
	
}
