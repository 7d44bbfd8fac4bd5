/*
 * Runs an editor for one clock face stored under clockpath plus clockname. A side menu lists one
 * row per layer read from the face's face.ini, between a fixed "info" row and trailing "ReOrder"
 * and "AddItem" rows. Tapping a row stores its type in currenttab and swaps the content fragment
 * to match. Fragments report back through local broadcasts on the "ClockGeneratorActivity" action,
 * which add text or image layers, switch tabs or take screenshots. All these paths share the
 * static clock and gridArray and the currenttab and indextab fields, and they need onCreate to
 * have run first.
 */
package com.ralnerel.swapps.link.Adapters;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemClockGeneratorIndex;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shared.ui.actionscontentview.ActionsContentView;

/**
 * Every path picks its content fragment from currenttab: "AddItem", "info" and "Save" each have
 * their own fragment, and any other value goes to ClockGeneratorFragment2 together with indextab,
 * the position of the row last tapped.
 */
public class ClockGeneratorActivity extends FragmentActivity {
    /**
     * A key for storing the tag of the content fragment.
     */
    private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
    /**
     * A key for storing the URI, displayed in the content area.
     */
    private static final String STATE_URI = "state:uri";
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    /**
     * {@link shared.ui.actionscontentview.ActionsContentView} widget (which is a {@link android.view.ViewGroup}).
     */
    private ActionsContentView viewActionsContentView;
    /**
     * Both are assigned in onCreate: context is the base context and ctx is the activity itself,
     * and the helpers, the listeners and the receiver all use context.
     */
    static Context context;
    static Context ctx;
    String targetlist;
    /**
     * getGridArray loads this from face.ini, and newText and createNewImageLayer append layers to
     * it, so getGridArray must have run before either of them.
     */
    static Clock2 clock;
    public static final int PickImageId = 1000;

    /**
     * These defaults are overwritten in onCreate from the launching intent's extras.
     */
    static String clockname = "newclock";
    static String clockpath = "swapplink/faces/";
    ATheme atheme = null;
    /**
     * The adapter is built on this same list, and getGridArray clears and refills it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    static ArrayList<ItemClockGeneratorIndex> gridArray = new ArrayList<ItemClockGeneratorIndex>();
    CustomGridViewAdapterClockGeneratorIndex customGridAdapter;
    String indextab;
    String itemname;
    /**
     * Starting at "AddItem" makes the first updateContent in onCreate show ClockAddItemFragment.
     */
    String currenttab = "AddItem";
    String fragments = "";
    Boolean clockGeneratorFragment2exist = false;
    private float mHour;
    private float mMinutes;
    private float mSecond;
    /**
     * updateFragment appends each fragment it shows, and click removes the newest one before
     * building the next.
     */
    List<Fragment> myFragList = new ArrayList<Fragment>();
    private String islogenabled = "";

    /**
     * updateContent stores whatever URI it receives here, but the choice of fragment never depends
     * on it.
     */
    private Uri currentUri = NotificationListFragment.ABOUT_URI;
    private String currentContentFragmentTag = null;
    /**
     * Receives the local broadcasts sent to this activity and switches the content accordingly.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast must carry a "Message" extra; if it is missing, message is null
                // and the first equals call throws.
                String message = intent.getStringExtra("Message");
                Log.d("BroadcastReceiver ClockSetupActivity", "Got message: " + message);
                if (message.equals("newbitmap")) {
                    newBitmap();
                }
                else if (message.equals("newtext")) {
                    newText();
                }
                else if (message.equals("resetclock")) {
                    resetclock();
                }
                else if (message.equals("colorchoice")) {
                    // This logs the previous itemname, because the new one is read from the intent
                    // only on the next lines.
                    H.MyLog(context, islogenabled, "itemname", itemname);
                    currenttab = "colorchoice";
                    // With currenttab set to "colorchoice", updateContent falls through to
                    // ClockGeneratorFragment2, which gets the tab name; the font branch below
                    // works the same way.
                    itemname = intent.getStringExtra("itemname");
                    updateContent(currentUri);
                }
                else if (message.equals("fontchoice")) {
                    currenttab = "fontchoice";
                    itemname = intent.getStringExtra("itemname");
                    updateContent(currentUri);
                } else if (message.equals("backfromcolorchoice")) {
                    // Every "back" message and "takescreenshot" rebuild ClockGeneratorFragment2
                    // with the "Clock" tab.
                    currenttab = "Clock";
                    updateContent(currentUri);
                }
                else if (message.equals("backfromclockchoice")) {
                    currenttab = "Clock";
                    updateContent(currentUri);
                } else if (message.equals("takescreenshot")) {
                    currenttab = "Clock";
                    updateContent(currentUri);
                }
                else if (message.equals("savescreenshot")) {
                    // Captures the whole content area through its drawing cache and saves it under
                    // the file name stored in the "screenshotfilename" preference, then shows the
                    // Save tab.
                    View v1 = findViewById(android.R.id.content);
                    v1.setDrawingCacheEnabled(true);
                    Bitmap myBitmap = v1.getDrawingCache();
                    H.saveImageToInternalStorage(context, myBitmap, H.ReadString(context, "screenshotfilename", ""));
                    // The cache is turned off only after saving, because myBitmap belongs to the
                    // view's cache.
                    v1.setDrawingCacheEnabled(false);

                    currenttab = "Save";
                    updateContent(currentUri);
                }
                else if (message.equals("backfromscreenshot")) {
                    currenttab = "Save";
                    updateContent(currentUri);
                }
                else if (message.equals("backfromrestoredSaved")) {
                    currenttab = "Clock";
                    updateContent(currentUri);
                }
                else if (message.equals("refreshlist")) {
                    // Reloads the layers from disk so that changes another screen has saved show
                    // up in the menu.
                    getGridArray();
                    customGridAdapter.notifyDataSetChanged();
                }


        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = getBaseContext();
        ctx = this;
        atheme = H.getTheme(context);
        islogenabled = H.checkisLogisEnbaled(context, "ClockGeneratorActivity");

        setContentView(R.layout.notifwithlateralmenu);
        // The launching intent must carry both "clockname" and "clockpath". The path is cut to
        // start at "swapplink/", so "/sdcard/x/swapplink/faces/" becomes "swapplink/faces/", and
        // it stays whole if the marker is absent.
        Bundle bu = getIntent().getExtras();
        clockname = bu.getString("clockname");
        clockpath = bu.getString("clockpath");
        int pos = clockpath.indexOf("swapplink/");
        if (pos != -1)
            clockpath = clockpath.substring(pos);
        // The name and the trimmed path are also kept in preferences under "clockgeneratorname"
        // and "clockgeneratorpath".
        H.SaveString(context, "clockgeneratorname", clockname);
        H.SaveString(context, "clockgeneratorpath", clockpath);

        viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
        viewActionsContentView.setSwipingType(1);
        // The list is filled before the adapter is built, so the menu is complete at its first
        // draw.
        getGridArray();
        customGridAdapter = new CustomGridViewAdapterClockGeneratorIndex(this, R.layout.row_grid_clocksetupindex, gridArray);

        ListView viewActionsList = (ListView)findViewById(R.id.actions);
        viewActionsList.setBackgroundColor(atheme.getColor(context, "appnotification1"));
        viewActionsList.setAdapter(customGridAdapter);

        viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                H.MyLog(context, islogenabled, "NotifActivity onItemClick", position);
                H.Vibrate(context, 50);
                // The row position becomes indextab, which updateContent later uses as the
                // fragment tag and which ClockGeneratorFragment2 receives.
                indextab = String.valueOf(position);
                // The row's type becomes the tab: "info" for row 0, a layer type for the middle
                // rows, or "ReOrder" or "AddItem" at the end.
                currenttab = gridArray.get(position).gettype();
                click(String.valueOf(currenttab));
                viewActionsContentView.showContent();

            }
            });

        viewActionsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    H.MyLog(context, islogenabled, "NotifActivity onlongItemClick", position);
                    H.Vibrate(context, 50);
                    // Returning true marks the long press as handled, so no normal click follows
                    // it.
                    return true;
                }
        });
        viewActionsContentView.showContent();
        // The first content shown is the AddItem fragment, because currenttab starts as "AddItem".
        updateContent(currentUri);
        // The receiver is registered only after the first content is shown, and onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("ClockGeneratorActivity"));

    }

    private void resetclock() {
        // This works on the clock named by the "MainClock" preference, not on the face being
        // edited; the local clock hides the static field.
        String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
        Clock clock = H.getClockFromXml(context, path + "theme.xml");
        new ArrayList<>();

        for (ClockSetupItem el : clock.getClockSetupItemList())
        {
            // Each setup item's saved value is cleared under a key built from the clock name and
            // the item, e.g. clock "retro", type "color", name "hand" gives
            // "retrosetupitemcolor;hand".
            String itemname = clock.getname() + "setupitem" + el.gettype() + ";" + el.getname();
            H.SaveString(context, itemname, "");
        }
    }

    private void newBitmap() {
        // The picker's result comes back to onActivityResult with request code 6384. If no app can
        // handle the chooser, the exception is swallowed and nothing happens.
        Intent target = FileUtils.createGetContentIntent();

        Intent intent = Intent.createChooser(target, getString(R.string.selectbitmap));

        try{
            startActivityForResult(intent, 6384);
        } catch (ActivityNotFoundException e){

        }


    }
    private void newText() {
        List<ClockLayer> ClockLayerList = new ArrayList<ClockLayer>();
        if (clock.getClockLayerList() != null)
            ClockLayerList = clock.getClockLayerList();
        // The new text layer's id is the layer count plus one, so with 3 layers it gets id 4.
        ClockLayer layer = new ClockLayer(context, "text");
        int size = 1;
        if (ClockLayerList != null)
            size=ClockLayerList.size() + 1;
        layer.setid(size);
        ClockLayerList.add(layer);
        clock.setClockLayerList(ClockLayerList);
        // After the save, getGridArray reads face.ini again, which replaces clock with the stored
        // version and rebuilds the menu rows.
        H.saveClocktoJson(clock, clockpath + clockname);
        getGridArray();
        customGridAdapter.notifyDataSetChanged();
        updateContent(currentUri);
    }

    /**
     * Toggles between the actions list and the content.
     *
     * @param view the view clicked.
     */
    public void onActionsButtonClick(View view) {
        // Shows whichever pane is hidden: the content when the actions list is open, the list
        // otherwise.
        if (viewActionsContentView.isActionsShown()) {
            viewActionsContentView.showContent();

        } else {
            viewActionsContentView.showActions();
        }
    }

    public void onSourceCodeClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the sources_link string with ACTION_VIEW; if no app can view it, startActivity
        // throws.
        i.setData(Uri.parse(getString(R.string.sources_link)));
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Writes "clocksetup" to the "currentactivity" preference each time the screen resumes.
        H.SaveString(context, "currentactivity", "clocksetup");
        // The list and content are rebuilt only when "notificationlistchanged" is set;
        // updateContent clears that flag again.
        if (H.ReadBoolean(context, "notificationlistchanged", false)) {
            getGridArray();
            customGridAdapter.notifyDataSetChanged();
            updateContent(currentUri);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }


    private void getGridArray() {
        // Layers [image, text] give the rows info, image, text, ReOrder, AddItem. The image row
        // carries the images folder and the layer hash, and the text row carries the text and
        // "fontpath|#RRGGBB".
        clock = H.getClock2fromJson(context, clockpath  + clockname + "/face.ini");
        gridArray.clear();
        List<ClockLayer> ClockLayerList = new ArrayList<ClockLayer>();
        if (clock.getClockLayerList() != null)
            ClockLayerList = clock.getClockLayerList();
        String data1 = "";
        String data2 = "";
        H.MyLog(context, islogenabled, "ClockLayerList.size()", ClockLayerList.size());
        ItemClockGeneratorIndex item = new ItemClockGeneratorIndex("info", "", "");
        gridArray.add(item);
        for (ClockLayer el : ClockLayerList) {
            // Layers typed "info" are skipped because the fixed info row at the top already stands
            // for them.
            if (!el.gettype().equals("info")) {
                if (el.gettype().equals("image")) {
                    data1 = clockpath + clockname + "/images";
                    data2 = el.gethash();
                } else if (el.gettype().equals("text")){
                    data1 = el.gettext();
                    data2 = H.getTypefaceFilePath(context, el.getfont_family(), el.isbold(),
                            el.isitalic()) + "|" + String.format("#%06X", 0xFFFFFF & el.getcolor());
                }
                    ItemClockGeneratorIndex item1 = new ItemClockGeneratorIndex(el.gettype(), data1, data2);
                gridArray.add(item1);
            }
        }
        // ReOrder appears whenever the face has any layer at all, including "info" layers that
        // produced no row.
        if (ClockLayerList.size() > 0) {
            ItemClockGeneratorIndex item1 = new ItemClockGeneratorIndex("ReOrder", "updown", "");
            gridArray.add(item1);
        }

        ItemClockGeneratorIndex item1 = new ItemClockGeneratorIndex("AddItem", "plus", "");
        gridArray.add(item1);

    }


    public void updateFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        // This uses the same tab-to-fragment mapping as updateContent, but it always replaces the
        // content, tracks the fragment in myFragList and rebuilds the menu afterwards.
        if (currenttab.equals("AddItem")) {
            fragment = ClockAddItemFragment.create();
        } else if (currenttab.equals("info")) {
            fragment = ClockGeneratorInfoFragment.create(clockpath + clockname);
        }
        else if (currenttab.equals("Save")) {
            fragment = ClockGeneratorSaveFragment.create(clockpath + clockname);
        } else {
            ClockGeneratorFragment2 fragment2 = new ClockGeneratorFragment2();
            fragment = ClockGeneratorFragment2.create(indextab, clockpath + clockname,  currenttab);
        }

        H.MyLog(context, islogenabled, "updateFragment", "updateFragment");
        myFragList.add(fragment);
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
        getGridArray();
        customGridAdapter.notifyDataSetChanged();
        }
    /**
     * It shows the current data in the main content container.
     *
     * @param uri the {@link android.net.Uri} of the content
     */
    public void updateContent(Uri uri) {

        // Committing after the activity's state has been saved throws IllegalStateException; it is
        // only logged, and the old content stays.
        try {
            Boolean unique = false;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            H.MyLog(getBaseContext(), islogenabled, "updateContent", currenttab);
            Fragment fragment;

            if (currenttab.equals("AddItem")) {
                fragment = ClockAddItemFragment.create();
            } else if (currenttab.equals("info")) {
                fragment = ClockGeneratorInfoFragment.create(clockpath + clockname);
            }
            else if (currenttab.equals("Save")) {
                fragment = ClockGeneratorSaveFragment.create(clockpath + clockname);
            } else {
                if (clockGeneratorFragment2exist) {
                    fragment = ClockGeneratorFragment2.create(indextab, clockpath + clockname, currenttab);
                } else {

                    fragment = ClockGeneratorFragment2.create(indextab, clockpath + clockname, currenttab);
                    clockGeneratorFragment2exist = true;
                }
            }
            String tag = NotificationListFragment.TAG;

            if (fragment.isAdded() | unique) {
                H.MyLog(context, islogenabled, "isAdded", "isAdded");
            tr.show(fragment);
        } else {
                H.MyLog(context, islogenabled, "isAddedno","isAdded");
                // The fragment is tagged with indextab; before any row is tapped indextab is null,
                // and the tag becomes "null".
                tr.replace(R.id.content, fragment,String.valueOf(indextab));
        }


        tr.commit();

        // Update state (and also save it).
        currentUri = uri;
        currentContentFragmentTag = tag;
        // Clearing the flag stops onResume from rebuilding again until someone sets it once more.
        H.SaveBoolean(context, "notificationlistchanged", false);
        } catch(IllegalStateException e) {
            Log.e("updateContent", "IllegalStateException error info", e);
        }
    }

    private void showFragment(int position) {
        // Only position 0 does anything, and it brings the content pane forward.
        switch (position) {
            case 0: {
                NotificationListFragment fragment = new NotificationListFragment();


                viewActionsContentView.showContent();
                break;
            }
        default:break;}
    }
    private void createNewImageLayer(String path) {
        // If the file cannot be decoded, decodeFile returns null and, at the latest, b.getWidth
        // throws; the catch in onActivityResult logs that.
        Bitmap b = BitmapFactory.decodeFile(path);
        List<ClockLayer> ClockLayerList = new ArrayList<ClockLayer>();
        if (clock.getClockLayerList() != null)
            ClockLayerList = clock.getClockLayerList();

        Boolean numok = true;
        String imagename = "";
        // Pick a random image name not used by any existing layer
        while (numok) {

            // Names take the form "swapimage" plus 0 to 999999998, and a new number is drawn while
            // any existing layer's hash already uses the name.
            Random rand = new Random();
            int randomValue = rand.nextInt(999999999);
            imagename = "swapimage" + String.valueOf(randomValue);
            numok = false;
            for (ClockLayer el : ClockLayerList) {

                if (el.gethash() != null) {
                    if (el.gethash().equals(imagename)) {
                        numok = true;
                    }
                }
            }
        }
        H.MyLog(context, islogenabled, imagename, clockpath + clockname);
        // The bitmap is stored in the face's images folder under the same name as the layer hash,
        // which is how getGridArray's image rows find it.
        H.saveBitmaptoPath(context, b, imagename, clockpath + clockname + "/images");
        ClockLayer layer = new ClockLayer(context, "image");

        layer.sethash(imagename);
        float width = b.getWidth();
        float height = b.getHeight();
        float ratio = width / height;
        // Scale large images so that the shorter side becomes 320
        if (height > 320 & width > 320) {
            if (width > height) {
                height = 320;
                width = 320 * ratio;
            } else {
                width = 320;
                height = 320 / ratio;
            }
        }

        layer.setheight(String.valueOf((int) height));
        layer.setwidth(String.valueOf((int) width));
        int size = 1;
        if (ClockLayerList != null)
            size=ClockLayerList.size() + 1;
        layer.setid(size);
        ClockLayerList.add(layer);
        clock.setClockLayerList(ClockLayerList);
        H.saveClocktoJson(clock, clockpath + clockname);
        getGridArray();
        customGridAdapter.notifyDataSetChanged();
        updateContent(currentUri);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        H.MyLog(context, islogenabled, "resultCode", resultCode);

        switch (requestCode) {

            // 6384 is the request code used by newBitmap.
            case 6384: {
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    if (data != null) {
                        H.MyLog(context, islogenabled, "RESULT_OK", "RESULT_OK");
                        Uri uri = data.getData();
                        Log.i("tag", "Uri = " + uri.toString());
                        try {
                            // Get the file path from the URI
                            final String path = FileUtils.getPath(this, uri);
                            createNewImageLayer(path);

                            Toast.makeText(context,
                                    "File Selected: " + path, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.e("FileSelectorTestActivity", "File select error", e);
                        }
                    }


                }
                break;
            }

        }
        // super receives every result, including request codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void longclick(String app) {
        if (app.equals("Clock")) {
        }
    }
    /**
     * "Open2" and "ReOrder" start other activities; every other value becomes the tab shown in the
     * content pane.
     */
    public void click(String app) {
        if (app.equals("Open2")) {
            Intent i = new Intent(context, ClocksList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }  else if (app.equals("ReOrder")) {
            // The reorder screen gets the face's folder as "path". It is started from the base
            // context, which is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
            Intent i = new Intent(context, ClockGeneratorOrderActivity.class);
            i.putExtra("path", clockpath + clockname);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);


        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The guard skips removal when no fragment has been tracked yet.
            if (myFragList.size() - 1 >= 0) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment Frag = myFragList.get(myFragList.size() - 1);
                fragmentTransaction.remove(Frag);
                myFragList.remove(Frag);
                fragmentTransaction.commit();
            }

            // A null name with POP_BACK_STACK_INCLUSIVE asks to pop every back stack entry; the
            // pop runs asynchronously, after the new fragment is queued.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            currenttab = app;
            updateFragment();
        }
    }
}
