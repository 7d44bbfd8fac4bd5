/*
 * Shows one grid tile per app that has stored notifications, each with a count, plus a final tile
 * for all notifications, and opens a list screen for the app or search text the user picks.
 * getGridArray rebuilds the static gridArray and NotificationSWAppListUndismissed from
 * H.GetNotificationList, filtered by the "showdismissed" preference. The custom adapter renders
 * gridArray, so each rebuild is followed by notifyDataSetChanged. The three header buttons are
 * told apart by integer tags in onClick and flip the "showdismissed" and "mostrecentfirst"
 * preferences. A long press asks to mark an app's notifications as read, and the search dialog can
 * append Google voice input through onActivityResult.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.swapps.link.Action;
import com.ralnerel.swapps.link.Database.NotificationSWApp;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemNotification;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the three header buttons, which are told apart by the integer
 * tags set in onCreate.
 */
public class NotificationsArray extends Activity implements OnClickListener,
        OnLongClickListener {

    Action mAction;
    /**
     * Static, set from getBaseContext in onCreate, and used by every handler and H call in this
     * class once onCreate has run.
     */
    static Context context;
    static SharedPreferences preferences;
    private String TAG = this.getClass().getSimpleName();
    static String action;
    private static final int GET_PHONE_NUMBER = 3007;
    static String tempNumber, tempId, tempName;
    static int tempType;
    private String islogenabled = "";
    private static final int CONTACT_PICKER_RESULT = 1001;
    private static final int REQUEST_CONTACTPICKER = 1;
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    CustomGridViewAdapterNotif customGridAdapter;
    /**
     * Static and shared with removeItemFromList, so another class can remove a tile by position
     * from the same list the adapter shows.
     */
    static ArrayList<ItemNotification> gridArray = new ArrayList<ItemNotification>();
    static int nbApp = 0;
    private ATheme atheme;
    /**
     * Snapshot of the notifications that passed the filter in the last getGridArray call. The
     * mark-as-read handler walks this list, not the full database list, so it only touches what
     * the grid currently counts.
     */
    static List<NotificationSWApp> NotificationSWAppListUndismissed = new ArrayList<NotificationSWApp>();
    static String AllAppNameList[], AllAppName;
    static String AllAppPackageList[], AllAppPackage;
    static String AppNameList[], AppName;
    static String AppID;
    static String AppPackageList[], AppPackage;
    static String AppEnabledList[], AppEnabled;
    static String CallHistoryList[], CallHistory;
    static String AppType;
    static int HistoSize;
    static String contactID;
    static Bitmap thePhoto;
    static String callorsmshisto;
    GridView gridView;
    /**
     * Holds the search dialog's text field so onActivityResult can append recognized speech to it.
     * It stays null until the search dialog has been opened once.
     */
    private TextView searchTexte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must carry extras with an "Action" string, because getExtras is
        // dereferenced without a null check.
        Bundle extras = getIntent().getExtras();
        action = extras.getString("Action");

        setContentView(R.layout.notifarraylayout);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        context = getBaseContext();
        atheme = H.getTheme(context);

        RelativeLayout Background = (RelativeLayout) findViewById(R.id.background);
        Background.setBackgroundColor(atheme.getColor(context, "mainnotification2"));

        LinearLayout Background2 = (LinearLayout) findViewById(R.id.background2);
        Background2.setBackgroundColor(atheme.getColor(context, "mainnotification1"));

        ImageView btn1 = (ImageView) findViewById(R.id.search);
        Bitmap searchnotif = H.getDrawableFromTheme(context, "searchnotifs");
        btn1.setImageBitmap(searchnotif);
        btn1.setOnClickListener(this);
        btn1.setTag(1);

        ImageView btn2 = (ImageView) findViewById(R.id.lock);
        Bitmap settings;
        // The same preference decides which notifications getGridArray includes, so the icon and
        // the grid contents agree.
        if (H.ReadBoolean(context, "showdismissed", false)) {
            settings = H.getDrawableFromTheme(context, "showdismissedon");
        } else {
            settings = H.getDrawableFromTheme(context, "showdismissedoff");
        }
        btn2.setImageBitmap(settings);
        btn2.setOnClickListener(this);
        btn2.setTag(2);

        ImageView btn3 = (ImageView) findViewById(R.id.order);
        Bitmap order;
        if (H.ReadBoolean(context, "mostrecentfirst", false)) {
            order = H.getDrawableFromTheme(context, "senschronodown");
        } else {
            order = H.getDrawableFromTheme(context, "senschronoup");
        }
        btn3.setImageBitmap(order);
        btn3.setOnClickListener(this);
        btn3.setTag(3);


        // The list must be filled before the adapter is built around it. The adapter keeps a
        // reference to the same static list, which later rebuilds update in place.
        getGridArray();
        gridView = (GridView) findViewById(R.id.gridView3);
        customGridAdapter = new CustomGridViewAdapterNotif(this,
                R.layout.row_grid_notif, gridArray);
        gridView.setAdapter(customGridAdapter);
        customGridAdapter.notifyDataSetChanged();

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                // Uses the non-short-circuit | operator, so every comparison is evaluated. Tiles
                // whose package name equals one of the three header button names are excluded from
                // the mark-as-read prompt. The "allnotifs" tile is not excluded, and a long press
                // on it marks every listed notification.
                Boolean biggerapp = gridArray.get(position).getPackagename()
                        .equals("searchnotifs")
                        | gridArray.get(position).getPackagename()
                        .equals("showdismissed");

                biggerapp = biggerapp
                        | gridArray.get(position).getPackagename()
                        .equals("senschrono");
                if (!biggerapp) {
                    String app = gridArray.get(position).getPackagename();
                    String appname = H.getAppNameFromPackageName(context, app);
                    // When H cannot resolve a name and returns "(unknown)", a localized "this app"
                    // label is shown instead.
                    if (appname.equals("(unknown)")) {
                        appname = getString(R.string.thisapp);
                    }
                    H.Vibrate(context, 50);
                    askToConfirmMarkasReadfromApp(
                            R.string.markasread,
                            getString(R.string.markasreadallnotificationsfrom)
                                    + " " + appname + " ?", app, position);
                }
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                String appPackage = gridArray.get(position).getPackagename();
                H.Vibrate(context, 50);
                // Passes the tile's package name, or "allnotifs" for the total tile, with checkbox
                // "0". FLAG_ACTIVITY_NEW_TASK is added because the activity is started from the
                // base context rather than from this Activity.
                Intent i = new Intent(getBaseContext(), NotificationsList.class);
                i.putExtra("application", appPackage);
                i.putExtra("checkbox", "0");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(i);
            }
        });
    }

    /**
     * Rebuilds both static lists from scratch. A notification is kept when its dismiss status is
     * "" or when "showdismissed" is on. For each kept one, k is incremented and the inner loop
     * bumps the count of any tile with the same package; otherwise a new tile is added. Example:
     * with showdismissed off and entries A (undismissed), B (dismissed), A (undismissed), k ends
     * at 2, the A tile is incremented once, and the list becomes [A, allnotifs "2"].
     */
    private void getGridArray() {
        List<NotificationSWApp> NotificationSWAppList = H
                .GetNotificationList(context);
        Boolean newapp;
        newapp = true;
        // Clearing first keeps tiles from piling up across the repeated calls from onResume, the
        // dialogs and the toggles.
        gridArray.clear();
        NotificationSWAppListUndismissed.clear();
        int k = 0;
        for (int i = 0; i < NotificationSWAppList.size(); i++) {
            if (NotificationSWAppList.get(i).getdismissstatus().equals("")
                    | H.ReadBoolean(context, "showdismissed", false)) {
                k++;
                // Reset for every kept notification; it stays true only if no existing tile
                // matched the package.
                newapp = true;
                NotificationSWAppListUndismissed
                        .add(NotificationSWAppList.get(i));
                int j = 0;
                for (ItemNotification el : gridArray) {
                    if (NotificationSWAppList.get(i).getapp()
                            .equals(el.getPackagename())) {
                        newapp = false;
                        gridArray.get(j).incnbnotif();
                    }
                    j++;
                }
                if (newapp) {
                    ItemNotification itemNotification = new ItemNotification(
                            NotificationSWAppList.get(i).getapp());
                    H.MyLog(context, islogenabled, "newapp", NotificationSWAppList
                            .get(i).getapp());
                    gridArray.add(itemNotification);
                }
            }
        }
        // The summary tile is always appended last and carries the total kept count as a string,
        // so it appears even when no notifications pass the filter.
        ItemNotification itemNotification = new ItemNotification("allnotifs",
                String.valueOf(k));
        gridArray.add(itemNotification);

    }

    /**
     * Runs after onCreate and on every return to this screen, so counts reflect any dismissals
     * made in the list screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getGridArray();
        customGridAdapter.notifyDataSetChanged();
    }

    /**
     * Caller must pass a valid index into gridArray. This only changes the list; the caller is
     * responsible for refreshing the adapter.
     */
    public static void removeItemFromList(int position) {
        gridArray.remove(position);
    }

    /**
     * Builds a themed confirmation dialog. On OK, every listed notification whose package matches
     * app, or every one when app is "allnotifs", and whose backup status is "" gets its dismiss
     * status updated. The grid is then rebuilt.
     */
    private void askToConfirmMarkasReadfromApp(int titre, String Message,
                                               final String app, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialognottextentry);

        RelativeLayout Background = (RelativeLayout) dialog.findViewById(R.id.background);
        Background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout Background2 = (LinearLayout) dialog.findViewById(R.id.background2);
        Background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

        TextView title = (TextView) dialog.findViewById(R.id.titre);
        // The message text carries the whole question, so the title view is emptied and hidden.
        title.setText("");
        title.setVisibility(View.GONE);

        TextView texte = (TextView) dialog.findViewById(R.id.text);
        texte.setText(Message);
        texte.setTypeface(atheme.getFont(context, "dialogtitre"));
        texte.setTextColor(atheme.getFontColor(context, "dialogtitre"));

        Bitmap cancelIcon = H.getDrawableFromTheme(context, "cancel");
        Bitmap checkIcon = H.getDrawableFromTheme(context, "check");

        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
        dialogButton.setImageBitmap(cancelIcon);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                H.Vibrate(context, 50);
                dialog.dismiss();
            }
        });

        ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.ok);
        dialogButtonok.setImageBitmap(checkIcon);

        dialogButtonok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                System.out.println("1 ");
                H.Vibrate(context, 50);
                int j = 0;
                for (int i = 0; i < NotificationSWAppListUndismissed.size(); i++) {
                    // Non-short-circuit | and & evaluate both operands. A notification is only
                    // marked when its backup status is "" and it matches the chosen app or the
                    // request is for all apps.
                    Boolean Testapp = NotificationSWAppListUndismissed.get(i)
                            .getapp().equals(app)
                            | app.equals("allnotifs");
                    if (NotificationSWAppListUndismissed.get(i).getbackupstatus()
                            .equals("")
                            & Testapp) {
                        H.updateNotificationDismissStatus(context,
                                NotificationSWAppListUndismissed.get(i), true);
                        // j counts only notifications actually updated, and that count is what the
                        // toast reports, for example "3 notifications have been marked as read"
                        // text built from the number and a string resource.
                        j++;
                        System.out.println(NotificationSWAppListUndismissed
                                .get(i).gettitle());
                    }
                }
                // Rebuilding after the updates drops newly dismissed notifications when
                // "showdismissed" is off. The list is reset, so scrolling back to position 0 keeps
                // the view in range.
                getGridArray();
                customGridAdapter.notifyDataSetChanged();
                H.showToastMessageLong(
                        context,
                        String.valueOf(j)
                                + " "
                                + getString(R.string.notificationshavebeenmarkedasread));
                customGridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds the themed search dialog with a text field, an include-dismissed checkbox, an
     * optional microphone button, and cancel and OK buttons. OK opens the notification list with
     * the search text instead of a package name.
     */
    private void askStringForSearchinNotifications() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogsearchnotif);

        RelativeLayout Background = (RelativeLayout) dialog.findViewById(R.id.background);
        Background.setBackgroundColor(atheme.getColor(context, "dialog1"));

        LinearLayout Background2 = (LinearLayout) dialog.findViewById(R.id.background2);
        Background2.setBackgroundColor(atheme.getColor(context, "dialog2"));

        TextView title = (TextView) dialog.findViewById(R.id.titre);
        title.setText(R.string.entertexttosearch);
        title.setTypeface(atheme.getFont(context, "dialogtitre"));
        title.setTextColor(atheme.getFontColor(context, "dialogtitre"));

        final TextView texte = (TextView) dialog.findViewById(R.id.text);
        // Saved to the field so voice results delivered later to onActivityResult reach this
        // dialog's text field.
        searchTexte = texte;

        texte.setTypeface(atheme.getFont(context, "dialog"));
        texte.setTextColor(atheme.getFontColor(context, "dialog"));

        final CheckBox checkBox1 = (CheckBox) dialog.findViewById(R.id.checkBox1);
        // The system holo checkbox drawable is set first, but the themed StateListDrawable set
        // below replaces it.
        int BtnCheckHolo = Resources.getSystem().getIdentifier(
                "btn_check_holo_light", "drawable", "android");
        checkBox1.setButtonDrawable(BtnCheckHolo);
        checkBox1.setText(R.string.includedismissednotifications);
        checkBox1.setTypeface(atheme.getFont(context, "dialog"));
        checkBox1.setTextColor(atheme.getFontColor(context, "dialog"));
        StateListDrawable myStateList = new StateListDrawable();
        // Maps the checked and unchecked states to themed drawables; the negative attribute id
        // means "not checked".
        myStateList.addState(new int[] { android.R.attr.state_checked },H.getRealDrawableFromTheme(context, "chekedbox"));
        myStateList.addState(new int[] { -android.R.attr.state_checked },H.getRealDrawableFromTheme(context, "unchekedbox"));
        myStateList.setBounds(0, 0, H.convertPxtoDp(context, 8), H.convertPxtoDp(context, 8));
        checkBox1.setButtonDrawable(myStateList);
        Bitmap cancelIcon = H.getDrawableFromTheme(context, "cancel");
        Bitmap checkIcon = H.getDrawableFromTheme(context, "check");
        Bitmap googlevoiceicon = H.getDrawableFromTheme(context, "googlevoice");

        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancel);
        dialogButton.setImageBitmap(cancelIcon);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                H.Vibrate(context, 50);
                dialog.dismiss();
            }
        });

        ImageView dialogButtonmic = (ImageView) dialog
                .findViewById(R.id.smsmic);

        // The microphone button is only shown when the voice search package is installed;
        // otherwise it is hidden.
        if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")){
            dialogButtonmic.setImageBitmap(googlevoiceicon);
            dialogButtonmic.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    speak();
                }
            });
        } else {
            dialogButtonmic.setVisibility(View.GONE);
        }

        ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.ok);
        dialogButtonok.setImageBitmap(checkIcon);

        dialogButtonok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                System.out.println("1 ");
                // The "???" prefix is prepended to the typed text, which goes in the same
                // "application" extra that a tile click fills with a package name.
                String texttosearch = "???" + texte.getText().toString();
                String checkbox = "";
                // The checked state is sent as the string "1" or "0", matching the "0" sent on a
                // plain tile click.
                if (checkBox1.isChecked()) {
                    checkbox = "1";
                } else {
                    checkbox = "0";
                }

                H.Vibrate(context, 50);
                Intent i = new Intent(getBaseContext(), NotificationsList.class);
                i.putExtra("application", texttosearch);
                i.putExtra("checkbox", checkbox);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(i);
                H.Vibrate(context, 50);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts speech recognition with the web-search model under VOICE_RECOGNITION_REQUEST_CODE
     * when the voice search package is installed. Otherwise it asks the user to install it and
     * reports the event through H.sendUserData when that prompt returns true.
     */
    public void speak() {
        if (H.isAppInstalledOrNot(context, "com.google.android.voicesearch")){
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Enter SMS text to send");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        } else {
            if (H.askUserToInstallApp(context, "com.google.android.voicesearch", R.string.googlevoice, R.string.googlevoiceisnotinstalled)) {
                H.sendUserData(context, "GoogleVoiceInstall", "");
            }
        }
    }
    void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the voice request code are handled. Other request codes skip this
        // block, including the super call.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) { // Success
                ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); // return voice recognition result
                // Only the first, best recognition match is used. It is appended after a space to
                // what is already typed, so the existing search text is kept.
                if (!textMatchList.isEmpty() && searchTexte != null) {
                    TextView texte = searchTexte;
                    String thesmstext = texte.getText().toString() + " "+ textMatchList.get(0);
                    texte.setText(thesmstext);
                }
            } else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
                showToastMessage("Audio Error");
            } else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
                showToastMessage("Client Error");
            } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                showToastMessage("Network Error");
            } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                showToastMessage("No Match");
            } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                showToastMessage("Server Error");
            }
            // Calls the superclass only after a voice result has been handled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // not used
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views with no tag give null and are ignored. Tags 1, 2 and 3 come from onCreate.
        Integer id = (Integer) v.getTag();
        if (id != null) {
            //if View clicked is a search in notifications
            if(id==1){
                H.Vibrate(context, 50);
                askStringForSearchinNotifications();
            }
            //if View clicked is button to show or hide dismissed
            if(id==2){
                H.Vibrate(context, 50);
                // Each toggle reads the stored value, writes its opposite, then reads it again to
                // choose the icon, so the icon always follows the saved preference.
                if (H.ReadBoolean(context, "showdismissed", false)) {
                    H.SaveBoolean(context, "showdismissed", false);
                    H.showToastMessageShort(context,
                            R.string.hidingdismissednotifications);
                } else {
                    H.SaveBoolean(context, "showdismissed", true);
                    H.showToastMessageShort(context,
                            R.string.showingdismissednotifications);
                }
                //Now change the Image
                ImageView btn2 = (ImageView) findViewById(R.id.lock);
                Bitmap settings;
                if (H.ReadBoolean(context, "showdismissed", false)) {
                    settings = H.getDrawableFromTheme(context, "showdismissedon");
                } else {
                    settings = H.getDrawableFromTheme(context, "showdismissedoff");
                }
                btn2.setImageBitmap(settings);
                // The grid is rebuilt because "showdismissed" changes which notifications
                // getGridArray keeps.
                getGridArray();
                customGridAdapter.notifyDataSetChanged();
            }
            //if View clicked is button to sort values
            if(id==3){
                H.Vibrate(context, 50);
                if (H.ReadBoolean(context, "mostrecentfirst", false)) {
                    H.SaveBoolean(context, "mostrecentfirst", false);
                    H.showToastMessageShort(context, R.string.olderfirst);
                } else {
                    H.SaveBoolean(context, "mostrecentfirst", true);
                    H.showToastMessageShort(context,R.string.mostrecentfirst);
                }
                //Now change the Image
                ImageView btn3 = (ImageView) findViewById(R.id.order);
                Bitmap order;
                if (H.ReadBoolean(context, "mostrecentfirst", false)) {
                    order = H.getDrawableFromTheme(context, "senschronodown");
                } else {
                    order = H.getDrawableFromTheme(context, "senschronoup");
                }
                btn3.setImageBitmap(order);
                // The grid is rebuilt after the order flips; this method's own filtering does not
                // use "mostrecentfirst", so any reordering comes from how H.GetNotificationList
                // uses that preference.
                getGridArray();
                customGridAdapter.notifyDataSetChanged();
            }
        }
    }

}
