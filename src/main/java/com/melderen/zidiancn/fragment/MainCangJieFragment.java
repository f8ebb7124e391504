/*
 * A search screen with one text field and a button. A button click, or any editor action in the
 * field, opens CangJieSearchResultActivity. It passes the typed text as "searchKey", upper-cased
 * and trimmed. An empty field starts nothing.
 */
package com.melderen.zidiancn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melderen.zidiancn.CangJieSearchResultActivity;
import com.melderen.zidiancn.R;

import java.util.Locale;

public class MainCangJieFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton searchButton;
    private EditText editText1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_cangjie, container, false);
        searchButton = (ImageButton) view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        editText1 = (EditText) view.findViewById(R.id.editText1);
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action triggers the search, a hardware key only on its down event;
                // returning false lets the default IME handling continue.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Routes through onClick so the keyboard path gets the same empty check and
                    // key formatting as a tap.
                    searchButton.performClick();
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchButton:
                // Only a truly empty field is rejected. Input of just spaces passes and is sent as
                // "" after trim.
                if (TextUtils.isEmpty(editText1.getText())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CangJieSearchResultActivity.class);
                // Upper-cased without the device's locale rules, so in a locale such as Turkish the
                // letter i still maps to I.
                intent.putExtra("searchKey", editText1.getText().toString().toUpperCase(Locale.ROOT).trim());
                getActivity().startActivity(intent);
                break;
        }
    }
}
