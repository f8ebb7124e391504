/*
 * Lays out the characters of one string four per row, each in its own tappable cell, after
 * dropping characters from several Unicode punctuation and form blocks. The row count is the
 * filtered length divided by four, rounded up. Row p shows characters 4p to 4p+3 and hides cells
 * that fall past the end. Tapping a cell starts DetailHanZiActivity with that single character in
 * its extras under the key "bean".
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melderen.zidiancn.DetailHanZiActivity;
import com.melderen.zidiancn.R;

@SuppressLint("InflateParams")
public class ZiAdapter extends BaseAdapter {
    private Context context;
    private String word;

    public ZiAdapter(Context context, String word) {
        this.context = context;
        // Rebuilt one char at a time, keeping only chars outside the blocks tested by
        // isChinesePunctuation. ASCII punctuation lies in the Basic Latin block and so is kept.
        this.word = "";
        for (int i = 0; i < word.length(); i++) {
            if (!isChinesePunctuation(word.charAt(i))) {
                this.word += word.charAt(i);
            }
        }
    }

    private boolean isChinesePunctuation(char c) {
        // HALFWIDTH_AND_FULLWIDTH_FORMS also holds fullwidth letters and digits and halfwidth
        // katakana, so those are dropped as well as punctuation.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }

    @Override
    public int getCount() {
        // Ceiling of length / 4. A 10-character word gives 10 / 4 = 2 with remainder 2, so 3 rows;
        // an empty word gives 0 rows.
        return word.length() % 4 == 0 ? word.length() / 4 : word.length() / 4 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ciyu_de_hanzi, null);
            viewHolder.ziText0 = convertView.findViewById(R.id.ziText0);
            viewHolder.ziText1 = convertView.findViewById(R.id.ziText1);
            viewHolder.ziText2 = convertView.findViewById(R.id.ziText2);
            viewHolder.ziText3 = convertView.findViewById(R.id.ziText3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first cell needs no bounds check, because any position below getCount has 4 *
        // position < length. Its visibility is never changed, so it stays as inflated.
        viewHolder.ziText0.setText(word.charAt(position * 4) + "");
        viewHolder.ziText0.setOnClickListener(new ZiClick(word.charAt(position * 4) + ""));
        // Alpha 76 out of 255 gives the cell's background drawable about 30% opacity.
        viewHolder.ziText0.getBackground().setAlpha(76);
        // With 10 characters, row 2 starts at index 8, so ziText1 shows index 9 while ziText2
        // (index 10) and ziText3 (index 11) are hidden.
        if (position * 4 + 1 < word.length()) {
            // Set back to VISIBLE because a recycled row may have had this cell hidden while it
            // showed a shorter last row.
            viewHolder.ziText1.setVisibility(View.VISIBLE);
            viewHolder.ziText1.setText(word.charAt(position * 4 + 1) + "");
            viewHolder.ziText1.getBackground().setAlpha(76);
            viewHolder.ziText1.setOnClickListener(new ZiClick(word.charAt(position * 4 + 1) + ""));
        } else {
            viewHolder.ziText1.setVisibility(View.GONE);
        }
        if (position * 4 + 2 < word.length()) {
            viewHolder.ziText2.setVisibility(View.VISIBLE);
            viewHolder.ziText2.setText(word.charAt(position * 4 + 2) + "");
            viewHolder.ziText2.getBackground().setAlpha(76);
            viewHolder.ziText2.setOnClickListener(new ZiClick(word.charAt(position * 4 + 2) + ""));
        } else {
            viewHolder.ziText2.setVisibility(View.GONE);
        }
        if (position * 4 + 3 < word.length()) {
            viewHolder.ziText3.setVisibility(View.VISIBLE);
            viewHolder.ziText3.setText(word.charAt(position * 4 + 3) + "");
            viewHolder.ziText3.getBackground().setAlpha(76);
            viewHolder.ziText3.setOnClickListener(new ZiClick(word.charAt(position * 4 + 3) + ""));
        } else {
            viewHolder.ziText3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Non-static so onClick can use the adapter's context. Each instance carries the one character
     * its cell shows.
     */
    private class ZiClick implements View.OnClickListener {

        private String zi;

        public ZiClick(String str) {
            zi = str;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DetailHanZiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bean", zi);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private static final class ViewHolder {
        private TextView ziText0;
        private TextView ziText1;
        private TextView ziText2;
        private TextView ziText3;
    }
}
