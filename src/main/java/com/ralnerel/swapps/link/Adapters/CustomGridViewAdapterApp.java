package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

/**
 * Grid of app tiles: the app's icon and name, and its package in a hidden text that the click
 * handlers read back. A tile with an empty package is the "Add" tile and shows the theme's "add"
 * icon.
 */
public class CustomGridViewAdapterApp extends ArrayAdapter<ItemApp> {
	Context context;
	int layoutResourceId;
	ArrayList<ItemApp> data = new ArrayList<ItemApp>();

	/** The context must be an Activity, because getView uses its LayoutInflater. */
	public CustomGridViewAdapterApp(Context context, int layoutResourceId, ArrayList<ItemApp> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	static class RecordHolder {
		ImageView image;
		TextView name;
		TextView packagename;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.image = (ImageView) row.findViewById(R.id.item_image);
			holder.name = (TextView) row.findViewById(R.id.item_text_app);
			holder.packagename = (TextView) row.findViewById(R.id.item_text_package);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		ItemApp item = data.get(position);
		holder.name.setText(item.getName());
		holder.packagename.setText(item.getPackagename());
		if (item.getPackagename().equals("")) {
			holder.image.setImageBitmap(H.getDrawableFromTheme(context, "add"));
		} else {
			holder.image.setImageDrawable(H.getIconFromPackageName(context, item.getPackagename()));
		}
		return row;
	}
}
