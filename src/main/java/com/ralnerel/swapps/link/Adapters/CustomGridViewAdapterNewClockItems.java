package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

/**
 * Grid of the layer kinds a face can get (R.array.clockitems), each shown by the theme icon of
 * the same name. The context must be an Activity.
 */
public class CustomGridViewAdapterNewClockItems extends ArrayAdapter<String> {
	Context context;
	int layoutResourceId;
	ArrayList<String> data = new ArrayList<String>();

	public CustomGridViewAdapterNewClockItems(Context context, int layoutResourceId, ArrayList<String> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	static class RecordHolder {
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.image = (ImageView) row.findViewById(R.id.item_clock);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		holder.image.setImageBitmap(H.getDrawableFromTheme(context, data.get(position)));
		return row;
	}
}
