/*
 * Builds each row of a call-history list: contact name or number, time stamp, duration, direction
 * icon, a badge for new missed calls, and the contact's photo. getView fetches the current theme
 * from H on every call. It applies background colors, fonts and text colors only when it inflates
 * a new row. Recycled rows are found through the RecordHolder in their tag and only have their
 * content rewritten. The list given to the constructor is also handed to ArrayAdapter, so
 * positions index into the same data.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemCall;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterCalls extends ArrayAdapter<ItemCall> {
	Context context;
	private String	TAG	= this.getClass().getSimpleName();
	/**
	 * Refreshed at the start of each getView call, but used only while styling a newly inflated
	 * row.
	 */
	private ATheme atheme;

	List<ItemCall> data = new ArrayList<ItemCall>();
	int layoutResourceId;

	public CustomListViewAdapterCalls(Context context, int layoutResourceId, List<ItemCall> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	static class RecordHolder {
		TextView contact;
		TextView numero;
		TextView date;
		TextView duration;
		ImageView icone;
		ImageView type;
		ImageView isnew;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;

		atheme = H.getTheme(context);

		if (row == null) {
			// Requires the context to be an Activity; any other Context makes this cast throw.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
			background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
			RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));
			
			holder = new RecordHolder();
			holder.contact = (TextView) row.findViewById(R.id.contact);
			holder.contact.setTypeface(atheme.getFont(context, "calllistcontact"));
			holder.contact.setTextColor(atheme.getFontColor(context, "calllistcontact"));
			holder.numero = (TextView) row.findViewById(R.id.numero);
			holder.numero.setTypeface(atheme.getFont(context, "calllistnumero"));
			holder.numero.setTextColor(atheme.getFontColor(context, "calllistnumero"));
			holder.date = (TextView) row.findViewById(R.id.date);
			holder.date.setTypeface(atheme.getFont(context, "calllistdate"));
			holder.date.setTextColor(atheme.getFontColor(context, "calllistdate"));
			holder.duration = (TextView) row.findViewById(R.id.duration);
			holder.duration.setTypeface(atheme.getFont(context, "calllistduration"));
			holder.duration.setTextColor(atheme.getFontColor(context, "calllistduration"));
			holder.icone = (ImageView) row.findViewById(R.id.icone);
			holder.type = (ImageView) row.findViewById(R.id.type);
			holder.isnew = (ImageView) row.findViewById(R.id.isnew);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		ItemCall item = data.get(position);
		// An empty contact name moves the number into the main line and clears the second line, so
		// the number is not shown twice.
		if (item.getcontact().equals("")) {
			holder.contact.setText(item.getnumero());
			holder.numero.setText("");
		} else {
			holder.contact.setText(item.getcontact());
			holder.numero.setText(item.getnumero());
		}

		holder.date.setText(
				H.getDatefromMilli(item.getdate(), "HH:mm dd/MM"));

		// The duration value goes through the same date formatter with pattern "mm:ss", so only
		// its minutes and seconds are shown.
		holder.duration.setText(H.getDatefromMilli(item.getduration(), "mm:ss"));
		// The badge appears only for calls that are both flagged new and of type "3", the type
		// that also gets the missed-call icon below. Otherwise it is made INVISIBLE, which keeps
		// its layout space.
		if (item.isnew() & item.gettype().equals("3")) {
			holder.isnew.setImageBitmap(H.getDrawableFromTheme(context, "new"));
			holder.isnew.setVisibility(View.VISIBLE);
		} else {
			holder.isnew.setVisibility(View.INVISIBLE);
		}
		// Type codes map to icons: "1" to callin, "2" to callout, "3" to missedcall.
		if (item.gettype().equals("1")) {
			holder.type.setImageBitmap(H.getDrawableFromTheme(context, "callin"));
		} else if (item.gettype().equals("2")) {
			holder.type.setImageBitmap(H.getDrawableFromTheme(context, "callout"));
		} else if (item.gettype().equals("3")) {
			holder.type.setImageBitmap(H.getDrawableFromTheme(context, "missedcall"));
		}
		// The photo is cleared when there is no contact name, so a recycled row does not keep the
		// previous caller's picture. Otherwise a 64 by 64 photo is looked up by contact name.
		if (item.getcontact().equals("")) {
			holder.icone.setImageBitmap(null);
		} else {
			holder.icone
					.setImageBitmap(H.getContactLocalPhotoBitmapSized(context, item.getcontact(), 64, 64));
		}
		return row;
	}
}
