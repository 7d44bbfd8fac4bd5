/*
 * Fills each row of a reorder list with one ItemClockGeneratorIndex, shown as a bitmap, a themed
 * icon or formula text, along with a trash button and an up/down handle icon. A row is inflated
 * once and its views are cached in a RecordHolder stored in the row tag. Recycled rows reuse that
 * holder and only rebind the content for their position. Pressing trash does not change the data
 * here. It broadcasts a "delete" message carrying the row's position to
 * "ClockGeneratorOrderActivity", which is expected to remove the item and refresh the list.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemClockGeneratorIndex;
import com.ralnerel.swapps.link.Items.ItemFormula;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;

public class CustomGridViewAdapterClockGeneratorReorder extends ArrayAdapter<ItemClockGeneratorIndex> {
    private String TAG = getClass().getSimpleName();
    Context context;
    int layoutResourceId;
    ArrayList<ItemClockGeneratorIndex> data = new ArrayList<ItemClockGeneratorIndex>();
    private ATheme atheme;

    public CustomGridViewAdapterClockGeneratorReorder(Context context, int layoutResourceId, ArrayList<ItemClockGeneratorIndex> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // The theme is fetched again on every bind, before inflation needs it for fonts, colours
        // and icons.
        atheme = H.getTheme(context);
        if (row == null) {
            // The context must be an Activity, because the layout inflater is taken from it
            // through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.text = (TextView) row.findViewById(R.id.text);
            holder.text.setTypeface(atheme.getFont(context, "notificationarraybadge"));
            holder.text.setTextColor(atheme.getFontColor(context, "notificationarraybadge"));
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image_app);
            holder.trash=(ImageView) row.findViewById(R.id.trash);
            holder.trash.setImageBitmap(H.getDrawableFromTheme(context, "trash"));
            holder.trash.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View  v)
                {
                    // The tag is the Integer position that getView stores on every bind, so the
                    // broadcast index names the row as it is currently shown.
                    H.SendBroadcastIntent(context, "ClockGeneratorOrderActivity", "Message", "delete", "index", String.valueOf(v.getTag()));
                }
            });

            holder.icon=(ImageView) row.findViewById(R.id.icon);
            holder.icon.setImageBitmap(H.getDrawableFromTheme(context, "updown"));
            holder.separator=row.findViewById(R.id.divider);
            holder.separator.setBackgroundColor(atheme.getColor(context, "appnotificationdivider"));
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Rows are recycled, so the delete button carries the current position
        holder.trash.setTag(position);

        ItemClockGeneratorIndex item = data.get(position);
        Bitmap bitmap=null;

        // Reset to the image layout first, because a recycled row may have last shown a text item
        // with the image hidden.
        holder.text.setVisibility(View.GONE);
        holder.imageItem.setVisibility(View.VISIBLE);
        // The type picks the content. "image" reads a bitmap using data2 and data1, "info" uses
        // the fixed "faceinfo" theme icon, and "text" renders the formula named by data1 in the
        // font asset at data2. Any other type treats data1 as a theme drawable name.
        if (item.gettype().equals("image")) {
            bitmap = H.readBitmapfromPath(context, item.getdata2(), item.getdata1());
        }
        else if (item.gettype().equals("info")) {
            bitmap = H.getDrawableFromTheme(context, "faceinfo");
        }
        else if (item.gettype().equals("text")) {
            holder.text.setVisibility(View.VISIBLE);
            // A new Typeface is created from the assets each time a text row is bound.
            holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(),  item.getdata2()));
            holder.imageItem.setVisibility(View.GONE);
            ItemFormula theformula=new ItemFormula(context, item.getdata1());
            holder.text.setText(theformula.getFormulaText());
        }
        else {
            bitmap = H.getDrawableFromTheme(context, item.getdata1());
        }

        // Text rows leave bitmap null, which clears any image the hidden view kept from an earlier
        // item.
        holder.imageItem.setImageBitmap(bitmap);

        return row;

    }

    /**
     * Caches the row's child views so findViewById and the theme styling run only when a row is
     * first inflated.
     */
    static class RecordHolder {
        TextView text;
        ImageView imageItem;
        ImageView trash;
        ImageView icon;
        View separator;
    }
}
