package com.ralnerel.swapps.link.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralnerel.swapps.link.wizardpager.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;

/**
 * A page answered by picking one of its choices; the text of the row picked is kept under "_".
 */
public class SingleFixedChoicePage extends Page {
    protected ArrayList<String> mChoices = new ArrayList<String>();

    public SingleFixedChoicePage(ModelCallbacks callbacks, int title, String image, String prefname, String type) {
        super(callbacks, title, image, prefname, type);
    }

    public SingleFixedChoicePage(ModelCallbacks callbacks, int title, int tip, String prefname, String type) {
        super(callbacks, title, tip, prefname, type);
    }

    @Override
    public Fragment createFragment() {
        return SingleChoiceFragment.create(getKey());
    }

    public String getOptionAt(int position) {
        return mChoices.get(position);
    }

    public int getOptionCount() {
        return mChoices.size();
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem(getTitle(), mData.getString("_"), getKey()));
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString("_"));
    }

    public SingleFixedChoicePage setChoices(String... choices) {
        mChoices.clear();
        for (String choice : choices) {
            mChoices.add(choice);
        }
        return this;
    }
}
