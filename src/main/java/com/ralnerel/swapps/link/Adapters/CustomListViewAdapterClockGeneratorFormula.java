/*
 * Lists clock-generator formula tags. Each entry is a "tag;description" string, and each row shows
 * the tag, its description and the current formula text. That text is worked out by building an
 * ItemFormula from the tag every time the row is bound. All three text views get the theme's list
 * font and colour once, when the row is inflated, and the views are cached in a RecordHolder in
 * the row tag.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemFormula;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterClockGeneratorFormula extends ArrayAdapter<String> {
    private String TAG = getClass().getSimpleName();
    Context context;
    int layoutResourceId;
    List<String> data = new ArrayList<String>();
    private String Type;
    private String islogenabled="";
    private ATheme atheme;

    public CustomListViewAdapterClockGeneratorFormula(Context context, int layoutResourceId, List<String> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // The log flag and theme are read once and reused for all rows.
        islogenabled=H.checkisLogisEnbaled(context, "CustomListViewAdapterClockGeneratorFormula");
        atheme = H.getTheme(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because its layout inflater is used.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.tag = (TextView) row.findViewById(R.id.tag);
            holder.tag.setTypeface(atheme.getFont(context, "appslisttext"));
            holder.tag.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.info = (TextView) row.findViewById(R.id.info);
            holder.info.setTypeface(atheme.getFont(context, "appslisttext"));
            holder.info.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.value = (TextView) row.findViewById(R.id.value);
            holder.value.setTypeface(atheme.getFont(context, "appslisttext"));
            holder.value.setTextColor(atheme.getFontColor(context, "appslisttext"));
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        String item = data.get(position);
        // Each entry needs at least two ';'-separated fields, or the indexing below throws, and
        // any extra fields are ignored. Example: "abc;Hours" shows "abc" as the tag and "Hours" as
        // the info.
        String[] separated=item.split(";");

        holder.tag.setText(separated[0]);
        holder.info.setText(separated[1]);
        // A new ItemFormula is built on every bind, so the value is recomputed whenever the row is
        // shown again, for instance after scrolling or a data refresh.
        ItemFormula theformula=new ItemFormula(context, separated[0]);
        holder.value.setText(theformula.getFormulaText());



        return row;

    }

    /**
     * Caches the three text views so the theme styling runs only when a row is first inflated.
     */
    static class RecordHolder {
        TextView info;
        TextView tag;
        TextView value;


    }
}
