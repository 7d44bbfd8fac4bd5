/*
 * Shows a full-screen swipeable pager of undismissed notifications with one fragment page per list
 * entry, opening on the entry whose id the launching intent carries, or on the last entry for
 * "lastnotif". onCreate builds the list, picks the starting page, styles the buttons and labels
 * from the theme and settings, then wires up the pager. onPageSelected refreshes the same buttons
 * and the "n/N" index each time a page is shown. The list, its count, the current page and several
 * flags live in static fields that are shared by the adapter, the page listener, the click
 * handlers and delayed runnables. A local broadcast on "NotifPager" can append notifications while
 * the activity runs, and optional timers step through the pages and then close the activity.
 */
package com.ralnerel.swapps.link.Adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.Fade;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SplashScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationPagerActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener {
	private static final int CONTACT_PICKER_RESULT = 1001;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
	private static final int GET_PHONE_NUMBER = 3007;
	/**
	 * Index of the page on screen. onCreate, onPageSelected and the autobrowse runnable write it,
	 * and every button handler reads it; it is -1 when no entry matched the requested id.
	 */
	private static int currentpage;
	String NotificationID;
	static TextView index;
	static TextView time;
	static TextView datenotif ;
	static Context context;
	/**
	 * Kept equal to the list size: onCreate sets it from the list and newnotif adds one per
	 * appended entry. MyAdapter.getCount returns it, so the two must not drift apart.
	 */
	static int ITEMS;
	static String appname;
	/**
	 * Position of the entry whose id equals NotificationID, or -1 if none matches.
	 */
	static int localnotifindex = -1;
	private static final int REQUEST_CONTACTPICKER = 1;
	/**
	 * Static so the static MyAdapter can read it. onCreate replaces it and newnotif appends to it.
	 */
	private static List<NotificationSWApp> NotificationSWAppListApp = new ArrayList<NotificationSWApp>();
	static LinearLayout background0;
	private ATheme atheme;
	NotificationSWApp notificationSWApp;
	static Fade fade = new Fade();
	/**
	 * The delayed runnables in autobrowse and autoclose act only while this is true. A swipe made
	 * by hand clears it in onPageSelected.
	 */
	static Boolean autoclose = false;
	private String parent;
	/**
	 * Set just before a programmatic page change so onPageSelected can tell it apart from a user
	 * swipe and keep autoclose true.
	 */
	static Boolean roboswipe = false;
	/**
	 * True only while an autobrowse runnable is pending. newnotif checks it so it does not start a
	 * second chain.
	 */
	static Boolean autobrowse = false;
	private String islogenabled ="";
	static Boolean isrunning;
	private String searchtext;
	/**
	 * Lets onPause ignore the first pause after onCreate and close the activity on any later one.
	 */
	static Boolean firstpause = true;
	private final Handler mHandler = new Handler();
	/**
	 * Handles local broadcasts on "NotifPager", reading the payload from the "Message" extra.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("Message");
			if (message.contains("newnotif")){
				H.MyLog(context, islogenabled, "BroadcastReceiver newnotif", message);
				// The same message can arrive more than once. Comparing it with the last handled
				// one stops the same notification from being appended twice.
				if (!message.equals(H.ReadString(context, "lastmessagenotifpager", ""))){
					H.SaveString(context, "lastmessagenotifpager", message);
					String notifid = H.getPartOfCodedString(message,"newnotif","");
					newnotif(notifid);
				}
			}
			// This runs for every message, including ones without "newnotif", and flips
			// background0 between shown and hidden.
			LinearLayout background0 = (LinearLayout)findViewById(R.id.background0);
			fade.setDuration(900);
			if (background0.isShown()){
				fade.hide(background0, View.INVISIBLE);
			} else {
				fade.show(background0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the pager appear over the lock screen without the keyguard being dismissed first.
		getWindow( ).setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		context =  this.getBaseContext();
		islogenabled = H.checkisLogisEnbaled(context, "NotificationPagerActivity");
		setContentView(R.layout.activity_screen_slide);
		H.SaveBoolean(context, "donotshowclockatstartup",true);
		isrunning=true;
		H.MyLog(context, islogenabled, "NotificationPagerActivity","onCreate");
		
		Bundle extras = getIntent().getExtras(); 
		// The launching intent must carry the extras "application", "parent", "checkbox",
		// "NotificationID" and "searchtext".
		appname=extras.getString("application");
		parent=extras.getString("parent");
		
		// When launched from "action", autoclose starts out true, so the autobrowse and autoclose
		// timers are allowed to act.
		if(parent.equals("action")){
			autoclose=true;
			H.MyLog(context, islogenabled, "autoclose oncreate","true");
			H.SaveBoolean(context, "NotificationPagerActivityON", true);
		}
		
		// A "checkbox" value of "1" is passed on as the searchall flag of the filtered search.
		Boolean searchall = extras.getString("checkbox").equals("1");
		NotificationID = extras.getString("NotificationID");
		searchtext = extras.getString("searchtext");
		H.MyLog(context,islogenabled,"NotificationID",NotificationID);
		int j =0;
		localnotifindex = -1;
		// An application name containing "???" selects search mode: the list is filtered by
		// searchtext rather than by application.
		if (appname.contains("???"))
		{
			H.MyLog(context,islogenabled,"texttosearch",searchtext);
			NotificationSWAppListApp = H.GetNotificationListUndismissedFiltered(context,searchtext,searchall);
			// The search result is reversed before the indexes are counted, so localnotifindex
			// refers to the reversed order.
			Collections.reverse(NotificationSWAppListApp);
			// localnotifindex is static and is reset to -1 above. When no id matches, it stays -1.
			for (NotificationSWApp app : NotificationSWAppListApp) {
				if (app.getswappid().equals(NotificationID)){
					localnotifindex=j;
				}
				j++;
			}
			
		}
		else
		{
			if (parent.equals("list"))
			{ 
				NotificationSWAppListApp = H.GetNotificationListUndismissedFilterednosort(context,appname,false);
			}
			else
			{
				NotificationSWAppListApp = H.GetNotificationListUndismissedFilterednosort(context,appname,false);
			}
			// The loop never breaks, so the last match wins: with ids [a, b, a] and NotificationID
			// a, localnotifindex ends at 2.
			for (NotificationSWApp app : NotificationSWAppListApp) {
				if (app.getswappid().equals(NotificationID)){
					localnotifindex=j;
				}
				j++;
			}
		}
		
		ITEMS=NotificationSWAppListApp.size();
		// finish() does not return from onCreate, so execution continues. With an empty list
		// currentpage is -1, so the range check below takes the else branch.
		if (ITEMS==0){
			H.showToastMessageShort(context, R.string.nounreadnotification);
			finish();
		}
		currentpage =localnotifindex;
		// "lastnotif" opens the newest entry instead: with 5 items currentpage becomes 4, and the
		// index later shows "5/5".
		if (NotificationID.equals("lastnotif"))
		{
			currentpage=ITEMS-1;
		}
		H.MyLog(context,islogenabled,"ITEMS",ITEMS);
		H.MyLog(context,islogenabled,"currentpage",currentpage);
		H.MyLog(context,islogenabled,"NotificationID",NotificationID);

		atheme = H.getTheme(context);
		
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"appnotification1")); 
		
		// A custom colour replaces the theme colour only when the mode string is "2" and the
		// stored colour is non-zero; 0 is treated as unset.
		if (H.ReadString(context,"notifbackgroundcolornophoto", "1").equals("2")){
			if (H.ReadInt(context,"Notifbgdcustomcolornophoto", 0)!=0)
			{
				background.setBackgroundColor(H.ReadInt(context,"Notifbgdcustomcolornophoto", 0));
			}
		}
		
		if (H.ReadBoolean(context,"nobordermargin",false))
		{
			background.setPadding(0, 0, 0, 0);
		}
		
		ImageView btn1 = (ImageView) findViewById(R.id.rejectnotif);
		// All UI setup and the pager wiring sit inside this range check. An index outside
		// 0..size-1 skips them and finishes instead.
		if ((currentpage<NotificationSWAppListApp.size()) & (currentpage>-1)){
		
		Bitmap cancel;
		if (NotificationSWAppListApp.get(currentpage).getdismissstatus().equals("")){
			cancel = H.getDrawableFromTheme(context, "cancel");}
		else{
			cancel = H.getDrawableFromTheme(context, "undismiss");
		}
	        btn1.setImageBitmap(cancel);
		btn1.setOnClickListener(this);
		btn1.setTag(1); 
		
		ImageView btn11 = (ImageView) findViewById(R.id.pin);
		Bitmap pin; 
		// An empty backup status means the entry is not pinned. A pinned entry shows "pinoff" and
		// hides the reject button, so it cannot be dismissed from here.
		if (NotificationSWAppListApp.get(currentpage).getbackupstatus().equals("")){
				pin = H.getDrawableFromTheme(context, "pin");
				btn1.setVisibility(View.VISIBLE);
			}
		else{
				pin = H.getDrawableFromTheme(context, "pinoff");
				btn1.setVisibility(View.INVISIBLE);
			}
		btn11.setImageBitmap(pin);
		btn11.setOnClickListener(this);
		btn11.setTag(11);
		ImageView btn2 = (ImageView) findViewById(R.id.closenotif);
		btn2.setOnClickListener(this);
		btn2.setTag(2); 
		
		ImageView btn3 = (ImageView) findViewById(R.id.opennotif);
	        Bitmap openremote = H.getDrawableFromTheme(context, "openremote");
		btn3.setImageBitmap(openremote);
		btn3.setOnClickListener(this);
		btn3.setOnLongClickListener(this);
		btn3.setTag(3); 
		
		time = (TextView) findViewById(R.id.timenotif);
		// Time and date come from the same millisecond value, formatted as "HH:mm" and "dd/MM".
		time.setText(H.getDatefromMilli(NotificationSWAppListApp.get(currentpage).gettime(), "HH:mm"));
		time.setVisibility(View.VISIBLE);
		time.setTypeface(atheme.getFont(context, "appnotificationdate"));
		time.setTextColor(atheme.getFontColor(context, "appnotificationdate"));
		
		datenotif = (TextView) findViewById(R.id.datenotif);
		datenotif.setText(H.getDatefromMilli(NotificationSWAppListApp.get(currentpage).gettime(), "dd/MM"));
		datenotif.setVisibility(View.VISIBLE);
		datenotif.setTypeface(atheme.getFont(context, "appnotificationdate"));
		datenotif.setTextColor(atheme.getFontColor(context, "appnotificationdate"));
		
		background0 = (LinearLayout) findViewById(R.id.background0);
		background0.setBackgroundColor(atheme.getColor(context,"appnotification2"));  
		
		if (H.ReadString(context,"notiftextbackgroundcolornophoto", "1").equals("2")){
			if (H.ReadInt(context,"Notifbgd2customcolornophoto", 0)!=0){
				background0.setBackgroundColor(H.ReadInt(context,"Notifbgd2customcolornophoto", 0));
			}
		}
		

		index = (TextView) findViewById(R.id.index);
		index.setTypeface(atheme.getFont(context, "appnotificationindex"));
		index.setTextColor(atheme.getFontColor(context,"appnotificationindex"));
		// The index is one-based, so page 2 of 5 reads "3/5".
		index.setText(String.valueOf(currentpage+1)+"/"+String.valueOf(ITEMS));
		
		// With this setting the icon bar starts hidden, and the date, time and index are hidden
		// too if their own settings say so; toggleIcons can bring them back.
		if (H.ReadBoolean(context, "notifnoiconbydefault", false)){
			background0.setVisibility(View.INVISIBLE);
			if (H.ReadBoolean(context, "hidedatetoo", false)){
				datenotif.setVisibility(View.INVISIBLE);
				time.setVisibility(View.INVISIBLE);
			}
			if (H.ReadBoolean(context, "hideindextoo", false)){
				index.setVisibility(View.INVISIBLE);
			}
		}
		
		if (H.ReadString(context,"notiftextcolornophoto", "1").equals("2")){
			if (H.ReadInt(context,"Notifindexcustomcolornophoto", 0)!=0){
				index.setTextColor(H.ReadInt(context,"Notifindexcustomcolornophoto", 0));
			}
			if (H.ReadInt(context,"Notifdatecustomcolornophoto", 0)!=0){
				datenotif.setTextColor(H.ReadInt(context,"Notifdatecustomcolornophoto", 0));
			}
			// The time label uses the date's custom colour key, so the date and the time always
			// share one colour.
			if (H.ReadInt(context,"Notifdatecustomcolornophoto", 0)!=0){
				time.setTextColor(H.ReadInt(context,"Notifdatecustomcolornophoto", 0));
			}
		}
		
		// btn2 opens an SMS reply for "SMS" entries. Otherwise it opens the app, and it is hidden
		// when no icon is found for the package.
		if (NotificationSWAppListApp.get(currentpage).getapp().equals("SMS")){
			Bitmap open = H.getDrawableFromTheme(context, "answerwithsms");
			btn2.setImageBitmap(open);
			btn2.setVisibility(View.VISIBLE);
		}else{
			Drawable icon = H.getIconFromPackageName(context,NotificationSWAppListApp.get(currentpage).getapp());
			if (icon==null){//pas lappli
				Log.v("test ","nonok");
				btn2.setVisibility(View.INVISIBLE);
			}else{
				// Without a network, btn2 keeps whatever image and visibility it had before.
				if (H.isNetworkAvailable(context)){
					Bitmap open = H.getDrawableFromTheme(context, "open");
					btn2.setImageBitmap(open);
					btn2.setVisibility(View.VISIBLE);
				}
				Log.v("test ","ok");
			}
		}
		
		
		
		
		// The adapter must be set before setCurrentItem, or the pager has no pages to move to.
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(currentpage);
		mPager.setOnClickListener(this);
		mPager.setTag(5);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int currentPage) {
				Bitmap pin;
				// roboswipe is consumed here, so only the one programmatic change it was set for
				// keeps autoclose true.
				if (roboswipe){
					H.MyLog(context, islogenabled, "onPageSelected", "true");
					autoclose=true;
					roboswipe=false;
				}else{
					H.MyLog(context, islogenabled, "onPageSelected", "false");
					autoclose=false;
				}
				// The page is clamped to the last entry: with 3 items, a page of 5 becomes 2. A
				// negative page finishes the activity.
				if (currentPage >= NotificationSWAppListApp.size()){
					currentPage =NotificationSWAppListApp.size()-1;
				}
				if (currentPage < 0){
					finish();
				}
				// currentpage is still the previous page at this point, so "automarkasread" marks
				// the page being left, not the page just shown.
				if (H.ReadBoolean(context, "automarkasread", false)){
					H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
					H.SaveBoolean(context, "notificationlistchanged", true);
				}
				
				currentpage= currentPage;
				H.MyLog(context,islogenabled,"currentpage",currentpage);
				// If the lookup throws, cancel stays null and the reject button's image is
				// cleared.
				Bitmap cancel = null;
				try {
				    if (NotificationSWAppListApp.get(currentPage).getdismissstatus().equals("")){
				        cancel = H.getDrawableFromTheme(context, "cancel");
				    }
				    else{
				        cancel = H.getDrawableFromTheme(context, "undismiss");
				    }
				} catch (IndexOutOfBoundsException e) {
				    Log.e("onPageSelected", "error info", e);
				}
				catch (NullPointerException e) {
				    Log.e("onPageSelected", "error info", e);
				}
				
		        btn1.setImageBitmap(cancel);
		        
		        if (NotificationSWAppListApp.get(currentpage).getapp().equals("SMS")){
					Bitmap open = H.getDrawableFromTheme(context, "answerwithsms");
					btn2.setImageBitmap(open);
					btn2.setVisibility(View.VISIBLE);
				}else{
					Drawable icon = H.getIconFromPackageName(context,NotificationSWAppListApp.get(currentpage).getapp());
					if (icon==null){
						Log.v("test ","nonok");
						btn2.setVisibility(View.INVISIBLE);
					}else{
						if (H.isNetworkAvailable(context)){
							Bitmap open = H.getDrawableFromTheme(context, "open");
							btn2.setImageBitmap(open);
							btn2.setVisibility(View.VISIBLE);
						}
						Log.v("test ","ok");
					}
				}
				
				index.setText(String.valueOf(currentpage+1)+"/"+String.valueOf(ITEMS));
				// Reapplies the pin rule per page: a pinned entry hides the reject button.
				if (NotificationSWAppListApp.get(currentpage).getbackupstatus().equals("")){
						pin = H.getDrawableFromTheme(context, "pin");
						btn1.setVisibility(View.VISIBLE);
					}
				else{
						pin = H.getDrawableFromTheme(context, "pinoff");
					btn1.setVisibility(View.INVISIBLE);
					}
				btn11.setImageBitmap(pin);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Auto-browsing takes precedence over auto-dismiss. In that case the autoclose timer is
		// started by the browse chain only after it reaches the last page.
		if (H.ReadBoolean(context, "autobrowsenotif", false)){
			autobrowse();
		}else{
	
			if (H.ReadBoolean(context, "notifautodismiss", false)){
				autoclose();
			}
		}
	}
	else
	{
		
		H.MyLog(context,islogenabled,"NotificationPagerActivity currentpage too big",currentpage);
		H.MyLog(context,islogenabled,"NotificationPagerActivity currentpage too big2",NotificationSWAppListApp.size());
		finish();
	}
		H.Vibrate(context,300);
		// Reset for each new instance, because the flag is static and a previous instance may have
		// cleared it.
		firstpause = true;
		if (H.ReadBoolean(context, "newnotifcanwake",true)){
			H.SaveBoolean(context, "donotshowclockatstartup",true);
			H.MyLog(context,islogenabled,"NotificationNotify","WakePhone");
			H.MyLog(context,islogenabled,"donotshowclockatstartup",H.ReadBoolean(context,"donotshowclockatstartup", false));
			H.WakePhone(context);
			H.MyLog(context,islogenabled,"donotshowclockatstartup2",H.ReadBoolean(context,"donotshowclockatstartup", false));
		}
		
		// Registered last, after the list and views exist that newnotif and the receiver use. It
		// is unregistered in onDestroy and on the second pause.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,new IntentFilter("NotifPager"));
	
	}
	
	/**
	 * Schedules a single step after the configured delay. Each step moves one page forward and
	 * schedules the next, until the last page is reached or autoclose becomes false.
	 */
	public void autobrowse(){
		 	// The delay is stored as a string of seconds: the default "10" gives 10 * 1000 = 10000
		 	// ms. A non-numeric value makes parseInt throw.
		 	int delai = Integer.parseInt(H.ReadString(context, "autobrowsenotifdelay", "10"));
		
			 Handler handler2 = mHandler;
			 autobrowse = true;
			 H.MyLog(context, islogenabled, "autobrowse", "autobrowse1");
			 handler2.postDelayed(new Runnable() {
			 public void run() {
				 // Cleared when the step runs, so newnotif can tell that no step is pending.
				 autobrowse  = false;
				 // A user swipe sets autoclose to false, which ends the chain at this check.
				 if (autoclose){
					 if (currentpage<ITEMS-1){
						 	roboswipe = true;
						 	if (H.ReadBoolean(context,"autobrowsenotifmarkread",false)){
						 		H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
						 	}
							currentpage++;
							mPager.setCurrentItem(currentpage);
							mPager.invalidate();
							// Schedules the next step only after moving one page forward, so steps
							// run one after another and never overlap.
							autobrowse();
						}else{
							mPager.invalidate();
							if (H.ReadBoolean(context,"autobrowsenotifmarkread",false)){
								H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
							}
							if (H.ReadBoolean(context, "notifautodismiss", false)){
								autoclose();
							}
						}
				}
			 }}, delai*1000);
	 }
	
	
	 /**
	  * Finishes the activity after "notifautodismisstime" seconds (default "15", so 15000 ms), but
	  * only if autoclose is still true when the delay ends.
	  */
	 private void autoclose(){
			int delai = Integer.parseInt(H.ReadString(context, "notifautodismisstime","15"));

			 Handler handler2 = mHandler;
			 handler2.postDelayed(new Runnable() {
				 public void run() {
					 if (autoclose){
						 finish();
					 }
				 }
			 }
			, delai*1000);
		 }

	 
	 
	/**
	 * Ignored once isrunning is false (after onStop, a later pause or onDestroy). Otherwise it
	 * appends the entry looked up by id as a new last page.
	 */
	public void newnotif(String notifid){
		if (isrunning){
			 H.MyLog(context,islogenabled,"notifid",notifid);
			 NotificationSWApp notificationSWApp = H.getNotificationSWAppFromId(context,notifid);
			 NotificationSWAppListApp.add(notificationSWApp);
			 // Incremented alongside the append so getCount matches the list before
			 // notifyDataSetChanged asks for the page count.
			 ITEMS++;
			 mAdapter.notifyDataSetChanged();
			 mPager.invalidate();
			 index.setText(String.valueOf(currentpage+1)+"/"+String.valueOf(ITEMS));
			 mPager.invalidate();
			 if (H.ReadBoolean(context, "autobrowsenotif", false)){
				 H.MyLog(context, islogenabled, "autobrowse newnotif autobrowse", autobrowse);
				 H.MyLog(context, islogenabled, "autobrowse newnotif autoclose", autoclose);
				 // A new notification turns auto-browsing back on even after a manual swipe, and
				 // restarts the chain only if no step is pending.
				 autoclose = true;
				 H.MyLog(context,islogenabled,"autoclose newnotif","true");
				 if (!autobrowse){
					 autobrowse();
				 }
			 }
		}
	}
	
	/**
	 * Static so it can be called without an instance; it works on the static views that the latest
	 * onCreate stored. Hiding fades the bar, plus the index or date/time where their settings say
	 * so; showing restores any that are hidden.
	 */
	public static void toggleIcons(){
		fade.setDuration(900);
		if (background0.isShown()){
			if (H.ReadBoolean(context, "hideindextoo", false)){
				fade.hide(index, View.INVISIBLE);
			}
			if (H.ReadBoolean(context, "hidedatetoo", false)){
				fade.hide(datenotif, View.INVISIBLE);
				fade.hide(time, View.INVISIBLE);
			}
			fade.hide(background0, View.INVISIBLE);
		} else {
			fade.show(background0);
			if (!index.isShown()){
				fade.show(index);
;			}
			if (!datenotif.isShown()){
				fade.show(datenotif);
				fade.show(time);
;			}
		}
	}
	
    public void onDestroy() {
        super.onDestroy();
		// Drops pending autobrowse and autoclose runnables so they cannot run against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		isrunning =false;
		H.MyLog(context,islogenabled,"NotificationPagerActivity","onDestroy");
		H.SaveBoolean(context, "NotificationPagerActivityON", false);
    } 
    
    public void onPause() {
        super.onPause();
		H.MyLog(context,islogenabled,"NotificationPagerActivity","onPause");
		// The first pause after onCreate is tolerated. Any later pause unregisters the receiver
		// and closes the activity.
		if (firstpause){
			firstpause=false;
		}
		else{
			 // The receiver may already be unregistered, and unregisterReceiver throws
			 // IllegalArgumentException in that case, so the exception is caught and logged.
			 try
			 {
				 LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
			 }
			 catch (IllegalArgumentException e)
			 {
				 H.MyLog(context,islogenabled,"unregisterReceiver","error");
			 }
			isrunning =false;
			finish();
		}
    }
    public void onStop() {
        super.onStop();
		// Stops newnotif from appending to the list while the activity is not visible.
		isrunning =false;
		H.MyLog(context,islogenabled,"NotificationPagerActivity","onStop");
		H.SaveBoolean(context, "NotificationPagerActivityON", false);
    }

	
	/**
	 * Reads the static list and ITEMS directly, so it always reflects the latest list and count.
	 * Fragments are created on demand from each entry's id, the total count and the position.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		@Override
		public int getCount() {
		    return ITEMS;
		}
		@Override
		public Fragment getItem(int position) {
		    return NotificationsSlidePageFragment.create(NotificationSWAppListApp.get(position).getswappid(),ITEMS,position);
		}
	}
	public void onClick(View v) {
		// The action is chosen by the Integer tag set in onCreate: 1 reject, 11 pin, 2 open, 3
		// open remotely, 5 pager.
		Integer tag = (Integer) v.getTag();
		H.MyLog(context,islogenabled,"onClick0",tag.intValue());
		if (tag != null) {
			// Tapping the pager shows or hides the icon bar at once, without a fade.
			if( tag == 5){
				LinearLayout background2 = (LinearLayout)findViewById(R.id.background0);
				if (background2.isShown()){
					background2.setVisibility(View.INVISIBLE);
				}
				else{ 
					background2.setVisibility(View.VISIBLE);	
				}
			}
			
			if( tag == 1){
				H.Vibrate(context,50);
				if (currentpage<NotificationSWAppListApp.size()){
				H.SaveBoolean(context, "notificationlistchanged",true);
					// Dismissing does not remove the entry from the list. The adapter is reset,
					// and the pager steps back one page, or closes when there is nothing before
					// it.
					if (NotificationSWAppListApp.get(currentpage).getdismissstatus().equals("")){
						H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
						
						mAdapter.notifyDataSetChanged();
						mPager.setAdapter(mAdapter);
						// The activity closes if this was the only entry or the first page; for
						// example, dismissing page 3 of 5 moves to page 2.
						if ((NotificationSWAppListApp.size()==1)|(currentpage==0)){
						finish();
						}
						else{
						mPager.setCurrentItem(currentpage-1);
						}
					}
					else{
						// Undismissing also clears the local dismiss status, so later page
						// refreshes show "cancel" again.
						H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), false);
						Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
						ImageView btn1 = (ImageView) findViewById(R.id.rejectnotif);
						 btn1.setImageBitmap(cancel);
						 NotificationSWAppListApp.get(currentpage).setdismissstatus("");
					}
				}
			}
			
			if( tag == 11){
				H.Vibrate(context,50);
				H.SaveBoolean(context, "notificationlistchanged",true);
				// Pinning stores the current time as the local backup status and hides the reject
				// button, matching the rule used in onCreate and onPageSelected.
				if (NotificationSWAppListApp.get(currentpage).getbackupstatus().equals("")){
					H.updateNotificationBackupStatus(context, NotificationSWAppListApp.get(currentpage), true);
					Bitmap pin = H.getDrawableFromTheme(context, "pinoff");
					ImageView btn11 = (ImageView) findViewById(R.id.pin);
					btn11.setImageBitmap(pin);
					NotificationSWAppListApp.get(currentpage).setbackupstatus(H.getTime());
					ImageView btn1 = (ImageView) findViewById(R.id.rejectnotif);
					btn1.setVisibility(View.INVISIBLE);
				}
				else{
					// Unpinning also clears the dismissed state, so the entry comes back as an
					// unread one with the reject button visible.
					H.updateNotificationBackupStatus(context, NotificationSWAppListApp.get(currentpage), false);
					Bitmap pin = H.getDrawableFromTheme(context, "pin");
					ImageView btn11 = (ImageView) findViewById(R.id.pin);
					btn11.setImageBitmap(pin);
					NotificationSWAppListApp.get(currentpage).setbackupstatus("");
					H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), false);
					Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
					ImageView btn1 = (ImageView) findViewById(R.id.rejectnotif);
					 btn1.setImageBitmap(cancel);
					 btn1.setVisibility(View.VISIBLE);
				}
				NotificationSWAppListApp.get(currentpage).setdismissstatus("");
			}
		}
			if( tag == 2){
				
				// SMS entries are marked dismissed and handed to SplashScreen as "ComposeSMS",
				// with the entry's title as the caller number and its contact as the caller
				// contact.
				if (NotificationSWAppListApp.get(currentpage).getapp().equals("SMS")){
					H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
					Intent i = new Intent(context, SplashScreen.class);
		        	i.putExtra("Action", "ComposeSMS");
		        	i.putExtra("CallerNum", NotificationSWAppListApp.get(currentpage).gettitle());
		        	i.putExtra("CallerContact", NotificationSWAppListApp.get(currentpage).getcontact());
		        	// Needed because the activity is started from the base context rather than
		        	// from an Activity.
		        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  	context.startActivity(i);
				}else{
				H.RunApp(context,NotificationSWAppListApp.get(currentpage).getapp());
				H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
				}
				finish();
			}
			if( tag == 3){
				H.updateNotificationDismissStatus(context, NotificationSWAppListApp.get(currentpage), true);
				// Builds "OpenApplicationSilent/" followed by the entry's package name, after
				// marking the entry dismissed.
				H.SendSMStoLinked(context, "OpenApplicationSilent/"+NotificationSWAppListApp.get(currentpage).getapp());
				finish();
			}
			
			
			if( tag == 4){
				finish();
			}
			
		}

	@Override
	public boolean onLongClick(View v) {
		// A long press on btn3 sends "OpenApplication/" with the package name, without marking the
		// entry dismissed and without closing the activity.
		Integer tag = (Integer) v.getTag();
		if (tag != null) {
			if( tag == 3){
				H.Vibrate(context,50);
				H.SendSMStoLinked(context, "OpenApplication/"+NotificationSWAppListApp.get(currentpage).getapp());
			}
		}
	// Consumed, so releasing the long press does not also run onClick with tag 3.
	return true;
	}

	/**
	 * The pager widget, which allows swiping between notifications.
	 */
	ViewPager mPager ;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	MyAdapter mAdapter ;
}
