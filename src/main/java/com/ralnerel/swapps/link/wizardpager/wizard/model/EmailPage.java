package com.ralnerel.swapps.link.wizardpager.wizard.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.ui.EmailFragment;

import java.util.ArrayList;

/**
 * Wizard page whose answer is one string kept under key "_" in mData, picked from mChoices built
 * by setChoices.
 */
public class EmailPage extends Page
{
    protected ArrayList<String> mChoices = new ArrayList<String>();
    public EmailPage(ModelCallbacks callbacks, int title, int tip, String prefname, String type) {
        super(callbacks, title, tip, prefname, type);
    }

    public EmailPage(ModelCallbacks callbacks, int title, String image, String prefname, String type) {
        super(callbacks, title, image, prefname, type);
    }

    public EmailPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);}

    @Override
    public Fragment createFragment() {
        return EmailFragment.create(getKey());
    }

    public String getOptionAt(int position) {
        return mChoices.get(position);
    }

    public int getOptionCount() {
        return mChoices.size();
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

        try
        {
            // The "other" label is shown in the review as the value of H.getEmailPush. A null
            // answer throws on equals; the catch then logs it and adds no review item.
            if (mData.getString("_").equals(MainActivity.context.getString(R.string.other)))
        {
            dest.add(new ReviewItem(getTitle(), H.getEmailPush(MainActivity.context), getKey()));
        }
        else
        {
            dest.add(new ReviewItem(getTitle(),mData.getString("_"), getKey()));
        }
        }
        catch (NullPointerException e)
        {
            Log.e("getReviewItems","error info",e);
        }
    }

    @Override
    public boolean isCompleted() {

        // Complete once an answer is set. For the "devicetype" preference it is also complete
        // whenever H.ReadString returns something other than its "-1" default.
        Boolean ok = !TextUtils.isEmpty(mData.getString("_"));
        String pref = getprefname();
        if (pref.equals("devicetype"))
        {
            if (H.ReadString(MainActivity.context, pref,"-1").equals("-1") == false)
            {ok = true;}
        }
        return ok;

    }

    public EmailPage setChoices() {
        ArrayList<String> gUsernameList = new ArrayList<String>();

        // Google account names come first; with no accounts the list holds only the entries added
        // below.
        Account[] accounts = AccountManager.get(MainActivity.context).getAccountsByType("com.google");
        gUsernameList.clear();
        for(Account account : accounts)
            gUsernameList.add(account.name);


        //check if last entered mail is in the list

        String currentemail = H.getEmailPush(MainActivity.context);

        // The current email is appended only when non-empty and not already an account name, so it
        // never appears twice.
        if (!currentemail.equals(""))
        {
            //we got an email to check if email is in gmail list
            Boolean newmail = true;
            //check email in the list
            for (int i = 0; i < gUsernameList.size(); i++)
            {
                if (currentemail.equals(gUsernameList.get((i))))
                {
                    //mail already in list
                    newmail = false;
                }
            }

            if (newmail)
            {
                gUsernameList.add(currentemail);
            }

        }



        // "other" is always the last choice. For example, two accounts plus one new email put
        // "other" at index 3.
        gUsernameList.add(MainActivity.context.getString(R.string.other));
        mChoices=gUsernameList;
        return this;
    }

    /**
     * Returns this so calls can be chained, as with setChoices.
     */
    public EmailPage setValue(String value) {
        mData.putString("_", value);
        return this;
    }


}
