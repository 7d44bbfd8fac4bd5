/*
 * Hosts a sliding side menu of clock-setup entries and swaps the fragment shown in the content
 * area to match the chosen entry. getGridArray refills a static list that the menu adapter shares.
 * A click either opens a file chooser to import an archive, starts the clock editor, or stores the
 * entry in currenttab and calls updateContent. Local broadcasts with the action
 * "ClockManagerActivity" carry a "Message" extra. These switch tabs the same way, rebuild the
 * menu, blank the stored setup of the main clock or save a screenshot. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserActivity;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemClockSetupIndex;
import com.ralnerel.swapps.link.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shared.ui.actionscontentview.ActionsContentView;

public class ClockManagerActivity extends FragmentActivity {
	/**
	 * Passed with the speech intent that speak starts for a result.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
	String itemname;
	ATheme atheme = null;
	static Context context;
	/**
	 * Read by updateContent to pick the fragment, so the first screen is the "sface" clock list.
	 */
	String currenttab = "OpenSface";
	private String islogenabled = "";
	private static final String STATE_URI = "state:uri";
	/**
	 * Stored by updateContent; the fragment choice never depends on it.
	 */
	private Uri currentUri = NotificationListFragment.ABOUT_URI;
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	private String currentContentFragmentTag = null;
	CustomGridViewAdapterClockSetupIndex customGridAdapter;
    /**
     * Static and shared by reference with the adapter; getGridArray clears and refills this same
     * list, so callers only need notifyDataSetChanged afterwards.
     */
    static ArrayList<ItemClockSetupIndex> gridArray = new ArrayList<ItemClockSetupIndex>();
	String targetlist;
    /**
     * Cleared in onDestroy only while it still points at the instance being destroyed.
     */
    static Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = getBaseContext();
	    ctx=this;
		atheme = H.getTheme(context);

		islogenabled = H.checkisLogisEnbaled(context, "ClockSetupActivity");
		setContentView(R.layout.notifwithlateralmenu);
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
		viewActionsContentView
				.setSwipingType(1);

        // Must run before the adapter is built, so the menu shows its entries on the first layout.
        getGridArray();

		customGridAdapter = new CustomGridViewAdapterClockSetupIndex(this,
				R.layout.row_grid_clocksetupindex, gridArray);

		ListView viewActionsList = (ListView) findViewById(R.id.actions);
		viewActionsList.setBackgroundColor(atheme.getColor(context,
				"appnotification1"));

		viewActionsList.setAdapter(customGridAdapter);
		viewActionsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				H.MyLog(context, islogenabled,
						"NotifActivity onItemClick", i);
				// The position indexes gridArray directly; the entry text, such as "Import" or
				// "Clock", is the key that click and longclick test.
				String app=gridArray.get(i).gettext();

				H.Vibrate(context, 50);
				click(app);
				// Closes the side menu after each choice so the new content is visible.
				viewActionsContentView.showContent();
			}
		});
		viewActionsList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> a, View v,
							int i, long l) {
						H.MyLog(context, islogenabled,
								"NotifActivity onlongItemClick", i);
						String app=gridArray.get(i).gettext();

						H.Vibrate(context, 50);
						longclick(app);

						// Returning true consumes the long press, so no ordinary click follows it.
						return true;
					}
				});

		viewActionsContentView.showContent();

		updateContent(currentUri);
		// Only broadcasts sent through LocalBroadcastManager with this action reach
		// mMessageReceiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mMessageReceiver, new IntentFilter("ClockManagerActivity"));
	}
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// equals is called on this extra directly, so every broadcast to this action needs a
			// "Message" extra.
			String message = intent.getStringExtra("Message");
			Log.d("BroadcastReceiver ClockSetupActivity", "Got message: "
					+ message);
			if (message.equals("refreshlist")) {
                getGridArray();
                customGridAdapter.notifyDataSetChanged();

                updateContent(currentUri);
            } else if (message.equals("resetclock")) {
                resetclock();
                } else if (message.equals("colorchoice")) {
                // Logs itemname before it is overwritten below, so it shows the previous value.
                H.MyLog(context, islogenabled,
                        "itemname", itemname);
                currenttab = "colorchoice";
                itemname = intent.getStringExtra("itemname");

                updateContent(currentUri);
            } else if (message.equals("fontchoice")) {
                currenttab = "fontchoice";
                itemname = intent.getStringExtra("itemname");

                updateContent(currentUri);
				 
			} else if (message.equals("backfromcolorchoice")) {
				currenttab = "Clock";
				updateContent(currentUri);
			}
            else if (message.equals("backfromclockchoice")) {
                currenttab = "Clock";
                updateContent(currentUri);
            } else if (message.equals("takescreenshot")) {

				currenttab = "Clock";
				updateContent(currentUri);

			} else if (message.equals("savescreenshot")) {

				// The drawing cache of the root content view is switched on just to read the
				// bitmap and off after saving; the file name comes from the "screenshotfilename"
				// preference.
				View v1 = findViewById(android.R.id.content);
				v1.setDrawingCacheEnabled(true);
				Bitmap myBitmap = v1.getDrawingCache(); 
				String filename = H.ReadString(context,"screenshotfilename", "");

                H.saveImageToInternalStorage(context,myBitmap,filename);
				v1.setDrawingCacheEnabled(false);

				currenttab = "Save";
				updateContent(currentUri);

            } else if (message.equals("backfromscreenshot")) {
                currenttab = "Save";
				updateContent(currentUri);
            }
			else if (message.equals("backfromrestoredSaved")) {

				currenttab = "Clock";
                updateContent(currentUri);
			}
        }
	};

	/**
	 * Blanks every stored value of the main clock's setup items. For a clock named "mickey" with
	 * an item of type "color" named "hands", the key is "mickeysetupitemcolor;hands" and it is set
	 * to "".
	 */
	private void resetclock() {
		String path = H.ReadString(context, "MainClock",
                "clocks2/mickeymouse/");
		Clock clock = H.getClockFromXml(context, path + "theme.xml");
        List<ClockSetupItem> tt = new ArrayList<ClockSetupItem>();
        for (ClockSetupItem el : clock.getClockSetupItemList()) {

            String itemname = clock.getname() + "setupitem" + el.gettype() + ";"
                    + el.getname();
            H.SaveString(context, itemname, "");
        }
	}

	private ActionsContentView viewActionsContentView;

	/**
	 * Toggles between the side menu and the content pane.
	 */
	public void onActionsButtonClick(View view) {
		if (viewActionsContentView.isActionsShown()) {
			viewActionsContentView.showContent();
		} else {
			viewActionsContentView.showActions();
		}
	}

	public void onSourceCodeClick(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getString(R.string.sources_link)));
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		H.SaveString(context, "currentactivity", "clocksetup");
		// The flag is cleared by updateContent, so the rebuild happens once per change.
		if (H.ReadBoolean(context, "notificationlistchanged", false)) {
            getGridArray();
            customGridAdapter.notifyDataSetChanged();
            updateContent(currentUri);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		if (ctx == this) ctx = null;
		H.SaveBoolean(context, "showdismissedforced", false);
		H.SaveBoolean(context, "donotshowshowunrednotifmessage", false);
	}

	/**
	 * Builds the menu: Clock, OpenSface, Open and Import always, then "edit" only when the main
	 * clock path contains "swapplink/", and "add" last. With the default "clocks2/Breakingbad/"
	 * there is no "edit", so the list holds 5 entries; otherwise it holds 6.
	 */
	private void getGridArray() {
		Boolean hasbeenlaunched = true;

		gridArray.clear();

			ItemClockSetupIndex item = new ItemClockSetupIndex("Clock", "clocksetupclock");
			gridArray.add(item);

			ItemClockSetupIndex item1 = new ItemClockSetupIndex("OpenSface", "opensface");
			gridArray.add(item1);

			ItemClockSetupIndex item2 = new ItemClockSetupIndex("Open", "openotherface");
			gridArray.add(item2);
			ItemClockSetupIndex item3 = new ItemClockSetupIndex("Import", "download");
			gridArray.add(item3);

		String Nom = H.ReadString(context, "MainClock", "clocks2/Breakingbad/");
		int Trouve = Nom.indexOf("swapplink/");
		if (Trouve != -1)
		{
			ItemClockSetupIndex item4 = new ItemClockSetupIndex("edit", "clockedit");
			gridArray.add(item4);
		   }

		ItemClockSetupIndex item4 = new ItemClockSetupIndex("add", "addclock");
		gridArray.add(item4);
	}

	/**
	 * Picks a fragment from currenttab and puts it in R.id.content under the
	 * NotificationListFragment tag. The state-loss commit lets it run from the broadcast receiver
	 * even after the activity state is saved. An IllegalStateException is logged and leaves
	 * currentUri and the flag unchanged.
	 */
	public void updateContent(Uri uri) {
		try {
			Fragment fragment = null;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tr = fm.beginTransaction();
			H.MyLog(getBaseContext(), islogenabled, "updateContent",
					"updateContent");
			// get the fragment for the current tab
			String tag = NotificationListFragment.TAG;

			if (currenttab.equals("Open")) {
				fragment = Clock2ListFragment.create("other");
                } else if (currenttab.equals("OpenSface")) {
                fragment = Clock2ListFragment.create("sface");
			} else if (currenttab.equals("Clock")) {

                fragment = Clock2Fragment.create();

            } else if (currenttab.equals("add")) {
				fragment = ClockGeneratorInfoFragment
						.create("");
                } else if (currenttab.equals("fontchoice")) {

                fragment = FontChoiceFragment
                        .create(itemname);
			} else if (currenttab.equals("Open")) {
				fragment = ClockListFragment.create();
			}
			// show it
			if (fragment.isAdded()) {
				tr.show(fragment);
			} else {
				tr.replace(R.id.content, fragment, tag);
			}
			tr.commitAllowingStateLoss();
			currentUri = uri;
			currentContentFragmentTag = tag;
			// Clears the flag that onResume checks, so returning to the activity does not rebuild
			// again.
			H.SaveBoolean(context, "notificationlistchanged", false);
		} catch (IllegalStateException e) {
			Log.e("updateContent", "IllegalStateException error info", e);
		}
	}

	private void showFragment(int position) {
		// Only position 0 is handled; it brings the content pane into view.
		switch (position) {
		case 0:
			Fragment notificationListFragment = new NotificationListFragment();
			viewActionsContentView.showContent();
			break;
		}
	}


	/************************************************************************************
	 *
	 * Starts voice recognition, or offers to install Google voice search
	 ***********************************************************************************/
	public void speak()
	{

		// Speech input is started only when the voice search package is installed; otherwise the
		// user is asked to install it.
		if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")) {

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			/* Set the caller package */
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage()
					.getName());

			/* Set our prompt for speech input */
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Enter SMS text to send");
			/* Use the web search language model */
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

		} else {

			// The install event is reported only when askUserToInstallApp returns true.
			if (H.askUserToInstallApp(context,
							"com.google.android.voicesearch",
							R.string.googlevoice,
							R.string.googlevoiceisnotinstalled)) {
				H.sendUserData(context, "GoogleVoiceInstall", "");

			}
		}

	};


	void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// If the selection didn't happen, return
		if (resultCode != Activity.RESULT_OK) return;
		boolean newFileCreated = false;
		String path = "";

		// Get the file path
		Bundle b = data.getExtras();

		if (b != null) {
			// The chooser returns either a folder plus a new name, which are joined into the path,
			// or an existing file object.
			if (b.containsKey(FileChooserActivity.OUTPUT_NEW_FILE_NAME)) {
				newFileCreated = true;
				File folder = (File) b.get(FileChooserActivity.OUTPUT_FILE_OBJECT);
				String name = b.getString(FileChooserActivity.OUTPUT_NEW_FILE_NAME);
				path = folder.getAbsolutePath() + "/" + name;
			} else {
				newFileCreated = false;
				File file = (File) b.get(FileChooserActivity.OUTPUT_FILE_OBJECT);
				path = file.getAbsolutePath();
				String filename = file.getName();
				H.MyLog(context, islogenabled, "filename", filename);
				// Drops the extension, ".face" or ".zip". For example, "mickey.face" becomes
				// "mickey", the name of the faces folder the archive is unpacked into.
				if (filename.lastIndexOf('.') != -1)
					filename = filename.substring(0, filename.lastIndexOf('.'));
				// Unpacks into a faces folder named after the file without its extension.
				String dirname = H.getFacesDir(context, filename).getAbsolutePath()+"/";
				H.unpackZip(path,dirname);
				H.MyLog(context, islogenabled, "dirname", dirname);
                // Sent only for an existing file, after unpacking finishes.
                H.SendIntentToMain(context, 29, 0);

              }
		}

		// Result message
		String message = newFileCreated ? "File created" : "File opened";
		message += ": " + path;
		H.MyLog(context, islogenabled, "filePath", path);


	}
	public void longclick(String app)
	{
		if (app.equals("Clock"))
		{
		}
	}

	/**
	 * "Import" opens the file chooser in the Download folder. It lists only names matching
	 * ".*face" or ".*zip" and asks for confirmation; the result comes back to onActivityResult.
	 * "edit" opens the clock editor. Any other entry becomes currenttab.
	 */
	public void click(String app)
	{
		if (app.equals("Import"))
		{
 			Intent intent = new Intent(context, FileChooserActivity.class);
			intent.putExtra(FileChooserActivity.INPUT_START_FOLDER, Environment.getExternalStorageDirectory() + "/Download/");
			intent.putExtra(FileChooserActivity.INPUT_REGEX_FILTER, ".*face|.*zip");
			intent.putExtra(FileChooserActivity.INPUT_SHOW_ONLY_SELECTABLE, true);
			intent.putExtra(FileChooserActivity.INPUT_SHOW_CONFIRMATION_ON_SELECT, true);


			startActivityForResult(intent, 0);}
		else
		{
			if (app.equals("edit"))

			{
 				String Nom = H.ReadString(context, "MainClock","clocks2/mickeymouse/");

 				// Splits the main clock path at its last "/": "swapplink/myclock" gives clockname
 				// "myclock" and clockpath "swapplink". A path ending in "/" gives an empty
 				// clockname and the path without that slash.
 				int pos = Nom.lastIndexOf("/");
				String clockname = Nom.substring(pos + 1);
				 String clockpath = Nom.substring(0, pos);
				 Intent i = new Intent(context, ClockGeneratorActivity.class);
				i.putExtra("clockname", clockname);
				 i.putExtra("clockpath", clockpath);
				// NEW_TASK is set because the activity is started from the base context, not from
				// this activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 context.startActivity(i);
  			}
			 else {
				     // The entry text doubles as the tab name that updateContent matches.
				     currenttab = app;
					updateContent(currentUri);
			 }
		}

	};
}
