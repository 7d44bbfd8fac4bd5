package com.ralnerel.swapps.link.wizardpager.wizard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.ralnerel.swapps.link.Adapters.AppToNotify;
import com.ralnerel.swapps.link.AppToRemoteControl;
import com.ralnerel.swapps.link.DeviceAdminSample;
import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.model.Page;
import com.ralnerel.swapps.link.wizardpager.wizard.model.SingleFixedChoicePage;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView fragment that shows the page's title, tip or image and a list of exclusive choices
 * (provided by {@link com.ralnerel.swapps.link.wizardpager.wizard.model.SingleFixedChoicePage}).
 */
public class SingleChoiceFragment extends ListFragment {
    private static final String ARG_KEY = "key";
    private Context context;
    private String islogenabled = "";
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private Page mPage;
    private List<String> mChoices;

    /**
     * The key goes into the arguments so it survives fragment re-creation; onCreate reads it back.
     */
    public static SingleChoiceFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SingleChoiceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        // onAttach runs before onCreate, so mCallbacks is set here. The page must be a
        // SingleFixedChoicePage, or the cast below throws ClassCastException.
        mPage = mCallbacks.onGetPage(mKey);
        context = MainActivity.context;
        islogenabled= H.checkisLogisEnbaled(context, "SingleChoiceFragment");

        SingleFixedChoicePage fixedChoicePage = (SingleFixedChoicePage) mPage;

        mChoices = new ArrayList<String>();

        // The options are copied once, so later changes to the page's options do not reach this
        // list.
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            mChoices.add(fixedChoicePage.getOptionAt(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizardpager_fragment_page, container, false);

        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        // A tip hides the image view, and an image hides the scroll view holding the tip. If both
        // are set, both views end up hidden.
        if (mPage.getTip().equals(""))
        {
            //no tip text no image tip text got ScrollView R.id.scrollview
        }
        else
        {( (TextView) rootView.findViewById(R.id.tiptext)).setText(mPage.getTip());
            ( (ImageView) rootView.findViewById(R.id.image)).setVisibility(View.GONE);
        }


        if (mPage.getImage().equals("")) {
        }
        else
        {
            Bitmap theimage = H.getDrawableFromTheme(context,mPage.getImage());
            ( (ImageView) rootView.findViewById(R.id.image)).setImageBitmap(theimage);
            ((ScrollView) rootView.findViewById(R.id.scrollview)).setVisibility(View.GONE);
        }

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);

        // The adapter wraps mChoices, so list positions equal indexes into mChoices and into the
        // page's options.
        setListAdapter(new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1,
                mChoices));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Pre-select currently selected item.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                String selection = mPage.getData().getString("_");
                // -1 matches no row, so only the stored selection can pre-check an item.
                int prefvalue = -1;
                H.MyLog(context, islogenabled, "mPage.getprefname()",mPage.getprefname());
                Boolean isitalist = mPage.getType().equals("list");
                // The non-short-circuit & evaluates both sides. "list" pages other than
                // "devicetype" parse their stored index; a non-numeric value throws
                // NumberFormatException.
                if (mPage.getprefname().equals("devicetype") == false & isitalist)                {
                    prefvalue = Integer.parseInt(H.ReadString(context, mPage.getprefname(), "-1"));
                    }
                else
                {
                    if (mPage.getType().equals("checkbox"))
                    {
                            // true maps to row 0 and false to row 1, matching onListItemClick,
                            // which saves position == 0.
                            prefvalue = 1;
                            if (H.ReadBoolean(context, mPage.getprefname(), false) == true) prefvalue = 0;
                    }
                    else
                            if (mPage.getType().equals("forwardnotif"))
                        {
                        }
                            else
                            if (mPage.getType().equals("remotelaunch"))
                            {
                                // Any non-empty "AppListToControle" value pre-selects the first
                                // row.
                                if (H.ReadString(context, "AppListToControle", "").equals("") == false) prefvalue = 0;
                            }
                            else
                            if (mPage.getType().equals("remotelock"))
                            {
                                if (H.ReadBoolean(context, mPage.getprefname(), false) == true) prefvalue = 0;
                            }
                            else
                            if (mPage.getType().equals("virtualleash"))
                            {
                            }

                   }
                // "watchsim" is never pre-selected from its preference, only from the stored
                // selection.
                if (mPage.getprefname().equals("watchsim")) prefvalue = -1;

                for (int i = 0; i < mChoices.size(); i++) {
                    // The first row matching either rule wins. Writing that row's text to "_"
                    // keeps the page data equal to the checked row; no change notification is sent
                    // here.
                    if ((prefvalue == i) | (mChoices.get(i).equals(selection))) {
                        listView.setItemChecked(i, true);
                        mPage.getData().putString("_", getListAdapter().getItem(i).toString());

                        break;
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here gives a clear error instead of a NullPointerException in onCreate.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mCallbacks = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The row text is stored and listeners are notified before any type-specific action below.
        mPage.getData().putString("_",
                getListAdapter().getItem(position).toString());
        mPage.notifyDataChanged();
        if (mPage.getType().equals("list")) {
            // The index is stored as a string; onCreateView reads it back with Integer.parseInt.
            H.SaveString(context, mPage.getprefname(), String.valueOf(position));
        }
        else
        {
            if (mPage.getType().equals("checkbox")) {
                // Saves true for the first row and false for any other.
                H.SaveBoolean(context, mPage.getprefname(), (position == 0));
            }
            else
            {
                if (mPage.getType().equals("remoteinstall")) {

                    if (position == 0)
                    {
                        // The mailto address is the value of H.getEmailPush.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto",H.getEmailPush(context), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Download SWApp Link");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                                "<p><b>Download SWApp Link latest APK :</b></p>"+
                                        "<a>https://www.downloads.example/data/latest.apk</a>"
                        ));
                        // A chooser lets the user pick the mail app, with "Send email..." as its
                        // title.
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }
                }
                else
                {
                    if (mPage.getType().equals("forwardnotif"))
                        {
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        // Notification listener services exist from API 18 on; older versions only
                        // get a toast.
                        if (currentapiVersion >= 18) {
                        if (position == 0) {

                            //open the app list to notify, then the listener settings
                            Intent i = new Intent(MainActivity.context, AppToNotify.class);
                            i.putExtra("Action", "List");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            SuperToast toast = SuperToast.create(context, context.getString(R.string.firstallowswapplinktoforwardnotification), 4500);
                            toast.show();
                        } else {
                            //manage permissions
                            if (H.isNotificationServiceAllowed(context)) {
                                // open settings
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                //Notification Listener
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                SuperToast toast = SuperToast.create(context, context.getString(R.string.firstallowswapplinktoforwardnotification), 4500);
                                toast.show();
                            }
                        }
                        }
                        else{
                            Log.i("currentapiVersion no", String.valueOf(currentapiVersion));
                            H.showToastMessageLong(MainActivity.context,R.string.disableswapplinkinthelist);
                        }}
                    else
                    {
                        if (mPage.getType().equals("remotelaunch")) {
                            if (position == 0)
                            {
                                Intent i = new Intent(MainActivity.context, AppToRemoteControl.class);
                                i.putExtra("Action", "List");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }
                        else
                            if (mPage.getType().equals("virtualleash")) {
                            if (position == 0) {
                                //enable device admin if not active yet
                                boolean active = H.ReadBoolean(context,"isappadmin",false);
                                // The "isappadmin" flag gates each launch. The first row launches
                                // only when the flag is false, and any other row only when it is
                                // true.
                                if (!active) {

                                    Intent i = new Intent(context, DeviceAdminSample.class);
                                    i.putExtra("setpassword", "admin");
                                    i.putExtra("password", "admin");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);

                                }
                            }
                            else
                            {
                                //disable device admin if active
                                boolean active = H.ReadBoolean(context,"isappadmin",false);
                                if (active) {

                                    Intent i = new Intent(context, DeviceAdminSample.class);
                                    i.putExtra("setpassword", "adminoff");
                                    i.putExtra("password", "adminoff");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                }
                            }
                            // Saved for every click, whether or not an activity was launched: true
                            // for the first row, false otherwise.
                            H.SaveBoolean(context, mPage.getprefname(), (position == 0));
                        }


                    }



                }
            }

        }
    }

}
