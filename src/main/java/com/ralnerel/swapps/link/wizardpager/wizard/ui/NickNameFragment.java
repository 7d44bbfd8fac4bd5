package com.ralnerel.swapps.link.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.model.Page;

/**
 * A wizard page where a text is typed: a nickname (texttype 1), a code (texttype 2) or a phone
 * number. The text is saved under the page's prefname as it is typed, and kept in the page data
 * under the page title.
 */
public class NickNameFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private Page mPage;

    public static NickNameFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        NickNameFragment fragment = new NickNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NickNameFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizardpager_fragment_entry, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        ((TextView) rootView.findViewById(R.id.tiptext)).setText(mPage.getTip());

        EditText entry = (EditText) rootView.findViewById(R.id.entry);
        switch (mPage.getTextType()) {
            case 1:
                entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
            case 2:
                entry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                entry.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        String stored = mPage.getData().getString(mPage.getTitle());
        entry.setText(stored != null ? stored : H.ReadString(getActivity(), mPage.getprefname(), ""));
        entry.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                mPage.getData().putString(mPage.getTitle(), text);
                H.SaveString(getActivity(), mPage.getprefname(), text);
                mPage.notifyDataChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
