package com.ralnerel.swapps.link.wizardpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.model.ModelCallbacks;
import com.ralnerel.swapps.link.wizardpager.wizard.model.Page;
import com.ralnerel.swapps.link.wizardpager.wizard.ui.PageFragmentCallbacks;

import java.util.List;

/**
 * The setup wizard: pages through WizardModel's current page sequence. Next stays off on a
 * required page until it is answered; on the last page it finishes the wizard and writes
 * wizardasbeendoneok, from which MainActivity marks the wizard done.
 */
public class WizardPager extends FragmentActivity implements PageFragmentCallbacks, ModelCallbacks {
    private WizardModel mWizardModel;
    private List<Page> mCurrentPageSequence;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private Button mNextButton;
    private Button mPrevButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizardpager);

        mWizardModel = new WizardModel(this);
        mWizardModel.registerListener(this);
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBottomBar();
            }
        });

        mNextButton = (Button) findViewById(R.id.next_button);
        mPrevButton = (Button) findViewById(R.id.prev_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPager.getCurrentItem() == mCurrentPageSequence.size() - 1) {
                    H.SaveBoolean(WizardPager.this, "wizardasbeendoneok", true);
                    finish();
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });
        updateBottomBar();
    }

    @Override
    protected void onDestroy() {
        mWizardModel.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageTreeChanged() {
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
        mPagerAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    @Override
    public void onPageDataChanged(Page page) {
        if (page.isRequired()) {
            updateBottomBar();
        }
    }

    @Override
    public Page onGetPage(String key) {
        return mWizardModel.findByKey(key);
    }

    private void updateBottomBar() {
        int position = mPager.getCurrentItem();
        Page page = mCurrentPageSequence.get(position);
        mNextButton.setText(position == mCurrentPageSequence.size() - 1 ? R.string.wizardfinish : R.string.wizardnext);
        mNextButton.setEnabled(!page.isRequired() || page.isCompleted());
        mPrevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /** One fragment per page of the current sequence; pages after a branch change are made anew. */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private Fragment mPrimaryItem;

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mCurrentPageSequence.get(position).createFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            return object == mPrimaryItem ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryItem = (Fragment) object;
        }

        @Override
        public int getCount() {
            return mCurrentPageSequence.size();
        }
    }
}
