/*
 * Shows a grid of clock themes and records the one the user taps. onCreateView inflates the layout
 * and sets the theme colour, and onActivityCreated builds the grid from the R.array.clocks
 * resource, loading each entry's theme XML to find its sample image. A tap saves the chosen entry
 * under "MainClock" and broadcasts "backfromclockchoice" to the clock setup screen. The context
 * field is set in onCreateView and the static ClocksList in getGridArray, and both are read later
 * by the listeners, so the fragment lifecycle order matters. Launch and LaunchLong map menu
 * keywords to actions and help splashes, and getBitmap decodes resources with falling resolution.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnerel.swapps.link.Bluetooth.BluetoothChatService;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.DeviceAdminSample;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ItemClock;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.MediaControl;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.SettingsActivity;
import com.ralnerel.swapps.link.purchase.Donate;

import java.util.ArrayList;
import java.util.List;

public class ClockListFragment  extends Fragment {



    /**
     * Set from getActivity() in onCreateView and used by every later method, so none of them can
     * run before the view is created.
     */
    Context context;

    private ATheme atheme = null;

    static int role;
    /**
     * Filled in step with ClocksList by getGridArray, one parsed Clock per entry, in the same
     * order.
     */
    private List<Clock> Clocklist = new ArrayList<Clock>();


    private CustomGridViewAdapterClocks mGridAdapter;

    private GridView mGridView;



    /**
     * Grid items in the same order as ClocksList, so a grid position is also an index into
     * ClocksList.
     */
    ArrayList<ItemClock> gridArray = new ArrayList<ItemClock>();

    /**
     * Log flag for the "MainGridFragment" tag, passed to each H.MyLog call; it must be read before
     * getGridArray runs.
     */
    private String islogenabled = "";

    /**
     * Static, so it is shared by all instances and holds whatever the last getGridArray call
     * loaded; the click listener indexes it by grid position.
     */
    static String[] ClocksList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menutel, container, false);



        mGridView = (GridView) view.findViewById(R.id.gridView3);

        context = getActivity();

        atheme = H.getTheme(context);

        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);

        // The background colour comes from the current theme's "clocklist" entry.
        background.setBackgroundColor(atheme.getColor(context, "clocklist"));

        return view;

    }

    /**
     * Factory with no arguments; the fragment needs no bundle because all its data comes from
     * resources and saved preferences.
     */
    public static ClockListFragment create() {
        ClockListFragment fragment = new ClockListFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Read before getGridArray is called below, because that method logs through this flag.
        islogenabled = H.checkisLogisEnbaled(context, "MainGridFragment");

        String devicetype = H.ReadString(activity, "devicetype", "-1");
        // The default "-1" parses to -1 when nothing is saved; a stored value that is not a whole
        // number throws NumberFormatException here.
        role = Integer.parseInt(devicetype);

        if (activity != null) {

            // Building the array also fills ClocksList and Clocklist, which the click listener
            // below depends on.
            gridArray = getGridArray();


            mGridAdapter = new CustomGridViewAdapterClocks(context, R.layout.row_grid_clock, gridArray);
            mGridView.setAdapter(mGridAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Vibration comes first, then the path is saved, then the broadcast is sent,
                    // so a receiver that reads "MainClock" on the broadcast sees the new value.
                    onGridItemClick((GridView) parent, view, position, id);

                    // Works only because gridArray was built in ClocksList order; for example,
                    // position 0 maps to the first entry of R.array.clocks.
                    String clockref = ClocksList[position];

                    H.SaveString(context, "MainClock", clockref);

                    H.SendBroadcastIntent(context, "ClockSetupActivity", "Message", "backfromclockchoice");

                }
            });


            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    onGridItemLongClick((GridView) parent, view, position, id);
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });


        }
    }

    /**
     * Gives tactile feedback only; the real work for a tap is in the listener above.
     */
    public void onGridItemClick(GridView g, View v, int position, long id) {
        getActivity();
        H.Vibrate(context, 50);
    }

    /**
     * The long press also only vibrates, with the same strength as a tap.
     */
    public void onGridItemLongClick(GridView g, View v, int position, long id) {
        getActivity();
        H.Vibrate(context, 50);
    }
    //builds the grid items from the clocks listed in R.array.clocks
    private ArrayList<ItemClock> getGridArray() {
        ArrayList<ItemClock> tempArray = new ArrayList<ItemClock>();


        getResources().getStringArray(R.array.icons);
        ClocksList = getResources().getStringArray(R.array.clocks);


        for (int i = 0; i < ClocksList.length; i++) {

            H.MyLog(context, islogenabled, "ClocksList0", ClocksList[i]);

            // Each entry is a folder prefix, so the theme file is found by appending "theme.xml";
            // for "clocks/retrosmarthiresosd/" this loads "clocks/retrosmarthiresosd/theme.xml".
            Clock clock = H.getClockFromXml(context, ClocksList[i]+"theme.xml");

            Clocklist.add(clock);

            H.MyLog(context, islogenabled, "ClocksList", ClocksList[i] + clock.getsample() + ".png");
            // The grid image path is the entry, the clock's sample name and ".png"; if getsample()
            // returned "sample", the path would be "clocks/retrosmarthiresosd/sample.png". The
            // other two fields are left empty.
            tempArray.add(new ItemClock(ClocksList[i] + clock.getsample() + ".png", "", ""));
        }

        return tempArray;
    }

    @SuppressLint("NewApi")
    private void Launch(String titre) {

        if (titre == "soshelp") {

                // Deliberate crash, only useful for debugging
                String test[] = null;
                Object o = test[2];

        }

        if (titre.equals("bt")) {
            MainActivity.startBTService();
        }

        if (titre.equals("settings")) {
            // The settings keyword opens DeviceAdminSample with an empty password and
            // "setpassword" set to "no". The flag is needed because the start goes through a
            // context rather than through this fragment.
            Intent i = new Intent(context, DeviceAdminSample.class);
            i.putExtra("setpassword", "no");
            i.putExtra("password", "");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if (titre.equals("Home")) {
            Intent settingsActivity = new Intent(context, SettingsActivity.class);
            startActivity(settingsActivity);
        }

        if (titre.equals("findmyphone")) {
            H.NewAction(context, "MAIN", "", "FindMyPhone");
        }

        if (titre.equals("clock")) {
            // Clearing this flag makes the clock show at startup again.
            H.SaveBoolean(context, "donotshowclockatstartup", false);
        }

        if (titre.equals("remotecall")) {
            Intent i = new Intent(context, Favoris.class);
            i.putExtra("Action", "MenuTel");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if (titre.equals("remotesms")) {
            Intent i = new Intent(context, Favoris.class);
            i.putExtra("Action", "MenuSMS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if (titre.equals("MegaPhone")) {
            H.NewAction(context, "MAIN", "", "MegaPhone");
        }


        if (titre.equals("microphone")) {
            H.NewAction(context, "MAIN", "", "microphone");
        }

        if (titre.equals("remotequicksettings")) {
            Intent i = new Intent(context, RemoteQuickSettings.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        if (titre.equals("battery")) {
            H.NewAction(context, "MAIN", "", "BatteryLevel");
        }

        if (titre.equals("lock")) {
            H.NewAction(context, "MAIN", "", "lockphone");

        }

        if (titre.equals("GetGPS")) {
            H.NewAction(context, "MAIN", "", "GetGPS");

        }


        if (titre.equals("onotepad")) {
            H.NewAction(context, "MAIN", "", "onotepad");

        }

        if (titre.equals("clipboard")) {
            H.NewAction(context, "MAIN", "", "RemoteClipBoard");


        }

        if (titre.equals("timesync")) {
            H.NewAction(context, "MAIN", "", "timesync");

        }

        if (titre.equals("calllog")) {
            // Possible only if call log has already been synchronized
            if (!H.ReadString(context, "remotemissedcalllist", "").equals("")) {
                Intent i = new Intent(context, CallList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                // Initialise call log if it has not been done yet
                H.showToastMessageLong(context, R.string.firstsynchasntbeendoneyet);
                H.SendSMStoLinked(context, "requestmissedcallsupdate");
            }
        }

        if (titre.equals("lastnotif")) {
            // The extras ask the pager for all applications, with no search text and the
            // "lastnotif" id, from the main screen.
            Intent i = new Intent(context, NotificationPagerActivity.class);
            i.putExtra("application", "allnotifs");
            i.putExtra("parent", "main");
            i.putExtra("searchtext", "");
            i.putExtra("checkbox", "0");
            i.putExtra("NotificationID", "lastnotif");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if (titre.equals("notifications")) {
            List<NotificationSWApp>listmessages=H.GetNotificationList(context);
            // The notification screen opens only when at least one stored notification exists; the
            // preference then chooses between the newer NotifActivity and the older
            // NotificationsArray screen.
            if (listmessages.size() > 0) {

                if (!H.ReadBoolean(context, "enableoldnotifmanagement", false)) {
                    Intent i = new Intent(context, NotifActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, NotificationsArray.class);
                    i.putExtra("Action", "MenuTel");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else {
                H.showToastMessageLong(context, R.string.nonotificationyet);
            }
        }



        if (titre.equals("remoterun")) {
            Intent i = new Intent(context, AppToControl.class);
            i.putExtra("Action", "List");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        if (titre.equals("play2")) {
            Intent i = new Intent(context, MediaControl.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }



        if (titre.equals("money")) {
            Intent i = new Intent(context, Donate.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if (titre.equals("photo1")) {
            H.NewAction(context, "CALL", "01.23.45.67.89", "IncomingCall");
        }

        if (titre.equals("photo2")) {

        }

        if (titre.equals("camera1")) {

        }


        if (titre.equals("camera2")) {
            H.SendSMStoLinked(context, "remoteflashoff");
        }


        if (titre.equals("photo")) {

            // Uses the clock saved by the grid tap, or the default folder when none has been
            // chosen yet.
            String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");

            Clock clock = H.getClockFromXml(context, path + "theme.xml");
            List<ClockSetupItem> listClockSetup = new ArrayList<>();

            // Clears every saved setup value of the current clock. Keys have the form name +
            // "setupitem" + type + ";" + item name, so a clock "retro" with a "color" item "hand"
            // clears "retrosetupitemcolor;hand".
            for (ClockSetupItem el : clock.getClockSetupItemList()) {
                String itemname2 = clock.getname() + "setupitem" + el.gettype() + ";" + el.getname();
                H.SaveString(context, itemname2,"");
            }

        }


        if (titre.equals("bt")) {

            BTLogo();
            MainActivity.resetBT();
        }

        if (titre.equals("camera")) {
            // Resetting this flag marks the setup wizard as not yet done.
            H.SaveBoolean(context, "wizardasbeendone", false);
        }
    }

    /**
     * For a long press on a keyword, shows a splash with that action's title and description;
     * "photo" and "camera" match but show nothing.
     */
    private void LaunchLong(String titre) {

        if (titre.equals("settings")) {
            H.showSplash(context, getString(R.string.swapplinksettings), getString(R.string.configureswapplink));
        }

        if (titre.equals("notifications")) {
            H.showSplash(context, getString(R.string.notificationsmanagement), getString(R.string.incomingnotificationshistory));
        }

        if (titre.equals("lastnotif")) {
            H.showSplash(context, getString(R.string.lastnotification), getString(R.string.willdisplaythelastunreadnotification));
        }

        if (titre.equals("findmyphone")) {
            H.showSplash(context, getString(R.string.findmyphone), getString(R.string.willmakeyourlinkdeviceringtohelpyoufindit));
        }
        if (titre.equals("clock")) {
            H.showSplash(context, getString(R.string.clock), getString(R.string.displaytheclock));
        }
        if (titre.equals("remotecall")) {
            H.showSplash(context, getString(R.string.remotecall), getString(R.string.tomakeyourremotedeviceplaceacall));
        }
        if (titre.equals("remotesms")) {
            H.showSplash(context, getString(R.string.remotesms), getString(R.string.tomakeyourremotedevicesendansms));
        }

        if (titre.equals("MegaPhone")) {
            H.showSplash(context, getString(R.string.megaphone), getString(R.string.theremotedevicewill));
        }

        if (titre.equals("microphone")) {
            H.showSplash(context, getString(R.string.microphone), getString(R.string.theremotedevicewillcallyou));
        }

        if (titre.equals("remotequicksettings")) {
            H.showSplash(context, getString(R.string.remotequicksettings), getString(R.string.allowyoutoremotlytoggle));
        }

        if (titre.equals("battery")) {
            H.showSplash(context, getString(R.string.remotebattery), getString(R.string.getremotebatterylevel));
        }

        if (titre.equals("lock")) {
            H.showSplash(context, getString(R.string.remotelock), getString(R.string.lockyourremotedevice));
        }

        if (titre.equals("GetGPS")) {
            H.showSplash(context, getString(R.string.remotegpslocation), getString(R.string.displayyourremotedevice));
        }


        if (titre.equals("onotepad")) {
            H.showSplash(context, getString(R.string.onotepad), getString(R.string.partnerapplicationonotepad));
        }

        if (titre.equals("clipboard")) {
            H.showSplash(context, getString(R.string.remoteclipboard), getString(R.string.sendatexttotheremotedeviceclipboard));
        }

        if (titre.equals("timesync")) {
            H.showSplash(context, getString(R.string.systemtimesync), getString(R.string.willsyncwithlinkeddevicetime));
        }

        if (titre.equals("remoterun")) {
            H.showSplash(context, getString(R.string.remotelaunchapps), getString(R.string.willallowyoutolaunchapplication));
        }

        if (titre.equals("play2")) {
            H.showSplash(context, getString(R.string.remotemediacontrol), getString(R.string.tocontrolthemusiconyourremotedevice));
        }

        if (titre.equals("money")) {
            H.showSplash(context, getString(R.string.donate), getString(R.string.ifyouliketheapplicationandwant));
        }


        if (titre.equals("photo")) {
        }


        if (titre.equals("bt")) {
            H.showSplash(context, getString(R.string.bluetoothreset), getString(R.string.ifthebtconnectionstaysonconnectingstatus));
        }


        if (titre.equals("camera")) {
        }
    }


    /**
     * Enables the service and starts Bluetooth if it is off and the chat service is idle
     */
    public void BTLogo() {


        // The service is marked enabled in every case, even when Bluetooth is not started below.
        H.SaveBoolean(context, "serviceenabled", true);


        boolean btisoff = H.ReadBoolean(context, "btisoff", false);


        // Both conditions must hold: the chat service state is 0 and the saved "btisoff" flag is
        // true.
        if (BluetoothChatService.mState == 0 & btisoff)
            MainActivity.startBTService();
    }


    /**
     * Falls back to smaller samples when a decode runs out of memory; inSampleSize n keeps every
     * n-th pixel in each direction, so 2 uses a quarter of the memory, 4 a sixteenth and 8 a
     * sixty-fourth.
     */
    private Bitmap getBitmap(int id) {


        Bitmap bitmap = null;


        try {
            bitmap = BitmapFactory.decodeResource(getResources(), id);
        } catch (OutOfMemoryError e) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), id, options);

            } catch (OutOfMemoryError e2) {

                options.inSampleSize = 4;
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), id, options);

                } catch (OutOfMemoryError e3) {
                    options.inSampleSize = 8;
                    // This last try is not caught, so an OutOfMemoryError at sample size 8 goes to
                    // the caller.
                    bitmap = BitmapFactory.decodeResource(getResources(), id, options);

                }


            }
        }

        return bitmap;

    }
}
