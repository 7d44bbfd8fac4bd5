package com.ralnerel.swapps.link.wizardpager.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One page of the wizard: its title, a tip text or a theme image, the preference its answer is
 * saved under (prefname), how the answer is given (type, or texttype for a text page), and the
 * answer itself in mData.
 */
public abstract class Page implements PageTreeNode {
    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected String mTip = "";
    protected String mImage = "";
    protected String mPrefname = "";
    protected String mType = "";
    protected int mTextType;
    protected boolean mRequired = false;
    protected String mParentKey;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    protected Page(ModelCallbacks callbacks, int title, int tip, String prefname, String type) {
        this(callbacks, text(callbacks, title));
        mTip = text(callbacks, tip);
        mPrefname = prefname;
        mType = type;
    }

    protected Page(ModelCallbacks callbacks, int title, String image, String prefname, String type) {
        this(callbacks, text(callbacks, title));
        mImage = image;
        mPrefname = prefname;
        mType = type;
    }

    protected Page(ModelCallbacks callbacks, int title, int tip, String prefname, int texttype) {
        this(callbacks, title, tip, prefname, "");
        mTextType = texttype;
    }

    protected Page(ModelCallbacks callbacks, int title, int tip, String prefname) {
        this(callbacks, title, tip, prefname, "");
    }

    /** Texts come from the model's context, which is set before the pages are built. */
    private static String text(ModelCallbacks callbacks, int resId) {
        return ((AbstractWizardModel) callbacks).getContext().getString(resId);
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTip() {
        return mTip;
    }

    public String getImage() {
        return mImage;
    }

    public String getprefname() {
        return mPrefname;
    }

    public String getType() {
        return mType;
    }

    public int getTextType() {
        return mTextType;
    }

    public boolean isRequired() {
        return mRequired;
    }

    void setParentKey(String parentKey) {
        mParentKey = parentKey;
    }

    /** Unique in the wizard: a branch's pages carry the branch choice in front of their title. */
    public String getKey() {
        return (mParentKey != null) ? mParentKey + ":" + mTitle : mTitle;
    }

    @Override
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        dest.add(this);
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public boolean isCompleted() {
        return true;
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }
}
