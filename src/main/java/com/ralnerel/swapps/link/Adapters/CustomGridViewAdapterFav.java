package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ItemFav;
import com.ralnerel.swapps.link.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Tiles of the favourites screen. Menu tiles and the "add" tile show their key (book, fav, histo,
 * dial, add) in item_text_fav, which Favoris reads back on a tap, with the theme icon of that key.
 * A favourite shows its name and a history entry its contact name, with the number in
 * item_text_fav_TypeHisto; both show the contact's photo when the contact has one.
 */
public class CustomGridViewAdapterFav extends ArrayAdapter<ItemFav> {
	Context context;
	int layoutResourceId;
	ArrayList<ItemFav> data = new ArrayList<ItemFav>();

	/** The context must be an Activity, because getView uses its LayoutInflater. */
	public CustomGridViewAdapterFav(Context context, int layoutResourceId, ArrayList<ItemFav> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	static class RecordHolder {
		ImageView image;
		TextView title;
		TextView number;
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
			holder.title = (TextView) row.findViewById(R.id.item_text_fav);
			holder.number = (TextView) row.findViewById(R.id.item_text_fav_TypeHisto);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		ItemFav item = data.get(position);
		if (item.gettype().equals("Menu") || item.getid().equals("add")) {
			holder.title.setText(item.getid());
			holder.number.setText("");
			holder.image.setImageBitmap(H.getDrawableFromTheme(context, item.getid()));
		} else if (item.gettype().equals("HistoItem")) {
			holder.title.setText(H.GetContactFromNum(context, item.getname()));
			holder.number.setText(item.getname());
			holder.image.setImageBitmap(getContactPhoto(item.getid()));
		} else {
			holder.title.setText(item.getname());
			holder.number.setText("");
			holder.image.setImageBitmap(getContactPhoto(item.getid()));
		}
		return row;
	}

	/** The photo of a contact given by its id, or null when the id is no contact or it has none. */
	private Bitmap getContactPhoto(String id) {
		try {
			InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
			if (is == null) return null;
			Bitmap photo = BitmapFactory.decodeStream(is);
			is.close();
			return photo;
		} catch (NumberFormatException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
