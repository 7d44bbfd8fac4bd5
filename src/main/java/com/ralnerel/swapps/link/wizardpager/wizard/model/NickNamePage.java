package com.ralnerel.swapps.link.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.wizardpager.wizard.ui.NickNameFragment;

import java.util.ArrayList;

public class NickNamePage extends Page {

    public static final String NAME_DATA_KEY = "localname";



    public NickNamePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);

    }

    public NickNamePage(ModelCallbacks callbacks,int title, int tip, String prefname,int texttype) {
        super(callbacks, title,tip ,prefname,texttype);

    }

    public NickNamePage(ModelCallbacks callbacks,int title, int tip, String prefname) {
        super(callbacks, title,tip ,prefname);

    }

    @Override
    public Fragment createFragment() {
        return NickNameFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // The value is read with the page title as its key, the same key isCompleted checks;
        // NAME_DATA_KEY is not used here.
        dest.add(new ReviewItem(getTitle(), mData.getString(getTitle()), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        String pref = getprefname();
        // Complete if a value was entered or H.ReadString returns non-empty for the preference.
        // The non-short-circuit | always evaluates both sides.
        Boolean ok =  !TextUtils.isEmpty(mData.getString(getTitle()));
        ok = ok | !H.ReadString(MainActivity.context, pref,"").equals("");
        return ok;
    }
}
