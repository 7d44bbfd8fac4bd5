/*
 * Shows a grid of the item types that can be added to a watch face and forwards the user's choice.
 * onCreateView inflates the layout and stores the Activity as context; onActivityCreated then
 * fills the grid from the clockitems string array. A click on "image", "text" or "texture" sends a
 * matching message by broadcast to ClockGeneratorActivity, which adds the item. Any other entry
 * and every long press only vibrate.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of item types that can be added to a watch face.
 */
public class ClockAddItemFragment extends Fragment {
    private List<Clock> Clocklist = new ArrayList<Clock>();
    /**
     * Item names shown in the grid; the click listener reads the name at the clicked position from
     * this list.
     */
    ArrayList<String> gridArray = new ArrayList<>();
    private CustomGridViewAdapterNewClockItems mGridAdapter;
    private ATheme atheme;
    private GridView mGridView;
    static int role;
    private String islogenabled = "";
    /**
     * Set in onCreateView and used by onActivityCreated, so the fragment lifecycle order is
     * required.
     */
    Context context;
    /**
     * Static and overwritten on each call to getGridArray, so all instances share the most recent
     * array.
     */
    static String[] ClocksList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.menutel, container, false);

        mGridView = (GridView) view.findViewById(R.id.gridView3);
        final Activity a = getActivity();
        context = (Context) a;
        atheme = H.getTheme(context);


        // Set background color
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "clocklist"));

        return view;
    }


    /**
     * Takes no arguments, unlike the face list fragment; nothing is read from getArguments here.
     */
    public static ClockAddItemFragment create() {
        ClockAddItemFragment f = new ClockAddItemFragment();

        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity a = getActivity(); islogenabled = H.checkisLogisEnbaled(context, "ClockAddItemFragment");
        // The grid and listeners are set only when an Activity is attached.
        if (a != null) {
            gridArray = getGridArray();
            mGridAdapter = new CustomGridViewAdapterNewClockItems(context, R.layout.row_grid_clock, gridArray);
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onGridItemClick((GridView) parent, view, position, id);
                    String Nom = gridArray.get(position);


                    // Each known name maps to one message for ClockGeneratorActivity: "image" to
                    // "newbitmap", "text" to "newtext", "texture" to "newtexture"; other names
                    // send nothing.
                    if (Nom.equals("image")) {
                        H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "newbitmap");
                    } else if (Nom.equals("text")) {
                        H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "newtext");
                    } else if (Nom.equals("texture")) {
                        H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "newtexture");
                    }


                }

            });
            mGridView.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    onGridItemLongClick((GridView) parent, view, position, id);

                    // Returning true consumes the long press, so no click follows.
                    return true;
                }
            });
        }
    }


    public void onGridItemClick(GridView g, View v, int position, long id) {

        final Activity a = getActivity();
        H.Vibrate(context, 50);
    }

    public void onGridItemLongClick(GridView g, View v, int position, long id) {
        final Activity a = getActivity();
        H.Vibrate(context, 50);
    }


    // Builds the list of item types that can be added
    private ArrayList<String> getGridArray() {
        ArrayList<String> tempArray = new ArrayList<>();

        // The entries follow the order of the clockitems resource array.
        ClocksList = getResources().getStringArray(R.array.clockitems);
        for (int i = 0; i < ClocksList.length; i++) {
            tempArray.add(ClocksList[i]);
        }

        return tempArray;
    }


    @SuppressLint("NewApi")
    private void Launch(String titre) {

        if (titre == "soshelp") {
            String[] test = null;
            titre = test[2];
        }

        // Bluetooth
        if (titre.equals("bt")) {
            MainActivity.startBTService();
        }
    }

    private void LaunchLong(String titre) {
    }

}
