/*
 * Lists font choices for the clock generator. Each entry is a comma-separated record: field 1 is
 * the display name, fields 2 and 3 are "1" flags that add " Bold" and " Italic", and field 4 names
 * a TTF file under clocks2/fonts/. Every row previews the shared sample text in its own font,
 * along with a font label and a value view. showfontname and showchars switch those two views on
 * or off for all rows. Theme background and text colours are applied once, when a row is inflated.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterClockGeneratorFont extends ArrayAdapter<String> {
    private String TAG = getClass().getSimpleName();
    Context context;
    int layoutResourceId;
    List<String> data = new ArrayList<String>();
    /**
     * The sample text shown in every row, passed in at construction.
     */
    private String texte;
    private String islogenabled="";
    /**
     * Both flags are unboxed in getView, so passing null would throw a NullPointerException there.
     */
    Boolean showfontname;
    Boolean showchars;
    private ATheme atheme;

    public CustomListViewAdapterClockGeneratorFont(Context context, int layoutResourceId, List<String> data, String text, Boolean showfontname, Boolean showchars) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.texte=text;
        this.showfontname=showfontname;
        this.showchars=showchars;
        islogenabled=H.checkisLogisEnbaled(context, "CustomListViewAdapterClockGeneratorFont");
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
            RelativeLayout background=(RelativeLayout) row.findViewById(R.id.background);
            background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
            RelativeLayout background2=(RelativeLayout) row.findViewById(R.id.background2);
            background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));
            holder.text = (TextView) row.findViewById(R.id.text);
            holder.text.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.font = (TextView) row.findViewById(R.id.font);
            holder.font.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.value = (TextView) row.findViewById(R.id.value);
            holder.value.setTextColor(atheme.getFontColor(context, "appslisttext"));
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        String item = data.get(position);
        // The entry needs at least five comma-separated fields, or the indexing below throws.
        // Field 0 is not used here. Example: "x,Serif,1,1,serif" gives the label "Serif Bold
        // Italic" and the path "clocks2/fonts/serif.ttf".
        String[] separated=item.split(",");

String fonttext="";
        holder.text.setText(texte);
        fonttext=separated[1];
        if (separated[2].equals("1"))
            fonttext=fonttext + " Bold";
        if (separated[3].equals("1"))
            fonttext=fonttext + " Italic";
        holder.font.setText(fonttext);


            String fontpath="clocks2/fonts/"+separated[4]+".ttf";
        H.MyLog(context, islogenabled, "fontpath", fontpath);
            // The Typeface is loaded from the assets again on every bind, including for recycled
            // rows.
            Typeface fonttmp = Typeface.createFromAsset(context.getAssets(),  fontpath);
        holder.text.setTypeface(fonttmp);
        // The value view takes the font but its text is not set here, so it shows whatever text
        // the layout gives it.
        holder.value.setTypeface(fonttmp);


        // Visibility and gravity are set on every bind, in both branches, because a recycled row
        // keeps the settings from its last use.
        if (showfontname){
            holder.font.setVisibility(View.VISIBLE);
            holder.font.setGravity(Gravity.LEFT);}
        else {
            holder.font.setGravity(Gravity.CENTER);
            holder.font.setVisibility(View.GONE);
        }

        if (showchars){
            holder.value.setVisibility(View.VISIBLE);
        }
        else
            holder.value.setVisibility(View.GONE);

        return row;

    }

    static class RecordHolder {
        TextView font;
        TextView text;
        TextView value;

    }
}
