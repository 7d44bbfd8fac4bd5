package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.HoloColorPicker;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ItemClockGeneratorConfig;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one layer of a clock face. A MyClock preview sits above a list of property rows. Local
 * broadcasts on the action "ClockGeneratorFragment2" change the layer, and each change saves the
 * whole face to JSON under path and tells ClockGeneratorActivity to refresh its list.
 */
public class ClockGeneratorFragment2 extends Fragment {
    private CustomListViewAdapterClockGeneratorValues mGridAdapter;
    private ATheme atheme;
    /**
     * Row descriptors for the property list. getGridArray rebuilds this from type, and row
     * positions follow the order in which it adds them.
     */
    List<ItemClockGeneratorConfig> gridArray = new ArrayList<ItemClockGeneratorConfig>();
    private ListView mGridView;
    Context context;
    /**
     * Target of the last broadcast this fragment acted on. onActivityResult reuses it to decide
     * which property a returned formula is written to.
     */
    String target;
    private ClockLayer clockLayer;
    /**
     * Only takescreenshot writes this field, to keep the layer index that was shown before it
     * switched the preview to all layers.
     */
    private int showlayer;
    private List<Clock> Clocklist = new ArrayList<Clock>();
    private Clock2 theclock;
    /**
     * Layer index kept as a string. It is passed to Integer.parseInt in many places, so it must
     * always hold a decimal number within the face's layer list.
     */
    private String indexlayer;
    private String path;
    private String type;
    /**
     * Row position of the last formula or font request, taken from the broadcast's index extra.
     */
    private int indexitemforformula;
    private List<ClockLayer> ClockLayerList;
    private String islogenabled = "";
    /**
     * Width-to-height ratio of the preview. It stays 1.0 unless the face's screen ratio is "1", in
     * which case onCreateView sets it to 4/3.
     */
    private float ratio = 1.0f;
    private MyClock clock;
    /**
     * All instances register for the same action, so each one first compares the stored preference
     * "indexlayeractive" with its own indexlayer. Only the fragment for the active layer reacts.
     * Branches are tested in order and the first match wins, and they switch between testing
     * target and testing value.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String currentlayer = H.ReadString(context, "indexlayeractive", "");
            if (currentlayer.equals(indexlayer)) {
                target = intent.getStringExtra("target");
                String value = intent.getStringExtra("value");
                H.MyLog(context, islogenabled, target, value);

                // Only the row's EditText changes here; the layer itself and face.ini are left as
                // they are.
                if (target.equals("refresh")) {
                    String index = intent.getStringExtra("index");
                    updateItemAtPosition(Integer.parseInt(index), value);
                } else if (target.equals("newtab")) {
                    // Rebinds this fragment to another layer, path and type, then reloads
                    // everything from face.ini.
                    indexlayer = intent.getStringExtra("indexlayer");
                    path = intent.getStringExtra("path");
                    type = intent.getStringExtra("type");
                    refreshfragment();
                } else if (value.equals("shrinkin")) {
                    String index2 = intent.getStringExtra("index");
                    updateItemAtPosition(target, Integer.parseInt(index2), value);

                } else if (value.equals("color")) {

                    // value2 holds the color as a decimal int. Masking with 0xFFFFFF drops the
                    // alpha byte so the format gives #RRGGBB, for example -65536 (0xFFFF0000)
                    // becomes 0xFF0000 and then "#FF0000".
                    String currentvalue = intent.getStringExtra("value2");
                    int color = Integer.parseInt(currentvalue);
                    color = color & 0xFFFFFF;
                    String hexColor = String.format("#%06X", color);
                    // The receiver's context need not be an Activity, and starting an activity
                    // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    Intent i2 = new Intent(context, HoloColorPicker.class);
                    i2.putExtra("parent", "ClockGeneratorActivity");
                    i2.putExtra("target", target);
                    i2.putExtra("color", hexColor);
                    i2.putExtra("itemname", path + "/layer" + indexlayer + "color");
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i2);
                } else if (target.equals("colorresult")) {
                    // The picker's answer arrives with target "colorresult"; target2 names the
                    // property to change, usually "Color", and value is the color string.
                    String target2 = intent.getStringExtra("target2");
                    H.MyLog(context, islogenabled, "target2", target2);
                    updatevalue(target2, value);
                } else if (value.equals("formula")) {
                    String currentvalue = intent.getStringExtra("value2");
                    String index2 = intent.getStringExtra("index");
                    indexitemforformula = Integer.parseInt(index2);
                    // The formula wizard gets a flag through preferences: only the Text row may
                    // take non-numeric formulas, so every other row sets numerical-only to true.
                    if (target.equals("Text")) {
                        H.SaveBoolean(context, "formulawizardnumericalonly", false);
                    } else {
                        H.SaveBoolean(context, "formulawizardnumericalonly", true);
                    }
                    H.MyLog(context, islogenabled, "indexlayer2", indexlayer);

                    Intent i = new Intent(context, ClockGeneratorFormulaMakerActivity.class);
                    i.putExtra("currentvalue", currentvalue);
                    i.putExtra("index", index2);
                    i.putExtra("target", target);
                    i.putExtra("indexlayer", indexlayer);
                    i.putExtra("path", path);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (target.equals("formularesult")) {
                    String index2 = intent.getStringExtra("index");
                    String target2 = intent.getStringExtra("target2");
                    H.MyLog(context, islogenabled, "target2", target2);
                    H.MyLog(context, islogenabled, "index", index2);
                    // The preview is reloaded from path before the row shows the returned formula.
                    clock.setClock(path);
                    updateItemAtPosition(Integer.parseInt(index2), value);
                } else if (value.equals("font")) {
                    String currentvalue = intent.getStringExtra("value2");
                    String index2 = intent.getStringExtra("index");
                    indexitemforformula = Integer.parseInt(index2);
                    H.MyLog(context, islogenabled, "indexlayer2", indexlayer);

                    Intent i = new Intent(context, ClockGeneratorFontActivity.class);
                    i.putExtra("currentvalue", currentvalue);
                    i.putExtra("index", index2);
                    i.putExtra("target", target);
                    i.putExtra("indexlayer", indexlayer);
                    i.putExtra("path", path);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (target.equals("fontresult")) {
                    // A font result is not applied to a single row. The whole layer is reread from
                    // face.ini and the list is rebuilt.
                    String index2 = intent.getStringExtra("index");
                    refreshfragment();
                } else if (target.equals("savescreenshot")) {
                    // The drawing cache is on only while the preview is captured, and the image is
                    // written as preview.png into the face's folder.
                    clock.setDrawingCacheEnabled(true);
                    Bitmap b = getBitmapFromView(clock);
                    H.saveBitmaptoPathUncoded(context, b, "preview.png", path);
                    clock.setDrawingCacheEnabled(false);
                } else {
                    // Any other broadcast is a direct edit: target is the property name and value
                    // its new value.
                    updatevalue(target, value);
                }


            }
        }
    };

    /**
     * Reads the arguments set by create and loads face.ini from path. Registers the receiver,
     * which onDestroyView unregisters. indexlayer must index an existing layer, or
     * ClockLayerList.get throws.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View result = inflater.inflate(R.layout.list_fragment_withclock2, container, false);
        mGridView = (ListView) result.findViewById(R.id.list);
        context = getActivity();
        atheme = H.getTheme(context);
        islogenabled = H.checkisLogisEnbaled(context, "ClockGeneratorFragment2");
        LinearLayout background0 = (LinearLayout) result.findViewById(R.id.background);
        background0.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        clock = (MyClock) result.findViewById(R.id.analogClock);
        indexlayer = this.getArguments().getString("indexlayer");
        H.MyLog(context, islogenabled, "indexlayer0", indexlayer);
        path = this.getArguments().getString("path");
        type = this.getArguments().getString("type");
        theclock = H.getClock2fromJson(context, path + "/face.ini");
        ClockLayerList = theclock.getClockLayerList();
        clockLayer = ClockLayerList.get(Integer.parseInt(indexlayer));
        // Screen ratio "1" means a 4:3 face
        if (theclock.getScreenRatio().equals("1"))
            ratio = (4f) / (3f);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("ClockGeneratorFragment2"));

        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept across configuration changes. A new one is built and gets its
        // layer, path and type back from the arguments bundle.
        setRetainInstance(false);
    }

    /**
     * Factory that puts all three values into the arguments bundle instead of constructor
     * parameters, so a fragment recreated by the system gets them back.
     */
    public static ClockGeneratorFragment2 create(final String indexlayer, final String path, final String type) {
        final ClockGeneratorFragment2 fragment = new ClockGeneratorFragment2();
        final Bundle args = new Bundle();
        args.putString("indexlayer", indexlayer);
        args.putString("path", path);
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        H.MyLog(context, islogenabled, "test", "test");
        // Sets the preview to show only this layer before the clock is loaded. onPause sets
        // showonlythislayer back to -1.
        H.SaveInt(context, "showonlythislayer", Integer.parseInt(indexlayer));
        H.SaveBoolean(context, "showonlyoneslayer", true);
        clock.setClock(path);

        // Tapping the preview toggles between showing only this layer and showing all of them,
        // with -1 standing for all.
        clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int showlayer = H.ReadInt(context, "showonlythislayer", -1);
                if (showlayer == -1) {
                    H.SaveInt(context, "showonlythislayer", Integer.parseInt(indexlayer));

                } else {
                    H.SaveInt(context, "showonlythislayer", -1);
                }
            }
        });
        // Preview width is 70% of the stored screen width, with 480 as the default, and height is
        // width divided by ratio. For example 480 × 0.7 = 336 wide and 336 / (4/3) = 252 high.
        float xx = ((float) (H.ReadInt(context, "screenwidth", 480) * 0.7));
        clock.getLayoutParams().width = (int) xx;
        clock.getLayoutParams().height = (int) (xx / ratio);

        // The list is built only while the fragment is attached to an activity.
        if (activity != null) {
            gridArray = getGridArray();
            mGridAdapter = new CustomListViewAdapterClockGeneratorValues(context, R.layout.row_list_clockgeneratorvalue, gridArray, path, Integer.parseInt(indexlayer), clockLayer);
            mGridView.setAdapter(mGridAdapter);

        }
    }

    /**
     * Rereads face.ini, rebuilds the row list and adapter for the current layer, then sends
     * "refreshlist" to ClockGeneratorActivity.
     */
    private void refreshfragment() {
        H.SaveInt(context, "showonlythislayer", Integer.parseInt(indexlayer));
        H.SaveBoolean(context, "showonlyoneslayer", true);
        theclock = H.getClock2fromJson(context, path + "/face.ini");
        ClockLayerList = theclock.getClockLayerList();
        clockLayer = ClockLayerList.get(Integer.parseInt(indexlayer));
        gridArray = getGridArray();
        mGridAdapter.notifyDataSetChanged();
        // A new adapter is made so the list is bound to the new gridArray object and the reloaded
        // layer.
        mGridAdapter = new CustomListViewAdapterClockGeneratorValues(context, R.layout.row_list_clockgeneratorvalue, gridArray, path, Integer.parseInt(indexlayer), clockLayer);
        mGridView.setAdapter(mGridAdapter);
        H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "refreshlist");
    }

    /**
     * Renders the view with its background into a new ARGB_8888 bitmap, or onto white if it has no
     * background. The view needs a non-zero size, because Bitmap.createBitmap throws for a width
     * or height of 0.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes one property into the layer, then always saves the whole face and broadcasts
     * "refreshlist", even when target matches no branch.
     */
    private void updatevalue(String target, String value) {

        int newvalue;
        if (target.equals("Width")) {
            float oldvalue = Float.parseFloat(clockLayer.getwidth());
            H.MyLog(context, islogenabled, "oldvalue", oldvalue);
            H.MyLog(context, islogenabled, "value", value);
            clockLayer.setwidth(value);
            // With keep-ratio on, which is the default, height is scaled by new width over old
            // width. For example width 200 → 300 gives 1.5, so height 100 becomes 150. Height is
            // parsed as an int while width is parsed as a float.
            if (H.ReadBoolean(context, "clockgeneratorkeepratio", true)) {
                float ratio = Float.parseFloat(value) / oldvalue;
                H.MyLog(context, islogenabled, "ratio", String.valueOf(ratio));
                newvalue = (int) (Integer.parseInt(clockLayer.getheight()) * ratio);

                clockLayer.setheight(String.valueOf(newvalue));
                // Flag set just before the computed value is put into the other row.
                H.SaveBoolean(context, "donotlistentotextchange", true);

                // The height row's position comes from a preference, with 1 as the default.
                updateItemAtPosition(H.ReadInt(context, "clockgeneratorheighttindex", 1), String.valueOf(newvalue));
            }

        } else if (target.equals("Height")) {

            float oldvalue = Float.parseFloat(clockLayer.getheight());
            clockLayer.setheight(value);
            // Mirror of the width case: width scales by new height over old height, cut to an int.
            if (H.ReadBoolean(context, "clockgeneratorkeepratio", true)) {
                float ratio = Float.parseFloat(value) / oldvalue;
                newvalue = (int) (Integer.parseInt(clockLayer.getwidth()) * ratio);
                H.MyLog(context, islogenabled, "newvalue", newvalue);
                clockLayer.setwidth(String.valueOf(newvalue));
                H.SaveBoolean(context, "donotlistentotextchange", true);

                updateItemAtPosition(H.ReadInt(context, "clockgeneratorwidhtindex", 1), String.valueOf(newvalue));
            }


        } else if (target.equals("X")) {
            clockLayer.setx(value);

        } else if (target.equals("Y")) {
            clockLayer.sety(value);

        } else if (target.equals("Rotation")) {
            clockLayer.setr(value);

        } else if (target.equals("Opacity")) {
            clockLayer.setopacity(value);

        } else if (target.equals("Alignment")) {
            // Alignment is stored as an int, so value must be a decimal number.
            clockLayer.setalignment(Integer.parseInt(value));

        } else if (target.equals("Text")) {
            clockLayer.settext(value);
        } else if (target.equals("Size")) {
            clockLayer.setsize(value);
        } else if (target.equals("Color")) {
            // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException
            // for other strings. The swatch row is then recolored to match.
            clockLayer.setcolor(Color.parseColor(value));
            updateItemAtPosition("Color", H.ReadInt(context, "clockgeneratorcolorindex", 1), value);

        }
        // The edited layer is put back at its index and the whole face is saved. The changed index
        // is stored in "clocklayertoupdate".
        ClockLayerList.set(Integer.parseInt(indexlayer), clockLayer);
        theclock.setClockLayerList(ClockLayerList);
        H.saveClocktoJson(theclock, path);
        H.SaveInt(context, "clocklayertoupdate", Integer.parseInt(indexlayer));
        H.SendBroadcastIntent(context, "ClockGeneratorActivity", "Message", "refreshlist");


    }

    /**
     * Keeps the current single-layer setting in showlayer, switches the preview to all layers, and
     * raises the screenshot flag.
     */
    private void takescreenshot() {
        showlayer = H.ReadInt(context, "showonlythislayer", -1);
        H.SaveInt(context, "showonlythislayer", -1);
        H.SaveBoolean(context, "takefacescreenshot", true);
    }

    /**
     * ListView only has child views for visible rows, so the adapter position is made relative to
     * the first visible one. Rows that are off screen give null and are skipped.
     */
    private void updateItemAtPosition(int position, String value) {
        View v = mGridView.getChildAt(position -
                mGridView.getFirstVisiblePosition());


        if (v == null) {
            return;
        }
        EditText someText = (EditText) v.findViewById(R.id.texte);
        someText.setText(value);

    }

    /**
     * For Color the row's swatch background is set. For other targets the EditText gets a preset
     * when value is "shrinkin", and otherwise keeps "100".
     */
    private void updateItemAtPosition(String target, int position, String value) {
        String newvalue = "100";
        View v = mGridView.getChildAt(position -
                mGridView.getFirstVisiblePosition());


        if (v == null) {
            return;
        }


        if (target.equals("Color")) {
            TextView someText = (TextView) v.findViewById(R.id.color);
            someText.setBackgroundColor(Color.parseColor(value));
        } else {
            EditText someText = (EditText) v.findViewById(R.id.texte);
            if (value.equals("shrinkin")) {

                if (target.equals("Width")) {
                    // Presets at ratio 4/3: width 320, height 240, X 160 and Y 120, which puts the
                    // layer in the middle of a 320-wide face.
                    newvalue = String.valueOf(320);
                } else if (target.equals("Height")) {
                    newvalue = String.valueOf((int) (320 / ratio));
                } else if (target.equals("X")) {
                    newvalue = String.valueOf(160);
                } else if (target.equals("Y")) {
                    newvalue = String.valueOf((int) (320 / ratio) / 2);
                } else if (target.equals("Rotation")) {
                    // Rotation steps by 90 and wraps only above 360. For example 300 → 390 → 30,
                    // while 270 → 360 stays 360.
                    int thevalue = Integer.parseInt(clockLayer.getr()) + 90;
                    if (thevalue > 360) thevalue = thevalue - 360;
                    newvalue = String.valueOf(thevalue);
                } else if (target.equals("Opacity")) {
                    newvalue = "100";
                }
            } else if (value.equals("shrinkout")) {

            }

            someText.setText(newvalue);

        }
    }

    /**
     * A click only gives a 50 ms vibration.
     */
    public void onGridItemClick(final GridView g, final View v, final int position, final long id) {

        final Activity activity = getActivity();
        H.Vibrate(context, 50);


    }

    /**
     * A long click also only gives a 50 ms vibration.
     */
    public void onGridItemLongClick(final GridView g, final View v, final int position, final long id) {

        final Activity activity = getActivity();
        H.Vibrate(context, 50);


    }


    /**
     * Each entry pairs a widget kind with the layer type and a property name. The names are the
     * targets that updatevalue and the receiver handle. An image layer gets 8 rows, a text layer
     * 9, and any other type an empty list.
     */
    private List<ItemClockGeneratorConfig> getGridArray() {
        final List<ItemClockGeneratorConfig> result = new ArrayList<>();

        if (type.equals("image")) {
            ItemClockGeneratorConfig SetupItem1 = new ItemClockGeneratorConfig("plusmoins", type, "Width");
            result.add(SetupItem1);
            ItemClockGeneratorConfig SetupItem1bis = new ItemClockGeneratorConfig("plusmoins", type, "Height");
            result.add(SetupItem1bis);
            ItemClockGeneratorConfig SetupItemCheckRatio = new ItemClockGeneratorConfig("checkbox", type, "keepratio");
            result.add(SetupItemCheckRatio);
            ItemClockGeneratorConfig SetupItem3 = new ItemClockGeneratorConfig("plusmoins", type, "X");
            result.add(SetupItem3);
            ItemClockGeneratorConfig SetupItem4 = new ItemClockGeneratorConfig("plusmoins", type, "Y");
            result.add(SetupItem4);

            ItemClockGeneratorConfig SetupItem6 = new ItemClockGeneratorConfig("plusmoins", type, "Rotation");
            result.add(SetupItem6);
            ItemClockGeneratorConfig SetupItem7 = new ItemClockGeneratorConfig("plusmoins", type, "Opacity");
            result.add(SetupItem7);
            ItemClockGeneratorConfig SetupItem8 = new ItemClockGeneratorConfig("spinner", type, "Alignment");
            result.add(SetupItem8);

        } else if (type.equals("text")) {
            ItemClockGeneratorConfig SetupItem1 = new ItemClockGeneratorConfig("text", type, "Text");
            result.add(SetupItem1);
            ItemClockGeneratorConfig SetupItem2 = new ItemClockGeneratorConfig("textcenter", type, "Alignment");
            result.add(SetupItem2);
            ItemClockGeneratorConfig SetupItem2bis = new ItemClockGeneratorConfig("font", type, "Font");
            result.add(SetupItem2bis);
            ItemClockGeneratorConfig SetupItem3 = new ItemClockGeneratorConfig("plusmoins", type, "Size");
            result.add(SetupItem3);
            ItemClockGeneratorConfig SetupItem3bis = new ItemClockGeneratorConfig("plusmoins", type, "X");
            result.add(SetupItem3bis);
            ItemClockGeneratorConfig SetupItem4 = new ItemClockGeneratorConfig("plusmoins", type, "Y");
            result.add(SetupItem4);

            ItemClockGeneratorConfig SetupItem6 = new ItemClockGeneratorConfig("plusmoins", type, "Rotation");
            result.add(SetupItem6);
            ItemClockGeneratorConfig SetupItem7 = new ItemClockGeneratorConfig("plusmoins", type, "Opacity");
            result.add(SetupItem7);
            ItemClockGeneratorConfig SetupItem8 = new ItemClockGeneratorConfig("color", type, "Color");
            result.add(SetupItem8);

        }


        return result;
    }


    @SuppressLint("NewApi")
    private void Launch(String titre) {

        String[] test = null;
        if (titre == "soshelp")
            titre = test[2];

        // The title "bt" starts the Bluetooth service through MainActivity.
        if (titre.equals("bt")) {
            MainActivity.startBTService();
        }

    }

    private void LaunchLong(String titre) {

    }

    /**
     * On leaving, the preview goes back to all layers and a face screenshot is requested through
     * the same preferences that takescreenshot uses, with the countdown set to 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        H.SaveInt(context, "showonlythislayer", -1);
        H.SaveInt(context, "screenshotcountdown", 1);
        H.SaveBoolean(context, "takefacescreenshot", true);


        H.MyLog(context, islogenabled, "onPause", "onPause");

    }


    /**
     * Unregisters here as the pair of the registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Request code 2 carries a formula, which goes through updatevalue under the last target
     * received by broadcast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 2) {
                String formula = data.getStringExtra("formula");
                updatevalue(target, formula);
            }
        }

    }
}
