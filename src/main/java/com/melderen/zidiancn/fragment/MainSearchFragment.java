package com.melderen.zidiancn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melderen.zidiancn.MainSearchResultActivity;
import com.melderen.zidiancn.R;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.Locale;

/**
 * Takes a search term and opens the result screen with it.
 */
public class MainSearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText editText1;
    private ImageButton searchButton;
    private TextView hintText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_search, container, false);

        searchButton = (ImageButton) view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        editText1 = (EditText) view.findViewById(R.id.editText1);
        // Any editor action, not only the search key, triggers the search; of a hardware key's
        // down and up events only the down one does. Returning false lets the keyboard's default
        // handling continue.
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchButton.performClick();
                }
                return false;
            }
        });
        hintText = (TextView) view.findViewById(R.id.hintText);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                // An empty field does nothing, so the result screen is never opened without a
                // term.
                if (TextUtils.isEmpty(editText1.getText())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MainSearchResultActivity.class);
                // The term is lower-cased without the device's locale rules and trimmed. For
                // example, " Ma " is sent as "ma". Input of only spaces passes the empty check and
                // is sent as an empty string.
                intent.putExtra("searchKey", editText1.getText().toString().toLowerCase(Locale.ROOT).trim());
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            if (MySPEdit.getInstance(getActivity()).getIsDayMode()) {
                hintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                hintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
