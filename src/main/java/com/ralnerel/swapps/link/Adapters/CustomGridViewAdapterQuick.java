/*
 * Renders each quick-setting entry in a grid as a themed icon, picking an on, off or mode variant
 * from a value stored under the entry's title. getView inflates a new row or reuses a recycled
 * one, and keeps its ImageView in a RecordHolder stored as the row tag. It then chooses the bitmap
 * name by branch: volume entries, two-state entries of type "2", the ring entry of type "3", and
 * plain entries.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemQuickSetting;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class CustomGridViewAdapterQuick extends ArrayAdapter<ItemQuickSetting> {
	Context context;

	private String islogenabled = "";

	ArrayList<ItemQuickSetting> data = new ArrayList<ItemQuickSetting>();
	int layoutResourceId;

	public CustomGridViewAdapterQuick(Context context, int layoutResourceId, ArrayList<ItemQuickSetting> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		// The log flag is read once here and reused by every getView call.
		islogenabled = H.checkisLogisEnbaled(context, "MainActivity");
	}

	/**
	 * Caches the row's image view so recycled rows skip the findViewById lookup.
	 */
	static class RecordHolder {
		ImageView imageItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RecordHolder holder;

		if (row == null) {
			// The context must be an Activity, otherwise this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		ItemQuickSetting item = data.get(position);
		if (item.getTitle().contains("quick_vol")) {
			String vol0 = H.ReadString(context, "quick_vol", "0");
			// "quick_vol" is nine characters long, so this takes the level suffix of the title:
			// for "quick_vol2" it gives "2", and the lit icon shows only when the stored quick_vol
			// value is also "2".
			String vol = item.getTitle().substring(9);
			H.MyLog(context, islogenabled, "vol0", vol0);
			H.MyLog(context, islogenabled, "vol", vol);
			if (vol.equals(vol0)) {
				holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.getTitle()));
			} else {
				holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.getTitle() + "_off"));
			}
		} else if (item.gettype().equals("2")) {
			String itemdata = H.ReadString(context, item.getTitle(), "0");
			// Only a stored "1" counts as on; the default "0" and any other value show the "_off"
			// bitmap.
			if (itemdata.equals("1")) {
				holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.getTitle()));
			} else {
				holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.getTitle() + "_off"));
			}
		} else if (item.gettype().equals("3")) {
			if (item.getTitle().equals("quick_ring")) {
				String itemdata = H.ReadString(context, item.getTitle(), "0");
				// Stored "2" selects the vibrate icon, "1" the ring icon, and anything else,
				// including the default "0", the off icon.
				if (itemdata.equals("2")) {
					holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, "quick_ring_vibrate"));
				} else if (itemdata.equals("1")) {
					holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, "quick_ring"));
				} else {
					holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, "quick_ring_off"));
				}
			}
		} else {
			// Entries without state use the bitmap named exactly by their title.
			holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.getTitle()));
		}

		return row;
	}
}
