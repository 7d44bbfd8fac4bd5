package com.ralnerel.swapps.link.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.model.EmailPage;

import java.util.ArrayList;

/**
 * The wizard's e-mail page: an account picked from the page's choices, or, with "other", an
 * e-mail typed. The e-mail is saved as EmailForPush, the one the push link registers with; the
 * page data keeps the row picked under "_".
 */
public class EmailFragment extends ListFragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private EmailPage mPage;
    private ArrayList<String> mChoices = new ArrayList<String>();
    private EditText mEntry;

    public static EmailFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        EmailFragment fragment = new EmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EmailFragment() {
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
        mPage = (EmailPage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
        for (int i = 0; i < mPage.getOptionCount(); i++) {
            mChoices.add(mPage.getOptionAt(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizardpager_fragment_entry, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        ((TextView) rootView.findViewById(R.id.tiptext)).setText(mPage.getTip());

        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, android.R.id.text1, mChoices));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mEntry = (EditText) rootView.findViewById(R.id.entry);
        mEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEntry.setVisibility(View.GONE);
        mEntry.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String email = s.toString().trim();
                if (H.isEmailValid(email)) {
                    H.SaveString(getActivity(), "EmailForPush", email);
                    mPage.getData().putString("_", getString(R.string.other));
                } else {
                    mPage.getData().remove("_");
                }
                mPage.notifyDataChanged();
            }
        });

        // The e-mail in use is picked already when it is one of the rows
        String selection = mPage.getData().getString("_");
        if (selection == null) selection = H.getEmailPush(getActivity());
        int row = mChoices.indexOf(selection);
        if (row >= 0) {
            listView.setItemChecked(row, true);
            show(row);
        }
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        show(position);
        mPage.notifyDataChanged();
    }

    /** An account row is the answer at once; the "other" row (the last) asks for the e-mail. */
    private void show(int position) {
        if (position == mChoices.size() - 1) {
            mEntry.setVisibility(View.VISIBLE);
            mEntry.setText(H.getEmailPush(getActivity()));
        } else {
            mEntry.setVisibility(View.GONE);
            H.SaveString(getActivity(), "EmailForPush", mChoices.get(position));
            mPage.getData().putString("_", mChoices.get(position));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
