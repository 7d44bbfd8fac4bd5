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
import com.ralnerel.swapps.link.Items.ItemClockSetupIndex;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

/**
 * Side-menu rows: the item's text beside the theme icon its icon name gives.
 */
public class CustomGridViewAdapterClockSetupIndex extends ArrayAdapter<ItemClockSetupIndex> {
    private ATheme atheme;

    Context context;
    int layoutResourceId;
    ArrayList<ItemClockSetupIndex> data = new ArrayList<ItemClockSetupIndex>();

    public CustomGridViewAdapterClockSetupIndex(Context context, int layoutResourceId, ArrayList<ItemClockSetupIndex> data) {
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
            holder.text = (TextView) row.findViewById(R.id.text);
            holder.text.setTypeface(atheme.getFont(context, "clocksetuplisttext"));
            holder.text.setTextColor(atheme.getFontColor(context, "clocksetuplisttext"));
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image_app);
            holder.separator = row.findViewById(R.id.divider);
            holder.separator.setBackgroundColor(atheme.getColor(context, "appnotificationdivider"));
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        ItemClockSetupIndex item = data.get(position);
        holder.text.setText(item.gettext());
        holder.imageItem.setImageBitmap(H.getDrawableFromTheme(context, item.geticon()));
        return row;
    }

    static class RecordHolder {
        ImageView imageItem;
        TextView text;
        View separator;
    }
}
