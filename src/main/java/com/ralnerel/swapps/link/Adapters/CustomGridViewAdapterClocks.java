package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemClock;
import com.ralnerel.swapps.link.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of clock thumbnails. A ref ending in ".png" is the image itself, any other ref is a face
 * folder shown by its preview.png; a path starting with "/" is a file, any other an asset. The
 * context must be an Activity.
 */
public class CustomGridViewAdapterClocks extends ArrayAdapter<ItemClock> {
	Context context;
	int layoutResourceId;
	ArrayList<ItemClock> data = new ArrayList<ItemClock>();
	private String islogenabled = "";

	public CustomGridViewAdapterClocks(Context context, int layoutResourceId, ArrayList<ItemClock> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		islogenabled = H.checkisLogisEnbaled(context, "CustomGridViewAdapterClocks");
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
		String ref = data.get(position).getRef();
		String image = ref.endsWith(".png") ? ref : ref + "preview.png";
		Bitmap bitmap = null;
		if (image.startsWith("/")) {
			bitmap = BitmapFactory.decodeFile(image);
		} else {
			try {
				InputStream is = context.getAssets().open(image);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				H.MyLog(context, islogenabled, "IOException", image);
			}
		}
		holder.image.setImageBitmap(bitmap);
		return row;
	}
}
