package com.ralnerel.swapps.link.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;

/**
 * One page of NotificationPagerActivity: the stored notification with the given swappid, its icon,
 * title (the contact for an SMS) and text. A tap on the page shows or hides the pager's buttons.
 */
public class NotificationsSlidePageFragment extends Fragment {

	public static final String ARG_ID = "swappid";
	public static final String ARG_ITEMS = "items";
	public static final String ARG_PAGE = "page";

	public static NotificationsSlidePageFragment create(String swappid, int items, int position) {
		NotificationsSlidePageFragment fragment = new NotificationsSlidePageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ID, swappid);
		args.putInt(ARG_ITEMS, items);
		args.putInt(ARG_PAGE, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		ATheme atheme = H.getTheme(context);
		View page = inflater.inflate(R.layout.notificationpage, container, false);
		TextView title = (TextView) page.findViewById(R.id.title);
		title.setTypeface(atheme.getFont(context, "appnotificationtitle"));
		title.setTextColor(atheme.getFontColor(context, "appnotificationtitle"));
		TextView text = (TextView) page.findViewById(R.id.notiftext);
		text.setTypeface(atheme.getFont(context, "appnotificationtext"));
		text.setTextColor(atheme.getFontColor(context, "appnotificationtext"));
		ImageView icon = (ImageView) page.findViewById(R.id.iconenotif);

		NotificationSWApp notification = H.getNotificationSWAppFromId(context, getArguments().getString(ARG_ID));
		if (notification != null) {
			boolean sms = notification.getapp().equals("SMS");
			title.setText(sms && notification.getcontact().length() > 0 ? notification.getcontact() : notification.gettitle());
			text.setText(notification.getmessage());
			icon.setImageBitmap(sms ? H.getDrawableFromTheme(context, "notifsms") : H.GetIconFromPackageOrFav(context, notification.getapp()));
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationPagerActivity.toggleIcons();
			}
		});
		return page;
	}
}
