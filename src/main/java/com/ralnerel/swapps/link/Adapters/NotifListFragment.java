/*
 * Shows a full-screen, themed list of undismissed notifications that match one application filter,
 * and lets the user open one notification or mark a run of them as read. onCreate reads the
 * "application" and "checkbox" extras, loads the matching items through H into a static list, and
 * binds that list to a static adapter. A tap launches NotificationPagerActivity on the tapped
 * item. A long tap stores the position in currentitem and opens a confirmation dialog, whose OK
 * handler dismisses items up to that position, reloads the list in place and refreshes the
 * adapter. The static helpers let other code change rows by index and then call refreshList.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class NotifListFragment extends FragmentActivity {

	Action mAction;	
	/**
	 * application and checkbox hold the launch extras; checkbox also sets searchall and is passed
	 * on to the pager when the filter contains "???".
	 */
	static String application, checkbox;
	static Boolean searchall;

	/**
	 * Position of the last long-pressed row; the confirm dialog's OK handler reads it to decide
	 * how far down the list to mark.
	 */
	static int currentitem;
	private String TAG = getClass().getSimpleName();
	static Context context;
	private String islogenabled = "";
	ListView listView;
	static ATheme atheme;
	/**
	 * Static, so one list is shared by every instance and by the static helpers below; indexes
	 * passed to those helpers are positions in this list.
	 */
	static List<NotificationSWApp> NotificationSWAppListApp = new ArrayList<NotificationSWApp>();
	private static CustomListViewAdapterNotif customListAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = this.getIntent().getExtras();
		application = extras.getString("application");
		checkbox = extras.getString("checkbox");
		// Only the exact string "1" enables searchall; any other value, "0" included, disables it.
		searchall = checkbox.equals("1") ? true : false;
		H.MyLog(context, islogenabled, "application", application);
		setContentView(R.layout.listview);

		// Base context used below for theme lookups, toasts, vibration and starting the pager.
		context = getBaseContext();
		atheme = H.getTheme(context);
		
		RelativeLayout background0= (RelativeLayout) findViewById(R.id.background0);
		background0.setBackgroundColor(atheme.getColor(context, "listnotification1"));
		
		H.MyLog(context,islogenabled,"NotificationsList", "onCreate");
		// Clearing empties the shared list first; the next statement then points the field at the
		// new list returned by H.
		NotificationSWAppListApp.clear();
		NotificationSWAppListApp = H.GetNotificationListUndismissedFiltered(
				context, application, searchall);
		// finish() does not return, so with no matches the adapter and listeners below are still
		// set up before the activity closes.
		if (NotificationSWAppListApp.size() == 0) {
			H.showToastMessageLong(context, R.string.nomatchingresult);
			finish();
		}

		listView = (ListView) findViewById(R.id.listviewitem);
		customListAdapter = new CustomListViewAdapterNotif(this,
				R.layout.row_list_notif, NotificationSWAppListApp);
		listView.setAdapter(customListAdapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				H.Vibrate(context, 50);
				// Kept in a static field so the dialog's OK handler can read the pressed position
				// after the user confirms.
				currentitem = position;
				H.MyLog(context, islogenabled, "setOnItemLongClickListener",
						"setOnItemLongClickListener");
				askToConfirmMarkasReaduntilPosition(R.string.markasread,
						R.string.marknotificationsasreaduntilhere, position);
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				H.Vibrate(context, 50);
				// With "???" in the filter, the pager gets the filter as search text and the
				// original checkbox; otherwise it gets an empty search text and checkbox "0".
				if (application.contains("???")) {
					Intent i = new Intent(getBaseContext(),
							NotificationPagerActivity.class);
					i.putExtra("application", application);
					i.putExtra("parent", "list");
					i.putExtra("searchtext", application);
					i.putExtra("NotificationID", String.valueOf(NotificationSWAppListApp.get(position).getswappid()));
					i.putExtra("checkbox", checkbox);

					// The pager is started from the base context rather than from an Activity,
					// which is why FLAG_ACTIVITY_NEW_TASK is added.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(i);
				} else {

					Intent i = new Intent(getBaseContext(),
							NotificationPagerActivity.class);
					i.putExtra("application", application);
					i.putExtra("parent", "list");
					i.putExtra("searchtext", "");
					i.putExtra("checkbox", "0");
					i.putExtra("NotificationID", String.valueOf(NotificationSWAppListApp.get(position).getswappid()));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(i);
				}
			}
		});
	}

	public void onResume() {
		super.onResume();
		H.MyLog(context, islogenabled, "NotificationsList", "onResume");
		// Redraws the rows so that changes made through the static helpers while the activity was
		// paused become visible.
		customListAdapter.notifyDataSetChanged();
	}

	public static void refreshList() {
		customListAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes by index without notifying the adapter; callers follow with refreshList to redraw.
	 */
	public static void removeItemFromList(int position) {
		NotificationSWAppListApp.remove(position);
	}
	
	public static void UpdateDismissStatusItemFromList(int position, Boolean test) {
		// True stamps the row with H.getTime() and false clears the stamp to an empty string; only
		// the in-memory item's setter is called here.
		if (test) {NotificationSWAppListApp.get(position).setdismissstatus(H.getTime());} else {NotificationSWAppListApp.get(position).setdismissstatus("");}
	}

	/**
	 * Builds a themed confirm dialog; titre and Message are string resource ids, and the range to
	 * mark comes from currentitem.
	 */
	private void askToConfirmMarkasReaduntilPosition(int titre, int Message,
			final int position) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialognottextentry);
		RelativeLayout background =(RelativeLayout) dialog.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "dialog1"));
		LinearLayout background2 =(LinearLayout) dialog.findViewById(R.id.background2);
		background2.setBackgroundColor(atheme.getColor(context, "dialog2"));
		
		TextView title = (TextView) dialog.findViewById(R.id.titre);
		title.setText(titre);
		title.setTypeface(atheme.getFont(context, "dialogtitre"));
		title.setTextColor(atheme.getFontColor(context, "dialogtitre"));
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(Message);
		text.setTypeface(atheme.getFont(context, "dialog"));
		text.setTextColor(atheme.getFontColor(context, "dialog"));
		
		Bitmap cancel = H.getDrawableFromTheme(context, "cancel");
		Bitmap check = H.getDrawableFromTheme(context, "check");
		
		ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
		dialogButton.setImageBitmap(cancel);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H.Vibrate(context, 50);
				dialog.dismiss();
			}
		});
		ImageView dialogButtonok = (ImageView) dialog
				.findViewById(R.id.ok);
		dialogButtonok.setImageBitmap(check);
		dialogButtonok.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("1 ");
						String listindex = "";
						System.out.println(String.valueOf(currentitem));
						// If the list has shrunk so that currentitem points past the end, it moves
						// back by one step only; for example, size 3 and currentitem 3 becomes 2.
						if (currentitem + 1 > NotificationSWAppListApp.size()) {
							currentitem--;
						}
						int k = 0;
						H.Vibrate(context, 50);
						// Walks rows 0 through currentitem inclusive. Each row with an empty
						// backup status is dismissed in the database and in memory, counted in k,
						// and has its index appended to listindex as ",i".
						for (int i = 0; i < currentitem + 1; i++) {
							System.out.println("backup statut"
									+ NotificationSWAppListApp.get(i)
											.getbackupstatus());
							if (NotificationSWAppListApp.get(i)
									.getbackupstatus().equals("")) {
								System.out.println("titire"
										+ NotificationSWAppListApp.get(i)
												.gettitle());
								H.updateNotificationDismissStatus(context,
										NotificationSWAppListApp.get(i), true);
								NotificationSWAppListApp
										.get(i)
										.setdismissstatus(
												H.getTime());
								k = k + 1;
								listindex=listindex+","+String.valueOf(i);
							}
						}		
						
						// When every row in the list was marked, the activity finishes; the steps
						// below still run.
						if (k==NotificationSWAppListApp.size()) {finish();}
						
						if (listindex.length() > 0) {
							// substring(1) drops the leading comma, so ",0,2,3" yields 0, 2 and 3.
							// These are removed as 3, then 2, then 0, so no removal shifts an
							// index still waiting to be removed.
							String[] list = listindex.substring(1).split(",");
							 
							for (int i = list.length; i >0 ; i--) {
								removeItemFromList(Integer.parseInt(list[i-1]));
							}
						}

						H.showToastMessageLong(context, String.valueOf(k)+" "+getString(R.string.notificationshavebeenmarkedasread));
						// The reloaded list is copied into the existing list object with clear and
						// addAll instead of reassigning the field, so the object handed to the
						// adapter in onCreate keeps holding the data.
						List<NotificationSWApp> reloaded = H
								.GetNotificationListUndismissedFiltered(context,
										application, searchall);
						NotificationSWAppListApp.clear();
						NotificationSWAppListApp.addAll(reloaded);
						customListAdapter.notifyDataSetChanged();
						listView.smoothScrollToPosition(0);
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
