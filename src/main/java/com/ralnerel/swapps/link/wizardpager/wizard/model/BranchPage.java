package com.ralnerel.swapps.link.wizardpager.wizard.model;

import java.util.ArrayList;

/**
 * A choice page whose choices are branches: the pages of the branch picked follow it in the
 * wizard.
 */
public class BranchPage extends SingleFixedChoicePage {
    private final ArrayList<String> mBranchChoices = new ArrayList<String>();
    private final ArrayList<PageList> mBranchPages = new ArrayList<PageList>();

    public BranchPage(ModelCallbacks callbacks, int title, int tip, String prefname, String type) {
        super(callbacks, title, tip, prefname, type);
    }

    public BranchPage addBranch(String choice, Page... childPages) {
        PageList pages = new PageList(childPages);
        for (Page page : pages) {
            page.setParentKey(choice);
        }
        mBranchChoices.add(choice);
        mBranchPages.add(pages);
        mChoices.add(choice);
        return this;
    }

    @Override
    public Page findByKey(String key) {
        if (getKey().equals(key)) {
            return this;
        }
        for (PageList pages : mBranchPages) {
            Page found = pages.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        super.flattenCurrentPageSequence(dest);
        int branch = mBranchChoices.indexOf(mData.getString("_"));
        if (branch >= 0) {
            mBranchPages.get(branch).flattenCurrentPageSequence(dest);
        }
    }

    /** A new answer may change the pages that follow. */
    @Override
    public void notifyDataChanged() {
        mCallbacks.onPageTreeChanged();
        super.notifyDataChanged();
    }

    public BranchPage setValue(String value) {
        mData.putString("_", value);
        return this;
    }
}
