/*
 * Lists ItemApp entries, each with an icon, a name and checkboxes, in one of two modes chosen by
 * Action. In "Conf" mode, checkBox1 toggles enabled and checkBox2 toggles the popup, and each
 * change is saved at once through H.updateApptoNotifyfromList. In any other mode only checkBox1 is
 * used: checking adds the app to the notify list and unchecking removes it. Listeners are attached
 * once at inflation and find their item through the checkbox tag, which getView resets on every
 * bind. A recycled row therefore edits the item it is currently showing.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemApp;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterApps extends ArrayAdapter<ItemApp> {
    private String TAG = getClass().getSimpleName();
    Context context;
    int layoutResourceId;
    List<ItemApp> data = new ArrayList<ItemApp>();
    private String Action;
    private String islogenabled="";
    private ATheme atheme;

    public CustomListViewAdapterApps(Context context, int layoutResourceId, List<ItemApp> data, String Action) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.Action=Action;
        // The log flag and the theme are read once here and shared by every row and listener.
        islogenabled=H.checkisLogisEnbaled(context, "CustomListViewAdapterApps");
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
            holder.appname = (TextView) row.findViewById(R.id.appname);
            holder.icone = (ImageView) row.findViewById(R.id.icone);
            holder.appname.setTypeface(atheme.getFont(context, "appslisttext"));
            holder.appname.setTextColor(atheme.getFontColor(context, "appslisttext"));
            holder.checkBox1=(CheckBox) row.findViewById(R.id.checkBox1);
            // The mode is fixed at construction. checkBox2 is looked up and wired only in "Conf"
            // mode and stays null otherwise, so the bind code below touches it only under the same
            // check.
            if (Action.equals("Conf")) {
                holder.checkBox1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The tag holds the ItemApp most recently bound to this row, not the item
                        // the row was created for.
                        ItemApp item = (ItemApp) cb.getTag();
                        H.MyLog(context, islogenabled, "cb gettag", item.getName());
                        // The item is updated in memory first, so the list data matches the
                        // checkbox before the change is saved.
                        item.setEnabled(cb.isChecked());
                        H.updateApptoNotifyfromList(context, item);
                    }
                });
                holder.checkBox2=(CheckBox) row.findViewById(R.id.checkBox2);
                holder.checkBox2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        ItemApp item = (ItemApp) cb.getTag();
                        H.MyLog(context, islogenabled, "cb gettag", item.getName());
                        item.setPopupEnabled(cb.isChecked());
                        H.updateApptoNotifyfromList(context, item);
                    }
                });
            }
            else {
                holder.checkBox1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        ItemApp item = (ItemApp) cb.getTag();
                        H.MyLog(context, islogenabled, "cb gettag", item.getName());
                        item.setEnabled(cb.isChecked());
                        // Outside "Conf" mode the checkbox state decides list membership: a
                        // checked box adds the app and an unchecked box removes it.
                        if (cb.isChecked())
                            H.addApptoNotifytoList(context, item);
                        else
                            H.removeApptoNotifyfromList(context, item);
                    }
                });
            }
            row.setTag(holder);

        } else {
            holder = (RecordHolder) row.getTag();
        }

        ItemApp item = data.get(position);

            // The "Add" entry takes the theme's "add" icon; every row, recycled or not, shows its
            // own name and checks its own item.
            if (item.getName().equals("Add")){

                Bitmap bitmap = H.getDrawableFromTheme(context, "add");
                holder.icone.setImageBitmap(bitmap);
            }
            else {
                // Ordinary entries look up their icon by package name through
                // H.GetIconFromPackageOrFav.
                Bitmap bitmap= H.GetIconFromPackageOrFav(context, item.getPackagename());
                holder.icone.setImageBitmap(bitmap);
            }
            holder.appname.setText(item.getName());
            // The tag is set before setChecked. setChecked does not fire the OnClickListener, so
            // restoring the state on bind does not save anything again.
            holder.checkBox1.setTag(item);
            holder.checkBox1.setChecked(item.isEnabled());
            if (Action.equals("Conf")) {
                holder.checkBox2.setTag(item);
                holder.checkBox2.setChecked(item.isPopupEnabled());
            }

        return row;

    }

    /**
     * Caches the row's views. checkBox2 is filled only in "Conf" mode.
     */
    static class RecordHolder {
        TextView appname;
        ImageView icone;
        CheckBox checkBox1;
        CheckBox checkBox2;

    }
}
