/*
 * Shows a grid of watch faces and lets the user pick, import or edit one. onCreateView inflates
 * the layout, stores the Activity as the shared context and reads the "facetype" argument set by
 * create(). onActivityCreated relies on both: it builds the grid entries with getGridArray and
 * attaches click and long-click listeners. A click either opens a file chooser or saves the chosen
 * face and notifies ClockManagerActivity by broadcast. A long click opens ClockGeneratorActivity
 * for editable faces.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import ar.com.daidalos.afiledialog.FileChooserActivity;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of watch faces to choose from.
 */
public class Clock2ListFragment extends Fragment {
    private List<Clock> Clocklist = new ArrayList<Clock>();
    /**
     * Entries backing the grid; both click listeners index into it by position, so it must stay
     * the same list that was handed to the adapter.
     */
    ArrayList<ItemClock> gridArray = new ArrayList<>();
    private CustomGridViewAdapterClocks mGridAdapter;
    private ATheme atheme;
    private GridView mGridView;
    /**
     * Static, so its value is shared by every instance; it is overwritten each time
     * onActivityCreated runs.
     */
    static int role;
    private String islogenabled = "";
    /**
     * Face type from the fragment arguments; getGridArray recognises only "sface" and "other".
     */
    String facetype;
    /**
     * Set in onCreateView; onActivityCreated and every method after it read this field, so they
     * depend on onCreateView having run first.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.menutel, container, false);

        mGridView = (GridView) view.findViewById(R.id.gridView3);
        final Activity a = getActivity();
        // Stored for later use because the listeners and helper methods pass it to H and to every
        // Intent they build.
        context = (Context) a;
        atheme = H.getTheme(context);

        // getArguments() is non-null only when the fragment was built through create(); a fragment
        // constructed directly has no arguments and fails here.
        facetype = getArguments().getString("facetype");

        // Set background color
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);
        // The background colour is looked up by the "clocklist" key in the current theme.
        background.setBackgroundColor(atheme.getColor(context, "clocklist"));

        return view;
    }


    /**
     * Factory that stores the face type in the argument bundle, so onCreateView can read it back
     * under the same "facetype" key.
     */
    public static Clock2ListFragment create(String facetype) {
        Clock2ListFragment f = new Clock2ListFragment();

        // Supply the face type as an argument.
        Bundle args = new Bundle();
        args.putString("facetype",facetype );
        f.setArguments(args);

        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity a = getActivity();
        // The returned flag is passed to every H.MyLog call below, which uses it to decide whether
        // to log.
        islogenabled = H.checkisLogisEnbaled(context, "Clock2ListFragment");

        // Integer.parseInt throws NumberFormatException if the stored "devicetype" is not numeric;
        // a missing value gives -1 through the default.
        role = Integer.parseInt(H.ReadString(a, "devicetype", "-1"));

        if (a != null) {
            // The grid is built only once the Activity is attached, because getGridArray needs
            // resources and the stored context.
            gridArray = getGridArray();
            mGridAdapter = new CustomGridViewAdapterClocks(context, R.layout.row_grid_clock, gridArray);
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Vibrates first, then acts on the entry's reference string.
                    onGridItemClick((GridView) parent, view, position, id);
                    String Nom = gridArray.get(position).getRef();
                    H.MyLog(context, islogenabled, "Nom", Nom);
                    // "add" is a special entry that imports a face file instead of selecting one.
                    if (Nom.equals("add")) {

                            // Let the user pick a face file to import
                            Intent i = new Intent(context, FileChooserActivity.class);

                            // The chooser starts in the Download folder of external storage and
                            // only shows files whose names match the face/zip filter.
                            i.putExtra(FileChooserActivity.INPUT_START_FOLDER, Environment.getExternalStorageDirectory() + "/Download/");
                            i.putExtra(FileChooserActivity.INPUT_REGEX_FILTER, ".*face|.*zip");
                            i.putExtra(FileChooserActivity.INPUT_SHOW_ONLY_SELECTABLE, true);
                            // Only selectable entries are shown, and the user must confirm the
                            // selection.
                            i.putExtra(FileChooserActivity.INPUT_SHOW_CONFIRMATION_ON_SELECT, true);

                            // ClockManagerActivity's onActivityResult, which doesn't hand results
                            // on to this fragment, unpacks the chosen face.
                            Clock2ListFragment.this.startActivityForResult(i, 0);

                    }
                    else {
                        // Any other entry is stored as the active face under "MainClock", then
                        // ClockManagerActivity is told by broadcast that the choice is done.
                        H.SaveString(context, "MainClock", Nom);
                        H.SendBroadcastIntent(context, "ClockManagerActivity", "Message", "backfromclockchoice");
                    }

                }
            });
            mGridView.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    onGridItemLongClick((GridView) parent, view, position, id);
                    String Nom = gridArray.get(position).getRef();
                    // Only references containing "swapplink/" can be edited; the rest show a
                    // toast.
                    if (Nom.indexOf("swapplink/") != -1) {
                        // Splits at the last slash: "a/swapplink/b/c" gives clockname "c" and
                        // clockpath "a/swapplink/b". A reference ending in "/" gives an empty
                        // clockname and the path without that slash.
                        int pos = Nom.lastIndexOf("/");
                        String clockname = Nom.substring(pos + 1);
                        String clockpath = Nom.substring(0, pos);
                        Intent i = new Intent(context, ClockGeneratorActivity.class);
                        i.putExtra("clockname", clockname);
                        i.putExtra("clockpath", clockpath);
                        // NEW_TASK is added because the activity is started through the stored
                        // context rather than through the fragment.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        H.showToastMessageShort(context,R.string.canteditface);
                    }
                    // Returning true consumes the long press, so no regular click follows it.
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


    // Builds the list of available watch faces for the selected face type
    private ArrayList<ItemClock> getGridArray() {
        ArrayList<ItemClock> tempArray = new ArrayList<>();


        getResources().getStringArray(R.array.icons);
        // For "sface" the grid lists the built-in faces from the clocks2 array first, then one
        // entry per subdirectory of the SWapp faces directory.
        if (facetype.equals("sface")) {
            // Built-in faces
            String[] ClocksList;
            ClocksList = getResources().getStringArray(R.array.clocks2);

            for (int i = 0; i < ClocksList.length; i++) {
                tempArray.add(new ItemClock(ClocksList[i], "", ""));
            }

            File dir = H.getSWappFacesDir(context);
            // listFiles returns null when the directory does not exist or cannot be read; the null
            // check then leaves only the built-in entries.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        if (f.isDirectory()) {

                            // The face.ini path is only written to the log; the grid entry is the
                            // directory's absolute path with a trailing "/".
                            File theme = new File(f.getAbsolutePath()+"/face.ini");
                            H.MyLog(context, islogenabled, "file2", theme.getAbsolutePath());
                            tempArray.add(new ItemClock(f.getAbsolutePath()+"/", "", ""));
                        }
                    }
                }
            }
        }
        // For "other" the grid lists only subdirectories of the faces directory; any face type
        // other than these two yields an empty grid.
        if (facetype.equals("other")) {
            File dir = H.getFacesDir(context);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        if (f.isDirectory()) {

                            File theme = new File(f.getAbsolutePath()+"/watchface.json");
                            H.MyLog(context, islogenabled, "file2", theme.getAbsolutePath());
                            tempArray.add(new ItemClock(f.getAbsolutePath()+"/", "", ""));
                        }
                    }
                }
            }
        }
        // The list order is the insertion order: built-in faces first, then directories in the
        // order listFiles returns them.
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
            // "bt" matches here and again further down, so this key starts the service, then runs
            // BTLogo and MainActivity.resetBT.
            MainActivity.startBTService();
        }

        // Device admin settings
        if (titre.equals("settings")) {
            // Opens DeviceAdminSample without asking for a password, passing "no" and an empty
            // password.
            Intent i = new Intent(context, DeviceAdminSample.class);
            i.putExtra("setpassword", "no");
            i.putExtra("password", "");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // Settings screen
        if (titre.equals("Home")) {
            Intent myIntention = new Intent(context, SettingsActivity.class);
            startActivity(myIntention);
        }

        if (titre.equals("findmyphone")) {
            H.NewAction(context, "MAIN", "", "FindMyPhone");
        }

        // Show the clock at startup again
        if (titre.equals("clock")) {

            H.SaveBoolean(context, "donotshowclockatstartup", false);
        }

        // Menu Tel
        if (titre.equals("remotecall")) {
            Intent i = new Intent(context, Favoris.class);
            i.putExtra("Action", "MenuTel");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // Menu SMS
        if (titre.equals("remotesms")) {
            Intent i = new Intent(context, Favoris.class);
            i.putExtra("Action", "MenuSMS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // MegaPhone
        if (titre.equals("MegaPhone")) {
            H.NewAction(context, "MAIN", "", "MegaPhone");
        }

        // Microphone
        if (titre.equals("microphone")) {
            H.NewAction(context, "MAIN", "", "microphone");
        }

        // Remote Quick Settings
        if (titre.equals("remotequicksettings")) {

            Intent i = new Intent(context, RemoteQuickSettings.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // Remote battery
        if (titre.equals("battery")) {
            H.NewAction(context, "MAIN", "", "BatteryLevel");
        }

        // Remote Lock
        if (titre.equals("lock")) {
            H.NewAction(context, "MAIN", "", "lockphone");
        }

        // Remote GPS
        if (titre.equals("GetGPS")) {
            H.NewAction(context, "MAIN", "", "GetGPS");
        }

        // Command : notepad
        if (titre.equals("onotepad")) {

            H.NewAction(context, "MAIN", "", "onotepad");
        }

        // Remote clipboard
        if (titre.equals("clipboard")) {
            H.NewAction(context, "MAIN", "", "RemoteClipBoard");
        }

        // Time Sync
        if (titre.equals("timesync")) {
            H.NewAction(context, "MAIN", "", "timesync");
        }

        // Show call log
        if (titre.equals("calllog")) {
            // The call list opens only after a remote missed-call list has been stored; otherwise
            // a toast is shown and an update is requested from the linked device.
            String remotemissedcalllist = H.ReadString(context, "remotemissedcalllist", "");
            if (!remotemissedcalllist.equals("")) {
                Intent i = new Intent(context, CallList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                H.showToastMessageLong(context, R.string.firstsynchasntbeendoneyet);
                H.SendSMStoLinked(context, "requestmissedcallsupdate");
            }
        }

        // Show last notification
        if (titre.equals("lastnotif")) {
            Intent i = new Intent(context, NotificationPagerActivity.class);
            i.putExtra("application", "allnotifs");
            i.putExtra("parent", "main");
            i.putExtra("searchtext", "");
            i.putExtra("checkbox", "0");
            i.putExtra("NotificationID", "lastnotif");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // Show Notification List
        if (titre.equals("notifications")) {
            List<NotificationSWApp> listmessages;
            // With no stored notifications only a toast is shown; otherwise the
            // "enableoldnotifmanagement" preference chooses NotificationsArray over NotifActivity.
            listmessages = H.GetNotificationList(context);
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

        // Show List of the app on the phone
        if (titre.equals("remoterun")) {
            Intent i = new Intent(context, AppToControl.class);
            i.putExtra("Action", "List");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // Media Control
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
        if (titre.equals("photo1")) { // Simulate an incoming call


            // Simulates an incoming call with a fixed placeholder number.
            H.NewAction(context, "CALL", "01.02.03.04.05", "IncomingCall");
        }
        if (titre.equals("photo2")) {
        }
        if (titre.equals("camera1")) {
        }
        if (titre.equals("camera2")) { // Remote flash off


            H.SendSMStoLinked(context, "remoteflashoff");
        }

        // Reset the setup items of the current clock
        if (titre.equals("photo")) {
            // Reads the active face path, falling back to the retrosmarthiresosd built-in face,
            // and loads its theme.xml.
            String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
            Clock clock = H.getClockFromXml(context, path + "theme.xml");
            ArrayList<Bitmap> list = new ArrayList<Bitmap>();
            for (ClockSetupItem el : clock.getClockSetupItemList()) {
                // Each setup value is keyed by face name, "setupitem", type, ";" and item name;
                // for a face "retro", type "color" and item "hand" the key is
                // "retrosetupitemcolor;hand", and saving an empty string clears it.
                String itemname2 = clock.getname() + "setupitem" + el.gettype() + ";" + el.getname();
                H.SaveString(context, itemname2, "");
            }
        }

        // BT2
        if (titre.equals("bt")) {
            BTLogo();
            MainActivity.resetBT();
        }

        if (titre.equals("camera")) { // Run the wizard again

            // Clearing this flag makes the setup wizard run again.
            H.SaveBoolean(context,"wizardasbeendone",false);
        }


    }


    /**
     * Long-press counterpart of Launch: shows a splash with a title and a description for the key;
     * "photo" and "camera" show nothing.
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
     * Re-enables the service and starts the Bluetooth service when it is idle and marked off.
     */
    public void BTLogo() {
        // Service use is always re-enabled; the Bluetooth service itself is started only when both
        // conditions below hold.
        H.SaveBoolean(context, "serviceenabled", true);
        boolean btdisabled = H.ReadBoolean(context, "btisoff", false);
        // The non-short-circuit & evaluates both sides, which here only read values; both must be
        // true.
        if ((BluetoothChatService.mState == 0) & (btdisabled)) {
            MainActivity.startBTService();
        }
    }


    /**
     * Converting from resource id to Bitmap instance.
     */
    private Bitmap getBitmap(int id) {
        Bitmap bitmap;
        // Decodes at full size first and, on each OutOfMemoryError, retries at a coarser sample
        // size.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), id);
        } catch (OutOfMemoryError e) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves width and height, so a 1000x800 image decodes as 500x400, a
            // quarter of the pixels; 4 and 8 shrink it further.
            options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), id, options);
            } catch (OutOfMemoryError e2) {
                options.inSampleSize = 4;
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), id, options);
                } catch (OutOfMemoryError e3) {
                    options.inSampleSize = 8;
                    // An OutOfMemoryError on this last attempt at sample size 8 is not caught and
                    // propagates to the caller.
                    bitmap = BitmapFactory.decodeResource(getResources(), id, options);
                }
            }
        }
        return bitmap;
    }


}
