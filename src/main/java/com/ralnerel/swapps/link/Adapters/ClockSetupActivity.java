/*
 * Runs a full-screen clock setup screen whose side list offers five tabs, and whose content area
 * shows the fragment for the current tab. A tap on a list row stores the row's label in
 * currenttab, and updateContent builds the matching fragment and swaps it into R.id.content.
 * Fragments reply through local broadcasts sent to the "ClockSetupActivity" action with a
 * "Message" extra. The receiver mostly sets currenttab, and sometimes itemname, then calls
 * updateContent again, so itemname must be assigned before a "colorchoice" or "fontchoice" tab is
 * drawn. The statics gridArray, context and ctx are shared by every instance of the activity.
 */
package com.ralnerel.swapps.link.Adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.ralnerel.swapps.link.Items.ItemClockSetupIndex;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

import shared.ui.actionscontentview.ActionsContentView;

public class ClockSetupActivity extends FragmentActivity {

	CustomGridViewAdapterClockSetupIndex customGridAdapter;
	/**
	 * Static and shared by every instance; getGridArray clears and refills this same list object
	 * rather than assigning a new one, and the click listeners read labels from it by position.
	 */
	static ArrayList<ItemClockSetupIndex> gridArray = new ArrayList<ItemClockSetupIndex>();
	static Context context;
	static Context ctx;
	ATheme atheme=null;
	/**
	 * Picks the fragment in updateContent: either one of the grid labels or
	 * "colorchoice"/"fontchoice", which only the broadcast receiver sets.
	 */
	String currenttab="Color";
	private String islogenabled="";

	private ActionsContentView viewActionsContentView;

	private Uri currentUri = NotificationListFragment.ABOUT_URI;
	private String currentContentFragmentTag = null;
	/**
	 * Set only by the "colorchoice" and "fontchoice" broadcasts, then passed to
	 * ColorChoiceFragment or FontChoiceFragment when updateContent runs.
	 */
	String itemname;
	String targetlist;
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	private static final String STATE_URI = "state:uri";
	//************************************************************************** onCreate *************************************************************************
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);  

		context = getBaseContext();
		ctx=this;
		atheme=H.getTheme(context);
		islogenabled=H.checkisLogisEnbaled(context,"ClockSetupActivity");

		setContentView(R.layout.notifwithlateralmenu);

		// Shows either the actions list or the content pane; the item click hides the list again
		// through showContent.
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);

		viewActionsContentView.setSwipingType(1);

		getGridArray();
		
		customGridAdapter = new CustomGridViewAdapterClockSetupIndex(this, R.layout.row_grid_clocksetupindex, gridArray);

		ListView viewActionsList = (ListView) findViewById(R.id.actions);

		viewActionsList.setBackgroundColor(atheme.getColor(context, "appnotification1"));
		viewActionsList.setAdapter(customGridAdapter);



		viewActionsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				H.MyLog(context,islogenabled,"NotifActivity onItemClick",position);
				// The row label, e.g. "Font" at position 1, becomes the tab name in click.
				String app=	gridArray.get(position).gettext();

				H.Vibrate(context, 50);

				click(app);
				viewActionsContentView.showContent();

			}
		});
		viewActionsList
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,
					View v, int position, long id) {
				H.MyLog(context,islogenabled,"NotifActivity onlongItemClick",position);
				String app=	gridArray.get(position).gettext();
				H.Vibrate(context, 50);
				longclick(app);
				return true;
			}
		});


		viewActionsContentView.showContent();

		// currenttab starts as "Color", so the first screen is ClockSetupFragment.create("color").
		updateContent(currentUri);

		// Register mMessageReceiver to receive messages.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
				new IntentFilter("ClockSetupActivity"));

	}

	// Clears every saved setup value of the current main clock.
	private void resetclock() {
		String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
		Clock clock;
		clock = H.getClockFromXml(context,path+"theme.xml");

		for (final ClockSetupItem el : clock.getClockSetupItemList()) {
			// Builds the same key shape the font fragment uses: a clock named "retro" with item
			// type "color" and name "hands" gives "retrosetupitemcolor;hands", which is then
			// passed with an empty string to H.SaveString.
			final String itemname=clock.getname()+"setupitem"+el.gettype()+";"+el.getname();
			H.SaveString(context, itemname, "");


		}

	}

	// Opens up the Actions ListView by using the "Toggle Actions" button in the Action Bar, if any.
	public void onActionsButtonClick(final View view) {
		if (viewActionsContentView.isActionsShown()) {
			viewActionsContentView.showContent();
		} else {
			viewActionsContentView.showActions();
		}
	}

	// Opens the sources link.
	public void onSourceCodeClick(final View view) {
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getString(R.string.sources_link)));
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();

		H.SaveString(context, "currentactivity", "clocksetup");

		// Rebuilds the list and content only when this flag reads true; updateContent passes false
		// for it to H.SaveBoolean after each successful swap.
		if (H.ReadBoolean(context, "notificationlistchanged", false)){
			getGridArray();
			updateContent(currentUri);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		H.SaveBoolean(context,"showdismissedforced",false);
		H.SaveBoolean(context,"donotshowshowunrednotifmessage",false);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		// ctx is static, so a newer instance may already have set it in its own onCreate; it is
		// cleared only while it still points at this instance.
		if (ctx == this) {
			ctx = null;
		}

	}





	

	/**
	 * The order fixes the row positions 0 to 4 as Color, Font, Save, Clock, Open; each first
	 * string is the label click receives.
	 */
	private void getGridArray() {
		gridArray.clear();
		ItemClockSetupIndex item;

		item = new ItemClockSetupIndex("Color", "clocksetupcolor");
		gridArray.add(item);
		
		item = new ItemClockSetupIndex("Font", "clocksetupfont");
		gridArray.add(item);
		
		item = new ItemClockSetupIndex("Save", "clocksetupsave");
		gridArray.add(item);
		
		item = new ItemClockSetupIndex("Clock", "clocksetupclock");
		gridArray.add(item);
		
		item = new ItemClockSetupIndex("Open", "clocksetupopen");
		gridArray.add(item);

	}



	/**
	 * The uri argument does not pick the fragment; it is only saved in currentUri. The choice
	 * comes from currenttab, and each call builds a new fragment instance.
	 */
	public void updateContent(Uri uri) {
		try {
			Fragment currentContentFragment=null;
			final FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction tr = fm.beginTransaction();
			String fragmentTag ="";



			H.MyLog(getBaseContext(), islogenabled,  "updateContent", "updateContent");
			if (currenttab.equals("Color")) {
				currentContentFragment = ClockSetupFragment.create("color");
			} else if (currenttab.equals("Font")) {
				currentContentFragment = ClockSetupFragment.create("font");
			} else if (currenttab.equals("Save")) {
				currentContentFragment = ClockSavedListFragment.create();
			} else if (currenttab.equals("Clock")) {
				currentContentFragment = ClockFragment.create();
			} else if (currenttab.equals("colorchoice")) {
				currentContentFragment = ColorChoiceFragment.create(itemname);
			} else if (currenttab.equals("fontchoice")) {
				currentContentFragment = FontChoiceFragment.create(itemname);
			}else if (currenttab.equals("Open")) {
				currentContentFragment = ClockListFragment.create();
			}
			fragmentTag= NotificationListFragment.TAG;

			// Replace current content fragment.
			if (currentContentFragment.isAdded()) {
				tr.show(currentContentFragment);
			} else {
				tr.replace(R.id.content, currentContentFragment, fragmentTag);
			}


			// Lets the swap happen even after the state is saved, for example when a broadcast
			// arrives while the activity is stopping. Such a swap may be lost on restore, instead
			// of throwing.
			tr.commitAllowingStateLoss();
			// Save current uri and fragment tag.
			this.currentUri = uri;
			this.currentContentFragmentTag = fragmentTag;

			H.SaveBoolean(context, "notificationlistchanged", false);
		} catch (final IllegalStateException e) {
			Log.e("updateContent", "IllegalStateException error info", e);
		}
	}



	private void showFragment(final int position) {

		switch(position) {
		case 0:
			final Fragment currentContentFragment = new NotificationListFragment();
			viewActionsContentView.showContent();


			break;

		}







	}
	/**
	 * Starts the speech recognizer only when that package is installed; the result comes back to
	 * onActivityResult under request code 1001.
	 */
	public void speak(){
		String msg="";
		// Test if the users phone has voice-to-text installed
		if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			// Specify the calling package to identify your application
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					getClass().getPackage().getName());

			// Given an hint to the recognizer about what the user is going to say
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Enter SMS text to send");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

			//finally fire the intent
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} else {
			//show app in playstore
			if (H.askUserToInstallApp(context, "com.google.android.voicesearch",R.string.googlevoice,R.string.googlevoiceisnotinstalled)){
				H.sendUserData(context, "GoogleVoiceInstall", msg);
			}

		}
	}

	//************************************************************************** show toast message*************************************************************************
	void showToastMessage(String message){  
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	//************************************************************************** onActivityResult *************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
		if (requestCode ==VOICE_RECOGNITION_REQUEST_CODE){
			// -1 is Activity.RESULT_OK; other codes fall through to the RecognizerIntent error
			// checks.
			if (resultCode == -1) {
				// Populate the wordsList with the String values the recognition engine thought it heard
				ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (!textMatchList.isEmpty()) {
					TextView texte = (TextView)findViewById(R.id.texte);
					String thesmstext = texte.getText().toString();
					// Appends the best match after a space: existing text "hello" and match
					// "world" give "hello world".
					thesmstext=thesmstext+" "+ textMatchList.get(0);

					texte.setText(thesmstext);
				}
				//Result code for various error.
			}else if(resultCode == RecognizerIntent.RESULT_AUDIO_ERROR){
				showToastMessage("Audio Error");
			}else if(resultCode == RecognizerIntent.RESULT_CLIENT_ERROR){
				showToastMessage("Client Error");
			}else if(resultCode == RecognizerIntent.RESULT_NETWORK_ERROR){
				showToastMessage("Network Error");
			}else if(resultCode == RecognizerIntent.RESULT_NO_MATCH){
				showToastMessage("No Match");
			}else if(resultCode == RecognizerIntent.RESULT_SERVER_ERROR){
				showToastMessage("Server Error");
			}
			super.onActivityResult(requestCode, resultCode, data);      
		}}
	//************************************************************************** long click*************************************************************************
	
	public void longclick(String app) {
		if (app.equals("Clock")){






		}
	}
	public void click(String app) {

		// Every other label becomes the current tab, so tapping "Open" shows ClockListFragment
		// through updateContent.
		if (app.equals("Open2")){
			final Intent i = new Intent(context, ClocksList.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);





		}else{
			currenttab=app;
			updateContent(currentUri);

		}
	}
	/**
	 * Dispatches on the "Message" extra; a message that matches no branch is ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String message = intent.getStringExtra("Message");


			Log.d("BroadcastReceiver ClockSetupActivity", "Got message: " + message);
			if (message.equals("refreshlist")) {
				getGridArray();
				customGridAdapter.notifyDataSetChanged();
				updateContent(currentUri);				
			}
				else if (message.equals("resetclock")) {
				resetclock();

				} else if (message.equals("colorchoice")) {
					H.MyLog(context,islogenabled,"itemname",itemname);
					currenttab="colorchoice";
					// Assigned before updateContent so the choice fragment is created with the
					// item key from this broadcast.
					itemname= intent.getStringExtra("itemname");
					updateContent(currentUri);				

			} else if (message.equals("fontchoice")) {
					currenttab="fontchoice";
					itemname= intent.getStringExtra("itemname");
					updateContent(currentUri);				

			} else if (message.equals("backfromcolorchoice")) {
				currenttab="Clock";
				updateContent(currentUri);				
			} else if (message.equals("backfromclockchoice")) {
				currenttab="Clock";
				updateContent(currentUri);				
			} else if (message.equals("takescreenshot")) {
				currenttab="Clock";
				updateContent(currentUri);				
			} else if (message.equals("savescreenshot")) {
				View content = findViewById(android.R.id.content);
				// The root content view's drawing cache supplies the bitmap. It is enabled just
				// for this capture and disabled again after the save, before the Save tab is
				// shown.
				content.setDrawingCacheEnabled(true);
				Bitmap myBitmap = content.getDrawingCache();
				String title=H.ReadString(context, "screenshotfilename", "");
				H.saveImageToInternalStorage(context,myBitmap,title);
				content.setDrawingCacheEnabled(false);

				currenttab="Save";
				updateContent(currentUri);				
			} else if (message.equals("backfromscreenshot")) {
				currenttab="Save";
				updateContent(currentUri);				
			} else if (message.equals("backfromrestoredSaved")) {
				currenttab="Clock";
				updateContent(currentUri);				
			}
		}
	};
}
