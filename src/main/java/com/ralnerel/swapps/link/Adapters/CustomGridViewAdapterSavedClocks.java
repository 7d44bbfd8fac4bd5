/*
 * Shows one image per string entry in a grid of saved clocks. Entries beginning with "clocks/" are
 * asset paths decoded into a Drawable, the literal "add" shows the theme's add icon, and every
 * other string is handed to H.getThumbnail. Each row's ImageView is cached in a RecordHolder kept
 * in the row tag, so recycled rows skip findViewById.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CustomGridViewAdapterSavedClocks extends ArrayAdapter<String> {
    private String TAG = getClass().getSimpleName();
    Context context;
    int layoutResourceId;
    ArrayList<String> data = new ArrayList<String>();
    private String islogenabled="";

    public CustomGridViewAdapterSavedClocks(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // This logs once for every row bound, whatever the log setting.
        Log.i("CustomGridViewAdapterClock", "testtt");
        context.getResources();
        String item = data.get(position);

        if (row == null) {
            // The context must be an Activity, because its layout inflater is used.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.image = (ImageView) row.findViewById(R.id.item_clock);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // An asset path is opened and decoded. If opening fails, the IOException is only logged
        // and the image is left unchanged, so a recycled row can keep the previous entry's
        // picture.
        if (item.startsWith("clocks/")) {
            // Get the file from assets folder

            InputStream is = null;
            try {
                is = context.getAssets().open(item);
                Drawable drawable = Drawable.createFromStream(is, null);
               holder.image.setImageDrawable(drawable);
            }catch (IOException ex){
                // islogenabled is never assigned in this adapter, so it keeps its empty initial
                // value.
                H.MyLog(context, islogenabled, "IOException", ex.getMessage());
            } finally {
                // The stream is closed in finally whether decoding worked or not, and a failure
                // while closing is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        else if (item.equals("add")) {
            holder.image.setImageBitmap(H.getDrawableFromTheme(context, "add"));
        }
         else {
                // Any string that is neither an asset path nor "add" is passed unchanged to
                // H.getThumbnail.
                Bitmap photo = H.getThumbnail(context, item);
                holder.image.setImageBitmap(photo);
        }



        return row;

    }

    static class RecordHolder {
        ImageView image;

    }
}
