/*
 * A ListFragment version of the notification list, built through create, which stores the
 * application filter and the checkbox flag as arguments. onCreate reads those arguments and the
 * theme, onCreateView inflates the themed layout, and onActivityCreated loads undismissed
 * notifications into a static list, binds a static adapter and wires the tap and long-tap
 * handlers. Rather than closing or reloading itself, it reports to "NotifActivity" through
 * H.SendBroadcastIntent: "emptylist" when nothing matches, and "refreshlist" after items are
 * marked as read. Static helpers let other code edit rows of the shared list by index.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class NotificationListFragment extends ListFragment implements
		View.OnClickListener, View.OnLongClickListener {
	private static final String ABOUT_SCHEME = "settings";
	private static final String ABOUT_AUTHORITY = "about";
	public static final Uri ABOUT_URI = new Uri.Builder().scheme(ABOUT_SCHEME)
			.authority(ABOUT_AUTHORITY).build();

	Action mAction;

	private static String NotificationID;
	static String application, checkbox;
	static Boolean searchall;

	static int currentitem;
	public static final String TAG = NotificationListFragment.class
			.getSimpleName();
	private String islogenabled = "";
	private int nbnotif;
	ListView listView;

	/**
	 * Static list shared by every instance and by the static helpers; the positions passed to
	 * those helpers index into it.
	 */
	static List<NotificationSWApp> NotificationSWAppListApp = new ArrayList<NotificationSWApp>();

	private static CustomListViewAdapterNotif customListAdapter;

	private int mPageNumber;
	private ATheme atheme;
	static Context context;

	public static final String ARG_PAGE = "page";

	/**
	 * The values travel in the arguments Bundle, so onCreate can read them back, including when
	 * the system recreates the fragment.
	 */
	public static NotificationListFragment create(String application,
			String checkbox2) {
		NotificationListFragment fragment = new NotificationListFragment();

		Bundle args = new Bundle();
		args.putString("application", application);
		args.putString("checkbox", checkbox2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = getArguments().getString("application");
		checkbox = getArguments().getString("checkbox");

		// context is static and holds the host activity; onCreate runs before onCreateView, so
		// atheme and context are already set when the layout is themed there.
		context = getActivity();
		atheme = H.getTheme(context);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the exact string "1" turns on searchall.
		searchall = checkbox.equals("1") ? true : false;
		atheme = H.getTheme(context);

		H.MyLog(context, islogenabled, "NotificationsList", application);
		NotificationSWAppListApp.clear();
		NotificationSWAppListApp = H.GetNotificationListUndismissedFiltered(
				context, application, searchall);
		// When nothing matches, the host activity is told through the "emptylist" message, and the
		// empty adapter is still set below.
		if (NotificationSWAppListApp.size() == 0) {
			H.SendBroadcastIntent(context, "NotifActivity", "Message",
					"emptylist");
		}

		customListAdapter = new CustomListViewAdapterNotif(context,
				R.layout.row_list_notif, NotificationSWAppListApp);
		setListAdapter(customListAdapter);

		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						H.Vibrate(context, 50);
						// Stored statically because the dialog's OK handler reads currentitem, not
						// its own position argument.
						currentitem = position;
						H.MyLog(context, islogenabled,
								"setOnItemLongClickListener",
								"setOnItemLongClickListener");
						askToConfirmMarkasReaduntilPosition(R.string.markasread,
								R.string.marknotificationsasreaduntilhere, position);

						return true;
					}
				});

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						H.Vibrate(context, 50);
						// With "???" in the filter, the pager gets the filter as search text and
						// the original checkbox; otherwise it gets an empty search text and
						// checkbox "0".
						if (application.contains("???")) {
							Intent i = new Intent(context,
									NotificationPagerActivity.class);
							i.putExtra("application", application);
							i.putExtra("parent", "list");
							i.putExtra("searchtext", application);
							i.putExtra("NotificationID",
									NotificationSWAppListApp.get(position)
											.getswappid());
							i.putExtra("checkbox", checkbox);

							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						} else {

							Intent i = new Intent(context,
									NotificationPagerActivity.class);
							i.putExtra("application", application);
							i.putExtra("parent", "list");
							i.putExtra("searchtext", "");
							i.putExtra("checkbox", "0");
							i.putExtra("NotificationID",
									NotificationSWAppListApp.get(position)
											.getswappid());
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}
					}
				});

	}

	// When requested, inflate a layout and add some Views to it.
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// atheme, which onCreate set, is used here to color the root layout.
		H.MyLog(context, islogenabled, "NotificationListFragment", "NotificationListFragment3");
		View v = inflater.inflate(R.layout.list_fragment, container, false);
		LinearLayout background0 = (LinearLayout) v.findViewById(R.id.background);		
		background0.setBackgroundColor(atheme.getColor(context, "listnotification1"));
		

		return v;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so other handlers can still act on it.
		return false;

	}

	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		// Any click routed to this fragment toggles the pager's icons through the static
		// NotificationPagerActivity.toggleIcons.
		NotificationPagerActivity.toggleIcons();

		H.MyLog(context, islogenabled, "onClick", "onClick");
	}

	/**
	 * Shows a themed confirm dialog; on OK, rows 0 through currentitem whose backup status is
	 * empty are dismissed, and the host is asked to refresh.
	 */
	private void askToConfirmMarkasReaduntilPosition(int titre, int Message,
			final int position) {
		H.MyLog(context, islogenabled, "askToConfirmMarkasReaduntilPosition",
				Message);
		// The dialog is built on NotifActivity.ctx, a static context from the host activity, which
		// has to refer to a live activity for the dialog to show.
		final Dialog dialog = new Dialog(NotifActivity.ctx);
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
						// If the list shrank after the long press, currentitem moves back by one
						// step only; for example, size 4 and currentitem 4 becomes 3.
						if (currentitem + 1 > NotificationSWAppListApp.size()) {
							currentitem--;
						}
						int k = 0;
						H.Vibrate(context, 50);
						// Each row with an empty backup status is dismissed in the database and
						// stamped in memory; k counts only those rows, so 5 rows with 2 backed up
						// gives 3.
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

						H.showToastMessageLong(context, String.valueOf(k)+" "+getString(R.string.notificationshavebeenmarkedasread));
						// No rows are removed locally here; the "refreshlist" broadcast leaves it
						// to the host activity to rebuild the list.
						H.SendBroadcastIntent(context,"NotifActivity","Message","refreshlist");
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public static void removeItemFromList(int position) {
		// Removes by index without notifying the adapter.
		NotificationSWAppListApp.remove(position);
	}
	
	public static void UpdateDismissStatusItemFromList(int position, Boolean test) {
		// True stamps the row with H.getTime() and false clears the stamp to an empty string; only
		// the in-memory item's setter is called.
		if (test) {NotificationSWAppListApp.get(position).setdismissstatus(H.getTime());} else {NotificationSWAppListApp.get(position).setdismissstatus("");}
	}
}
