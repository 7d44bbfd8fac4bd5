/*
 * Shows stored notifications grouped by source app. A side menu list, backed by gridArray through
 * CustomGridViewAdapterNotif, has an "allnotifs" row with the total, one row per app with its
 * count, then control rows. The content area holds a NotificationListFragment built from the
 * static application/checkbox filter pair. getGridArray rebuilds the menu in place from
 * H.GetNotificationList and stored preference flags, and updateContent swaps in a new fragment for
 * the current filter. Taps change the filter, open a search dialog or toggle a stored flag; long
 * presses offer to mark notifications as read; a local broadcast or the "notificationlistchanged"
 * flag triggers a rebuild.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemNotification;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shared.ui.actionscontentview.ActionsContentView;

public class NotifActivity extends FragmentActivity {
	/**
	 * context is the base context passed to every H helper and preference call; ctx holds the
	 * activity itself. Both are static and set in onCreate.
	 */
	static Context context;
	static Context ctx;
	/**
	 * Menu rows, shared by reference with customGridAdapter, so getGridArray clears and refills
	 * this same list and notifyDataSetChanged is enough to redraw.
	 */
	static ArrayList<ItemNotification> gridArray = new ArrayList<ItemNotification>();
	/**
	 * Despite its name, holds every notification admitted by getGridArray, including dismissed
	 * ones when a showdismissed flag is on; the mark-as-read dialog walks this list.
	 */
	static List<NotificationSWApp> NotificationSWAppListUndismissed = new ArrayList<NotificationSWApp>();
	CustomGridViewAdapterNotif customGridAdapter;
	/**
	 * Current content filter handed to the fragment: "allnotifs", an app package name, or "???"
	 * followed by search text.
	 */
	static String application;
	/**
	 * "1" when a search should include dismissed notifications, otherwise "0"; a plain app
	 * selection resets it to "0".
	 */
	static String checkbox;
	ATheme atheme = null;
	private String islogenabled="";
	/**
	 * Text field of the most recently opened search dialog, kept so onActivityResult can append
	 * recognised speech to it.
	 */
	private TextView searchTexte;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	private static final String STATE_URI = "state:uri";
	private ActionsContentView viewActionsContentView;
	/**
	 * Stored by updateContent and passed back to it on every refresh; the fragment chosen does not
	 * depend on it.
	 */
	private Uri currentUri = NotificationListFragment.ABOUT_URI;
	private String currentContentFragmentTag = null;

	
	 /**
	  * Listens for local broadcasts with action "NotifActivity" and reads the "Message" extra;
	  * registered at the end of onCreate and unregistered in onDestroy.
	  */
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		  @Override
		    public void onReceive(Context context, Intent intent) {
		      String message = intent.getStringExtra("Message");
		      Log.d("BroadcastReceiver NotifPager", "Got message: " + message);

		    	if (message.equals("refreshlist")){
		    		getGridArray();
		 			customGridAdapter.notifyDataSetChanged();
		 			updateContent(currentUri);
		    	}
		    	// With nothing left to show in the all view the activity closes; from an app or
		    	// search view it falls back to the all view instead.
		    	if (message.equals("emptylist")){
		    		if (application.equals("allnotifs")){
		    			finish();
		    		} else {
		    			application = "allnotifs";
		    			getGridArray();
		     			customGridAdapter.notifyDataSetChanged();
		     			updateContent(currentUri);	
		    		}
		    	}
		    }
		  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = getBaseContext();
		ctx = this;
		atheme = H.getTheme(context);
		
		
		// Every creation starts on the all-notifications view with dismissed notifications
		// excluded from search.
		application = "allnotifs";
		checkbox = "0";
		setContentView(R.layout.notifwithlateralmenu);
		
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
		viewActionsContentView.setSwipingType(1);

		
		// The rows are built before the adapter is created so it starts filled; this call may also
		// finish the activity when nothing is stored.
		getGridArray();
		customGridAdapter = new CustomGridViewAdapterNotif(this,
				R.layout.row_grid_notif, gridArray);

		ListView viewActionsList = (ListView) findViewById(R.id.actions);
		viewActionsList.setBackgroundColor(atheme.getColor(context, "appnotification1"));
		viewActionsList.setAdapter(customGridAdapter);

		viewActionsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				H.MyLog(context, islogenabled, "NotifActivity onItemClick",
						position);
				// The row's package name doubles as a command key for the control rows, which
				// click dispatches on.
				String app = gridArray.get(position).getPackagename();
				
				H.Vibrate(context, 50);
				click(app);
				// After any selection the view slides back from the menu to the content.
				viewActionsContentView.showContent();
				
			}
		});
		
		viewActionsList.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				H.MyLog(context, islogenabled, "NotifActivity onItemClick",
						position);
				String app = gridArray.get(position).getPackagename();
							
				H.Vibrate(context, 50);
				longclick( app,  position);
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;}
					} );   
		
		viewActionsContentView.showContent();
		
		
		updateContent(currentUri);

		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
			      new IntentFilter("NotifActivity"));
	}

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
	    // updateContent resets this flag to false, so each time it is set the list is rebuilt once
	    // on return to the activity.
	    if (H.ReadBoolean(context, "notificationlistchanged", false)){
			getGridArray();
 			customGridAdapter.notifyDataSetChanged();
 			updateContent(currentUri);
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		// Clearing these flags makes the next launch check again whether only read notifications
		// exist, and show that toast again.
		H.SaveBoolean(context, "showdismissedforced", false);
		H.SaveBoolean(context, "donotshowshowunrednotifmessage",
				false);
	}

	/**
	 * Rebuilds gridArray and NotificationSWAppListUndismissed from the stored list: k counts
	 * admitted notifications and nbundismissed the undismissed ones among them.
	 */
	private void getGridArray() {
		List<NotificationSWApp> NotificationSWAppList = H
				.GetNotificationList(context);
		Boolean newapp = true;
		
		gridArray.clear();
		NotificationSWAppListUndismissed.clear();
		int k = 0;
		int nbundismissed = 0;
		for (int i = 0; i < NotificationSWAppList.size(); i++) {
			
			// An entry is admitted when it is undismissed (empty dismiss status) or when either
			// showdismissed flag is set.
			if ((NotificationSWAppList.get(i).getdismissstatus().equals(""))
					|(H.ReadBoolean(context, "showdismissed", false))
					|(H.ReadBoolean(context, "showdismissedforced", false))) {
				
				if (NotificationSWAppList.get(i).getdismissstatus().equals("")){
					nbundismissed++;
				}
				k++;
				newapp = true;
				
				NotificationSWAppListUndismissed.add(NotificationSWAppList.get(i));
				
				// At most one row can match, because a row is only added when no existing row has
				// the same package.
				int index = 0;
				for (ItemNotification el : gridArray) {
					if (NotificationSWAppList.get(i).getapp()
							.equals(el.getPackagename())) {
						newapp = false;
						gridArray.get(index).incnbnotif();
					}
					index++;
				}

				if (newapp) {
					ItemNotification itemnotif = null;
					
					itemnotif = new ItemNotification(NotificationSWAppList.get(i).getapp());
					
					H.MyLog(context, islogenabled, "newapp",
							NotificationSWAppList.get(i).getapp());
					gridArray.add(itemnotif);
				} 

			}
		}
		// Reverse, append, reverse puts "allnotifs" first while keeping apps in first-seen order:
		// [A,B] becomes [B,A], then [B,A,all], then [all,A,B].
		Collections.reverse(gridArray);
		

		ItemNotification itemnotif2 = null;
		itemnotif2 = new ItemNotification("allnotifs", String.valueOf(k));
		gridArray.add(itemnotif2);
		Collections.reverse(gridArray);
		
		ItemNotification itemnotif = null;
		itemnotif = new ItemNotification("searchnotifs");
		gridArray.add(itemnotif);
		
		
		// The toggle row is left out while dismissed notifications are forced on, since the toggle
		// would change nothing then.
		if (!(H.ReadBoolean(context, "showdismissedforced", false))){
			
			ItemNotification itemnotif3 = null;
			itemnotif3 = new ItemNotification("showdismissed");
			gridArray.add(itemnotif3);
			
			
		}
		ItemNotification itemnotif1 = null;
		itemnotif1 = new ItemNotification("senschrono");
		gridArray.add(itemnotif1);
		
		
		
		H.MyLog(context, islogenabled, "nbundismissed", nbundismissed);
		H.MyLog(context, islogenabled, "k", k);
		
		// nbundismissed never exceeds k, so this means a non-empty store where every entry is
		// dismissed and hidden. Forcing the flag and rebuilding admits every entry on the second
		// pass, so k is non-zero and the recursion stops as long as the list read again is not
		// empty.
		if ((k==0)&(NotificationSWAppList.size()>0)&(nbundismissed==0)){
			H.SaveBoolean(context, "showdismissedforced", true);
			getGridArray();
			if (!H.ReadBoolean(context, "donotshowshowunrednotifmessage",
					false)){
			H.showToastMessageShort(context, R.string.nounreadnotificationsshowingreadones);}
		}
		// With an empty store the activity closes; finish only schedules that, so the caller,
		// onCreate included, carries on.
		if (NotificationSWAppList.size()==0){
			H.showToastMessageShort(context, R.string.nonotificationyet);
			finish();
		}
	}

	/**
	 * Replaces the content area with a fresh NotificationListFragment for the current
	 * application/checkbox filter and records the uri and tag.
	 */
	public void updateContent(Uri uri) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tr = fm.beginTransaction();

			H.MyLog(getBaseContext(), islogenabled, "updateContent",
					"updateContent");

			Fragment fragment = NotificationListFragment.create(application,
					checkbox);
			String tag = NotificationListFragment.TAG;

			if (fragment.isAdded()) {
				tr.show(fragment);
			} else {
				tr.replace(R.id.content, fragment, tag);
			}

			// Allowing state loss lets this run from broadcast and dialog callbacks after the
			// activity state has been saved.
			tr.commitAllowingStateLoss();

			currentUri = uri;
			currentContentFragmentTag = tag;
			H.SaveBoolean(context, "notificationlistchanged", false);

		} catch (IllegalStateException e) {
			Log.e("updateContent", "IllegalStateException error info", e);

		}
	}

	private void showFragment(int position) {
		switch (position) {
		case 0:
			Fragment fragment = new NotificationListFragment();
			viewActionsContentView.showContent();

		}

	}
	
	/**
	 * Confirmation dialog whose OK button marks read the matching entries of
	 * NotificationSWAppListUndismissed: those of app, or all of them when app is "allnotifs".
	 */
	private void askToConfirmMarkasReadfromApp(int titre, String Message,
			final String app, final int position) {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialognottextentry);

		RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "dialog1"));

		LinearLayout background2 = (LinearLayout) dialog.findViewById(R.id.background2);
		background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

		TextView title = (TextView) dialog.findViewById(R.id.titre);

		title.setText("");
		title.setVisibility(View.GONE);
		TextView texte = (TextView) dialog.findViewById(R.id.text);
		texte.setText(Message);
		texte.setTypeface(atheme.getFont(context, "dialogtitre"));
		texte.setTextColor(atheme.getFontColor(context, "dialogtitre"));

		Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
		Bitmap check = H.getDrawableFromTheme(context, "check");

		ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
		dialogButton.setImageBitmap(cancel);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H.Vibrate(context, 50);
				dialog.dismiss();
			}
		});

		ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.ok);
		dialogButtonok.setImageBitmap(check);
		dialogButtonok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				System.out.println("1 ");
				H.Vibrate(context, 50);
				
				int j = 0;
				for (int i = 0; i < NotificationSWAppListUndismissed.size(); i++) {
					boolean first = NotificationSWAppListUndismissed.get(i)
							.getapp().equals(app);
					boolean second = app.equals("allnotifs");
					
					// Only entries with an empty backup status are updated; j counts them for the
					// toast.
					if ((NotificationSWAppListUndismissed.get(i).getbackupstatus()
							.equals(""))&((first)|(second))){
						H.updateNotificationDismissStatus(context,
								NotificationSWAppListUndismissed.get(i),true);
						j++;
						System.out.println(NotificationSWAppListUndismissed.get(i).gettitle());
					}
				}
				
				H.showToastMessageLong(context, String.valueOf(j) +" " +
						getString(R.string.notificationshavebeenmarkedasread));
				
				// Marking everything read suppresses the "showing read ones" toast; finish only
				// schedules closing, so the grid below is still rebuilt.
				if (app.equals("allnotifs")){
					H.SaveBoolean(context, "donotshowshowunrednotifmessage",
							true);
					finish();
					}else {
						// If the content was filtered to the app just marked read, the filter
						// falls back to the all view.
						if ((app.equals(application))){
							application = "allnotifs";
						}
					}
				// Rebuilds the menu counts; the content fragment is not reloaded here.
				getGridArray();
	 			customGridAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	
	/**
	 * Search dialog: on OK the typed text, prefixed with "???", becomes the filter and the
	 * checkbox picks whether dismissed notifications are searched.
	 */
	private void askStringForSearchinNotifications() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogsearchnotif);

		RelativeLayout background = (RelativeLayout) dialog
				.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "dialog1"));
		LinearLayout background2 = (LinearLayout) dialog
				.findViewById(R.id.background2);
		background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

		TextView title = (TextView) dialog.findViewById(R.id.titre);
		title.setText(R.string.entertexttosearch);
		title.setTypeface(atheme.getFont(context, "dialogtitre"));
		title.setTextColor(atheme.getFontColor(context, "dialogtitre"));

		final TextView texte = (TextView) dialog
				.findViewById(R.id.text);
		// Kept so speech results from speak can be appended to this field.
		searchTexte = texte;
		
		
		texte.setTypeface(atheme.getFont(context, "dialog"));
		texte.setTextColor(atheme.getFontColor(context, "dialog"));

		final CheckBox checkBox1 = (CheckBox) dialog.findViewById(R.id.checkBox1);
		// This system checkbox drawable is set first and then replaced below by a theme drawable
		// that switches on the checked state.
		int id = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable", "android");
		checkBox1.setButtonDrawable(id);
		checkBox1.setText(R.string.includedismissednotifications);
		checkBox1.setTypeface(atheme.getFont(context, "dialog"));
		checkBox1.setTextColor(atheme.getFontColor(context, "dialog"));
		
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_checked },
				H.getRealDrawableFromTheme(context, "chekedbox"));
		states.addState(new int[] { -android.R.attr.state_checked },
				H.getRealDrawableFromTheme(context, "unchekedbox"));
		states.setBounds(0, 0, H.convertPxtoDp(context, 8),
				H.convertPxtoDp(context, 8));
		checkBox1.setButtonDrawable(states);
	
		Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
		Bitmap check = H.getDrawableFromTheme(context, "check");
		Bitmap googlevoice = H.getDrawableFromTheme(context, "googlevoice");

		ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
		dialogButton.setImageBitmap(cancel);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H.Vibrate(context, 50);
				dialog.dismiss();
			}
		});

		ImageView dialogButtonmic = (ImageView) dialog.findViewById(R.id.smsmic);

		// The microphone button appears only when Google voice search is installed; otherwise it
		// is hidden.
		if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")) {
			dialogButtonmic.setImageBitmap(googlevoice);
			dialogButtonmic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					speak();
				}
			});
		} else {
			dialogButtonmic.setVisibility(View.GONE);
		}

		ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.ok);
		dialogButtonok.setImageBitmap(check);
		dialogButtonok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				System.out.println("1 ");
				String loccheckbox;
				// Typing "bus" gives the filter "???bus".
				String text = "???" + texte.getText().toString();
				
				if (checkBox1.isChecked()){
					loccheckbox = "1";
				} else {
					loccheckbox = "0";
				}
				
				
				H.Vibrate(context, 50);
				// The "???" text switches the fragment to search mode. checkbox is "1" when
				// dismissed notifications should be included.
				application = text;
				checkbox = loccheckbox;
				updateContent(currentUri);
				H.Vibrate(context, 50);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Starts speech recognition when Google voice search is installed, otherwise offers to install
	 * it.
	 */
	public void speak() {

		if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		    // Specify the calling package to identify your application
		    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass()
		        .getPackage().getName());

			// Display an hint to the user about what he should say.
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Enter SMS text to send");

			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

			// The result comes back in onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} else {
			// A send-user-data event is recorded only when askUserToInstallApp returns true.
			if (H.askUserToInstallApp(context,
					"com.google.android.voicesearch", R.string.googlevoice,
					R.string.googlevoiceisnotinstalled)) {
				H.sendUserData(context, "GoogleVoiceInstall", "");
			}
		}

	}

	void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results for any other request code are ignored.
	    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {

	        //If Voice recognition is successful then it returns RESULT_OK
	        if(resultCode == RESULT_OK) {

	            ArrayList<String> textMatchList = data
	                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

	            if (!textMatchList.isEmpty() && searchTexte != null) {
	            	TextView texte = searchTexte;
	            	// Append the first match to the current text
	            	String thesmstext = texte.getText().toString() +" "+textMatchList.get(0);
	                	texte.setText(thesmstext);

	            }
	        }else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
	            // Each recogniser error code maps to a short toast.
	            showToastMessage("Audio Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
	                showToastMessage("Client Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
	                showToastMessage("Network Error");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
	                showToastMessage("No Match");
	            }
	            else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
	                showToastMessage("Server Error");
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    }

	/**
	 * Long press on the all row or an app row asks to mark its notifications as read; control rows
	 * are ignored.
	 */
	public void longclick(String app, int position) {
		
		if ((app.equals("searchnotifs")|
				app.equals("showdismissed")|app.equals("senschrono"))==false){
			
			String mess = "";
	
					H.MyLog(context, islogenabled, "app", app);
					
					if (app.equals("allnotifs")) {
						mess = getString(R.string.markallnotificationsasread);
					} else {
						String appnameonly = H.getAppNameFromPackageName(
								context, app);
						// When H reports "(unknown)" for the package, the prompt uses a generic
						// app name instead.
						if (appnameonly.equals("(unknown)")) {
							appnameonly = getString(R.string.thisapp);
						}
						mess = getString(R.string.markasreadallnotificationsfrom)
								+ " " + appnameonly + " ?";
	
					}
					H.Vibrate(context, 50);
					askToConfirmMarkasReadfromApp(R.string.markasread, mess,
							app, position);
			
		}
	}
	
	/**
	 * Dispatches a menu row: "searchnotifs" opens the search dialog, "showdismissed" and
	 * "senschrono" toggle stored flags, and any other key becomes the filter.
	 */
	public void click(String app){
	if (app.equals("searchnotifs")) {
			H.Vibrate(context, 50);
			askStringForSearchinNotifications();
		} else {
			if (app.equals("showdismissed")) {
				H.Vibrate(context, 50);
				
				// Toggles the stored showdismissed flag with a toast, then rebuilds the menu,
				// since admission depends on it, and reloads the content.
				if (H.ReadBoolean(context, "showdismissed", false)) {
					
					H.SaveBoolean(context, "showdismissed", false);
					H.showToastMessageShort(
							context,
							R.string.hidingdismissednotifications);
				}
				else {
					
					H.SaveBoolean(context, "showdismissed", true);
					H.showToastMessageShort(
							context,
							R.string.showingdismissednotifications);
				}
				getGridArray();
				customGridAdapter.notifyDataSetChanged();
				updateContent(currentUri);
			} else {
				if (app.equals("senschrono")) {
					H.Vibrate(context, 50);
					
					// Toggles the stored mostrecentfirst flag with a toast, then rebuilds the menu
					// and reloads the content.
					if (H.ReadBoolean(context, "mostrecentfirst", false)) {
						
						H.SaveBoolean(context, "mostrecentfirst", false);
						H.showToastMessageShort(context,
								R.string.olderfirst);
					}
					else {
						
						H.SaveBoolean(context, "mostrecentfirst", true);
						H.showToastMessageShort(context,
								R.string.mostrecentfirst);
					}
					getGridArray();
					customGridAdapter.notifyDataSetChanged();
					updateContent(currentUri);
				} else {
					// Remaining keys are "allnotifs" or a package name; choosing one drops any
					// search's include-dismissed choice.
					application = app;
					checkbox = "0";
					
					updateContent(currentUri);
					
				}
			}
		}
	}
}
