/*
 * Builds each row of the stored notification list: title, message, time, a position counter, an
 * app or SMS icon, and a status icon for pinned or undismissed entries. getView fetches the theme
 * on every call but styles backgrounds, fonts and text colors only on newly inflated rows.
 * Recycled rows are reached through the RecordHolder kept in their tag. Content is rewritten for
 * every row from the NotificationSWApp at the given position.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation de la liste de notification
 */
public class CustomListViewAdapterNotif extends ArrayAdapter<NotificationSWApp> {
	Context context;
	private String	TAG	= this.getClass().getSimpleName();
	/**
	 * Refreshed at each getView call and used only to style rows as they are inflated.
	 */
	private ATheme atheme;

	List<NotificationSWApp> data = new ArrayList<NotificationSWApp>();
	int layoutResourceId;

	public CustomListViewAdapterNotif(Context context, int layoutResourceId, List<NotificationSWApp> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Caches the row's child views so a recycled row needs no findViewById lookups.
	 */
	static class RecordHolder {
		TextView title;
		TextView texte;
		TextView date;
		TextView index;
		ImageView icone;
		ImageView iconestatut;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;
		atheme = H.getTheme(context);
		if (row == null) {
			// The context must be an Activity or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
			background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
			RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

			holder = new RecordHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.title.setTypeface(atheme.getFont(context, "notificationlisttitle"));
			holder.title.setTextColor(atheme.getFontColor(context, "notificationlisttitle"));
			holder.texte = (TextView) row.findViewById(R.id.texte);
			holder.texte.setTypeface(atheme.getFont(context, "notificationlisttext"));
			holder.texte.setTextColor(atheme.getFontColor(context, "notificationlisttext"));
			holder.date = (TextView) row.findViewById(R.id.date);
			holder.date.setTypeface(atheme.getFont(context, "notificationlistdate"));
			holder.date.setTextColor(atheme.getFontColor(context, "notificationlistdate"));
			holder.index = (TextView) row.findViewById(R.id.index);
			holder.index.setTypeface(atheme.getFont(context, "notificationlistindex"));
			holder.index.setTextColor(atheme.getFontColor(context, "notificationlistindex"));
			holder.icone = (ImageView) row.findViewById(R.id.iconenotif);
			holder.iconestatut = (ImageView) row.findViewById(R.id.iconestatut);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		NotificationSWApp item = data.get(position);

		String title = item.gettitle();
		holder.title.setText(title);
		String texte = item.getmessage();

		holder.texte.setText(texte);

		holder.date.setText(H.getDatefromMilli(item.gettime(), "HH:mm dd/MM"));
		// The counter depends on the mostrecentfirst setting, default false: with 5 items,
		// position 0 reads "5/5" when it is on and "1/5" when it is off.
		if (H.ReadBoolean(context, "mostrecentfirst", false)) {
			holder.index.setText(String.valueOf(data.size() - position) + "/"
					+ String.valueOf(data.size()));
		} else {
			holder.index.setText(String.valueOf(position + 1) + "/" + String.valueOf(data.size()));
		}
		// SMS entries overwrite the title set above with the contact and use the theme's SMS icon.
		// Other entries take their icon from the app value through GetIconFromPackageOrFav.
		if (item.getapp().equals("SMS")) {
			holder.title.setText(item.getcontact());
			holder.icone.setImageBitmap(H.getDrawableFromTheme(context, "notifsms"));
		} else {
			holder.icone.setImageBitmap(H.GetIconFromPackageOrFav(context, item.getapp()));
		}
		// A non-empty backup status takes precedence over a non-empty dismiss status, so an entry
		// with both shows only the pin. With neither, the status icon is hidden but keeps its
		// space.
		if (!item.getbackupstatus().equals("")) {
			Bitmap tempbitmap = H.getDrawableFromTheme(context, "pin");
			holder.iconestatut.setImageBitmap(tempbitmap);
			holder.iconestatut.setVisibility(View.VISIBLE);
		} else if (!item.getdismissstatus().equals("")) {
			Bitmap tempbitmap = H.getDrawableFromTheme(context, "undismiss");
			holder.iconestatut.setImageBitmap(tempbitmap);
			holder.iconestatut.setVisibility(View.VISIBLE);
		} else {
			holder.iconestatut.setVisibility(View.INVISIBLE);
		}

		return row;
	}

}
