package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemNotification;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

/**
 * Cells of the notification overview: one per package (its icon and its count), the "allnotifs"
 * total, and the action cells "searchnotifs", "showdismissed" and "senschrono", whose icons show
 * the current setting.
 */
public class CustomGridViewAdapterNotif extends ArrayAdapter<ItemNotification> {
    private ATheme atheme;

    Context context;
    int layoutResourceId;
    ArrayList<ItemNotification> data = new ArrayList<ItemNotification>();

    public CustomGridViewAdapterNotif(Context context, int layoutResourceId, ArrayList<ItemNotification> data) {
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
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            holder.count = (TextView) row.findViewById(R.id.item_text);
            holder.count.setTypeface(atheme.getFont(context, "notificationarraybadge"));
            holder.count.setTextColor(atheme.getFontColor(context, "notificationarraybadge"));
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        ItemNotification item = data.get(position);
        String app = item.getPackagename();
        Bitmap icon;
        boolean counted = false;
        if (app.equals("searchnotifs")) {
            icon = H.getDrawableFromTheme(context, "searchnotifs");
        } else if (app.equals("showdismissed")) {
            icon = H.getDrawableFromTheme(context, H.ReadBoolean(context, "showdismissed", false) ? "showdismissedon" : "showdismissedoff");
        } else if (app.equals("senschrono")) {
            icon = H.getDrawableFromTheme(context, H.ReadBoolean(context, "mostrecentfirst", false) ? "senschronodown" : "senschronoup");
        } else if (app.equals("allnotifs")) {
            icon = H.getDrawableFromTheme(context, "notifications");
            counted = true;
        } else {
            icon = H.GetIconFromPackageOrFav(context, app);
            counted = true;
        }
        holder.imageItem.setImageBitmap(icon);
        holder.count.setText(counted ? item.getnbnotif() : "");
        holder.count.setVisibility(counted ? View.VISIBLE : View.INVISIBLE);
        return row;
    }

    static class RecordHolder {
        ImageView imageItem;
        TextView count;
    }
}
