/*
 * Array adapter that turns clock-generator index entries into grid cells showing either a picture
 * or formula text. Row views are reused through a RecordHolder stored as the view tag. The theme
 * font and colours are applied only when a row is first inflated. For each position the entry's
 * type selects the content. "image" reads a bitmap from a path, "info" uses the theme drawable
 * "faceinfo", and "text" shows formula text in a font and colour taken from the entry. Any other
 * type uses the theme drawable named by data1.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class CustomGridViewAdapterClockGeneratorIndex  extends ArrayAdapter<ItemClockGeneratorIndex> {
    private ATheme atheme;
    private String TAG=getClass().getSimpleName();

    Context context;
    int layoutResourceId;    
    ArrayList<ItemClockGeneratorIndex> data = new ArrayList<ItemClockGeneratorIndex>();
    public CustomGridViewAdapterClockGeneratorIndex(Context context, int layoutResourceId, ArrayList<ItemClockGeneratorIndex> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
		// Read on every call, though it is used only when a new row is inflated below.
		atheme = H.getTheme(context);
        if (row == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.text = (TextView) row.findViewById(R.id.text);
			holder.text.setTypeface(atheme.getFont(context,"notificationarraybadge"));
			holder.text.setTextColor(atheme.getFontColor(context,"notificationarraybadge"));
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image_app);
			holder.separator = row.findViewById(R.id.divider);
			holder.separator.setBackgroundColor(atheme.getColor(context,"appnotificationdivider"));

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        ItemClockGeneratorIndex item = data.get(position);
        Bitmap bitmap=null;
        // Visibility is reset on every bind, because a recycled row may last have shown a text
        // cell with its image hidden.
        holder.text.setVisibility(View.GONE);
        holder.imageItem.setVisibility(View.VISIBLE);
        if (item.gettype().equals("image")){
        	bitmap =H.readBitmapfromPath(context, item.getdata2(), item.getdata1());
        } else if (item.gettype().equals("info")){
        	bitmap =H.getDrawableFromTheme(context,"faceinfo");
        } else if (item.gettype().equals("text")){
        	holder.text.setVisibility(View.VISIBLE);
        	
        	// data2 holds "fontpath|color"
        	String[] datalist =item.getdata2().split("\\|");
        	// The pipe is escaped because split takes a regex; data2 must hold both parts, since
        	// with no "|" there is no datalist[1] to read.
        	holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), datalist[0]));
        	
        	// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
        	// on text it cannot parse.
        	holder.text.setTextColor(Color.parseColor(datalist[1]));
        	holder.imageItem.setVisibility(View.GONE);
        	
        	ItemFormula theformula = new ItemFormula(context,item.getdata1()) ;
        	holder.text.setText(theformula.getFormulaText());
        } else {
        	bitmap =H.getDrawableFromTheme(context,item.getdata1());
        }
        
        
        
        // For text cells the bitmap is still null here, which clears any picture left in a
        // recycled row.
        holder.imageItem.setImageBitmap(bitmap);
        return row;
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class RecordHolder {
        ImageView imageItem;
        TextView text;
    	View separator;
    }
}
