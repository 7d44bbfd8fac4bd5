/*
 * Full-screen activity with a swipeable side menu of two entries, "Conf" and "All", each of which
 * loads an AppToNotifyListFragment into the content area. A click on a menu entry sets currenttab
 * and calls updateContent, which builds a fresh fragment for that tab and commits it into
 * R.id.content. Fragments and other senders steer the activity through local broadcasts on the
 * action "AppToNotifyActivity", and the "Message" extra picks a branch in mMessageReceiver.
 * Switching to "All" waits one second behind a progress dialog, which stays up until an "endwait"
 * message arrives. The menu entries live in the static gridArray, which the menu adapter also
 * holds.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.Items.ItemClockSetupIndex;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

import shared.ui.actionscontentview.ActionsContentView;

public class AppToNotifyActivity extends FragmentActivity {
	/**
	 * Static, so it holds the base context of the most recently created instance.
	 */
	static Context context;
	ATheme atheme = null;
	private static final String STATE_URI = "state:uri";
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
	private ActionsContentView viewActionsContentView;
	/**
	 * Selects which list fragment updateContent builds; it starts as "Conf", so onCreate shows the
	 * configured list first.
	 */
	String currenttab = "Conf";
    CustomGridViewAdapterClockSetupIndex customGridAdapter;
    static Context ctx;
    static List<ItemApp> AppItemList = new ArrayList<ItemApp>();
    private String islogenabled = "";
    private ProgressDialog progress;

    private Uri currentUri = NotificationListFragment.ABOUT_URI;
    private String currentContentFragmentTag = null;
    /**
     * Static and handed by reference to customGridAdapter, so getGridArray refills this same list
     * and the adapter picks up the change after notifyDataSetChanged.
     */
    static ArrayList<ItemClockSetupIndex> gridArray = new ArrayList<ItemClockSetupIndex>();
	String 	itemname;
    String targetlist;
	/**
	 * Registered in onCreate for the action "AppToNotifyActivity" and unregistered in onDestroy;
	 * each branch keys on the "Message" extra and, apart from "endwait", ends by rebuilding the
	 * content for the updated currenttab.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	        String message= intent.getStringExtra("Message");
	    	Log.d("BroadcastReceiver ClockSetupActivity", "Got message: " + message);
	    	if (message.equals("refreshlist")){
	    		getGridArray();
	    		customGridAdapter.notifyDataSetChanged();
	    		updateContent(currentUri);
	    	}
	    	else if (message.equals("setAll")){
              // "setAll" is sent by the Conf fragment when its list is empty; the one-second delay
              // lets the dialog appear before the "All" list loads, and the "All" fragment later
              // sends "endwait" to close it.
              showLoadingDialog();
              Handler handler = new Handler();

              handler.postDelayed(new Runnable() {

                  @Override
                  public void run() {
                      currenttab = "All";
                      updateContent(currentUri);
                  }
              }, 1000);
	    	}
	    	else if (message.equals("endwait")){
                dismissLoadingDialog();
            }

	    	else if (message.equals("fontchoice")){
	    		currenttab = "fontchoice";
	    		itemname = intent.getStringExtra("itemname");
	    		updateContent(currentUri);
	    		
	    	}
	    	else if (message.equals("backfromcolorchoice")){
	    		currenttab = "Clock";
	    		updateContent(currentUri);
	    		
	    	}
	    	else if (message.equals("backfromclockchoice")){
	    		currenttab = "Clock";
	    		updateContent(currentUri);
	    		
	    	}
	    	else if (message.equals("takescreenshot")){
				currenttab = "Clock";
				updateContent(currentUri);
	    		
	    	}
	    	else if (message.equals("savescreenshot")){
	    		// Captures the screen by enabling the drawing cache of the root content view and
	    		// passing its bitmap to H with the file name read under "screenshotfilename", then
	    		// turns the cache off again.
	    		View view = findViewById(android.R.id.content);
	    	    view.setDrawingCacheEnabled(true);
	    	    Bitmap myBitmap = view.getDrawingCache();
	    		H.saveImageToInternalStorage(context, myBitmap, H.ReadString(context, "screenshotfilename", ""));
	    	    view.setDrawingCacheEnabled(false);
	    		
	    		currenttab = "Save";
	    		updateContent(currentUri);
	    		
	    	}
	    	else if (message.equals("backfromscreenshot")){
	    		currenttab = "Save";
	    		updateContent(currentUri);
	    		
	    	}
			else if (message.equals("backfromrestoredSaved")) {
                currenttab = "Clock";
													        updateContent(currentUri);
													        
			}
	      }
	    };


/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // requestWindowFeature has to run before setContentView, or Android throws.
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		   WindowManager.LayoutParams.FLAG_FULLSCREEN);		   
   context = getBaseContext();
   ctx = this;
   atheme = H.getTheme(context);
   islogenabled = H.checkisLogisEnbaled(context, "AppToNotifyActivity");

    setContentView(R.layout.notifwithlateralmenu);
    
    viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
    viewActionsContentView.setSwipingType(1);
    
    // The menu list has to be filled before the adapter is built on it.
    getGridArray();
    customGridAdapter = new CustomGridViewAdapterClockSetupIndex(this, R.layout.row_grid_clocksetupindex, gridArray);
    final ListView viewActionsList = (ListView) findViewById(R.id.actions);
    viewActionsList.setBackgroundColor(atheme.getColor(context, "appnotification1"));
    viewActionsList.setAdapter(customGridAdapter);
    
    viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       	 H.MyLog(context, islogenabled, "NotifActivity onItemClick", position);

        	// The entry text, "Conf" or "All", doubles as the tab name that click switches to.
        	String app = gridArray.get(position).gettext();
       	 H.Vibrate(context, 50);
     		click(app);
     		// Closes the side menu so the newly chosen list is visible.
     		viewActionsContentView.showContent();
    }});

    
    viewActionsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
       	 H.MyLog(context, islogenabled, "NotifActivity onlongItemClick", position);

       	 String app = gridArray.get(position).gettext();
       	 H.Vibrate(context, 50);
       	 longclick(app);

    	 return true;
    }});
    
    
    viewActionsContentView.showContent();
    updateContent(currentUri);

   // Registered last, once customGridAdapter exists, because the "refreshlist" branch calls
   // notifyDataSetChanged on it.
   LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("AppToNotifyActivity"));

}

private void resetclock() {
	String path = H.ReadString(context,"MainClock","clocks/retrosmarthiresosd/");
	Clock clock = H.getClockFromXml(context, path+"theme.xml");
	List<ClockSetupItem> Clocksetupitems = new ArrayList<ClockSetupItem>();
	for(ClockSetupItem el:clock.getClockSetupItemList()){
		// Keys are the clock name + "setupitem" + type + ";" + item name, so a clock "retro" with
		// an item "hour" of type 2 gives "retrosetupitem2;hour", saved with an empty string.
		String setupItemName = clock.getname()+"setupitem"+el.gettype()+";"+el.getname();
		H.SaveString(context, setupItemName, "");
	}
	
}

public void onActionsButtonClick(View v) {
   if (viewActionsContentView.isActionsShown())
       viewActionsContentView.showContent();
   else
       viewActionsContentView.showActions();
}
public void onSourceCodeClick(View v) {
	   Intent myIntent = new Intent(Intent.ACTION_VIEW);
	    myIntent.setData(Uri.parse(getString(R.string.sources_link)));
	    startActivity(myIntent);
	}
@Override
public void onResume(){
	super.onResume();

	H.SaveString(context, "currentactivity", "clocksetup");
	// The list is rebuilt on resume only when "notificationlistchanged" reads true; updateContent
	// then passes false for that key, so a second resume with no new change does nothing.
	if (H.ReadBoolean(context, "notificationlistchanged", false))
	{
		getGridArray();
		updateContent(currentUri);
	}
}

@Override
public void onDestroy(){
	super.onDestroy();
	H.SaveBoolean(context, "showdismissedforced", false);
	H.SaveBoolean(context, "donotshowshowunrednotifmessage", false);
	// Unregistering pairs with the registration in onCreate; the dialog is dismissed so it is not
	// left attached to a destroyed window.
	LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
	dismissLoadingDialog();

}

/**
 * Rebuilds the side menu in place by clearing the shared list and adding the two entries in a
 * fixed order, "Conf" at position 0 and "All" at 1; the click listeners index into this order.
 */
private void getGridArray() {
	
	Boolean Selected = true;
	gridArray.clear();
	ItemClockSetupIndex item = null;
	
	
	item = new ItemClockSetupIndex("Conf", "minisettings"); 
	gridArray.add(item);
	item = new ItemClockSetupIndex("All", "add"); 
	gridArray.add(item);
}
	/**
	 * Builds a new AppToNotifyListFragment for currenttab and places it in R.id.content under
	 * NotificationListFragment.TAG; the uri argument is only recorded in currentUri.
	 */
	public void updateContent(Uri uri) {
	      try{
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction setup = fm.beginTransaction();

        Fragment fragment = null;

	        // Pick the list fragment for the current tab
        H.MyLog(getBaseContext(),islogenabled,"updateContent","updateContent");
        if (currenttab.equals("All"))
          fragment = AppToNotifyListFragment.create("All");
        else if (currenttab.equals("Conf"))
	          fragment = AppToNotifyListFragment.create("Conf");

        String tag = NotificationListFragment.TAG;

	        // Set active content
        final boolean added = fragment.isAdded();
        
        if (added) {
            setup.show(fragment);
          } else {
              setup.replace(R.id.content, fragment, tag);
          }    
        
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, as can happen when a delayed runnable or a broadcast triggers it; an
        // IllegalStateException from the transaction is logged below instead of crashing.
        setup.commitAllowingStateLoss();

	        // Save our current state
        currentUri = uri;
        currentContentFragmentTag = tag;
        H.SaveBoolean(context, "notificationlistchanged",false);
      }
	      catch (IllegalStateException e) {
	    	    Log.e("updateContent" , "IllegalStateException error info", e);
	    	}
      }
	
	private void showFragment(int which) {
          Fragment fragment = null;

		  switch (which) {

		   case 0:
		    fragment = new NotificationListFragment();
            viewActionsContentView.showContent();

		    break;
		   

		  }

		  
	}

	/**
	 * Starts speech recognition only when the voice search package is installed, and the result
	 * comes back in onActivityResult under VOICE_RECOGNITION_REQUEST_CODE. Otherwise the user is
	 * asked to install it, and H.sendUserData is called only when askUserToInstallApp returns
	 * true.
	 */
	public void speak() {
		if(H.isAppInstalledOrNot(context, "com.google.android.voicesearch")){
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Enter SMS text to send");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			this.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	
		}
		else {
			if(H.askUserToInstallApp(context, "com.google.android.voicesearch", R.string.googlevoice, R.string.googlevoiceisnotinstalled))
			{
				H.sendUserData(context, "GoogleVoiceInstall", "");

			}
		}
		
	}
	
    void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		  if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
		
		            // Append the best match the recognition engine heard to the text field
		            if (resultCode == RESULT_OK) {
		                ArrayList<String> textMatchList = data
		                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		
		                // Only the first match, the one the recognizer ranks best, is used: it is
		                // appended after a space, so the existing text "call me" and the match
		                // "later" give "call me later".
		                if (!textMatchList.isEmpty()) {
		                	
		                	TextView texte = (TextView) findViewById(R.id.texte);
		                	String thesmstext =  texte.getText().toString();
		                	thesmstext = thesmstext+" "+textMatchList.get(0);
		  			      texte.setText(thesmstext);
		                }	
		
		            }
		
		            else if(resultCode==RecognizerIntent.RESULT_CLIENT_ERROR)
		
		                showToastMessage("Client Error");
		
		            else if(resultCode==RecognizerIntent.RESULT_SERVER_ERROR)
		
		                showToastMessage("Server Error");
		
		            else if(resultCode==RecognizerIntent.RESULT_NETWORK_ERROR)
		
		                showToastMessage("Network Error");
		
		            else if(resultCode==RecognizerIntent.RESULT_NO_MATCH)
		
		                showToastMessage("No Match");
		
		            else if(resultCode==RecognizerIntent.RESULT_AUDIO_ERROR)
		
		                showToastMessage("Audio Error");
		
		
		            super.onActivityResult(requestCode, resultCode, data);
		
		        } 
		
		}

	public void longclick(String app) {

		if(app.equals("Clock")){
		}

	}

	/**
	 * Selecting "All" goes through the loading dialog and a one-second delay, because that list's
	 * fragment closes the dialog with "endwait"; any other entry switches at once. app is final so
	 * the runnable can read it.
	 */
	public void click(final String app) {
		if(app.equals("All")){
            showLoadingDialog();
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    currenttab = app;
                    updateContent(currentUri);
                }
            }, 1000);
        }
        else{
            currenttab = app;
            updateContent(currentUri);
        }
	}


    public void showLoadingDialog(){
        // The dialog is created once and reused, so repeated calls show the same instance.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(R.string.pleasewait);
            progress.setMessage(getString(R.string.loadingapps));
        }

        progress.show();
    }

    public void dismissLoadingDialog(){
        // Does nothing when no dialog was ever created or it is already hidden, so both onDestroy
        // and "endwait" can call it.
        if (progress != null && progress.isShowing()){
            progress.dismiss();
        }
    }
}
