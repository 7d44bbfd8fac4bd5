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
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

/**
 * App tiles: the app's icon and name, and its package in a hidden text that the screens read back
 * on a tap. An app switched off is drawn faded; the tile with no package is the "Add" tile.
 */
public class CustomGridViewAdapterApp extends ArrayAdapter<ItemApp> {
    private ATheme atheme;

    Context context;
    int layoutResourceId;
    ArrayList<ItemApp> data = new ArrayList<ItemApp>();

    public CustomGridViewAdapterApp(Context context, int layoutResourceId, ArrayList<ItemApp> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        atheme = H.getTheme(context);
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image_app);
            holder.name = (TextView) row.findViewById(R.id.item_text_app);
            holder.name.setTypeface(atheme.getFont(context, "appslisttext"));
            holder.name.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.packageName = (TextView) row.findViewById(R.id.item_text_package);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        ItemApp item = data.get(position);
        holder.name.setText(item.getName());
        holder.packageName.setText(item.getPackagename());
        if (item.getPackagename().length() == 0) {
            holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, "add"));
            holder.imageItem.setAlpha(1f);
        } else {
            holder.imageItem.setImageBitmap(H.GetIconFromPackageOrFav(context, item.getPackagename()));
            holder.imageItem.setAlpha(item.isEnabled() ? 1f : 0.3f);
        }
        return row;
    }

    static class RecordHolder {
        ImageView imageItem;
        TextView name;
        TextView packageName;
    }
}
