/*
 * Lists readings as rows of "zhuyin, pinyin", built from two parallel arrays at the same index. A
 * hint image appears on at most one row, the one chosen through refreshAdapter.
 */
package com.melderen.zidiancn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderen.zidiancn.R;

public class PronounceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read at the same positions as pinyin, so it needs at least as many elements as pinyin.
     * getCount uses only pinyin's length.
     */
    private String[] zhuyin;
    private String[] pinyin;
    /**
     * The row that shows the hint image. The starting value of -1 matches no position, so no row
     * shows it until refreshAdapter picks one.
     */
    private int clickPosition;

    public PronounceAdapter(Context context, String[] pinyin, String[] zhuyin) {
        this.context = context;
        this.pinyin = pinyin;
        this.zhuyin = zhuyin;
        clickPosition = -1;
    }

    @Override
    public int getCount() {
        return pinyin.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, because the row data lives only in the two arrays.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pronounce, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.titleText);
            viewHolder.pronounceHintImage = convertView.findViewById(R.id.pronounceHintImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set in both branches because a recycled row may still show the image from the row it
        // held before.
        if (clickPosition == position) {
            viewHolder.pronounceHintImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pronounceHintImage.setVisibility(View.GONE);
        }
        // Index 2 with zhuyin Z and pinyin P shows "Z, P".
        viewHolder.titleText.setText(zhuyin[position] + ", " + pinyin[position]);
        return convertView;
    }

    /**
     * 刷新adapter
     */
    public void refreshAdapter(int clickPosition) {
        // Passing -1, or any value outside the row range, hides the image on every row.
        // notifyDataSetChanged rebinds the visible rows so that only the chosen row shows it.
        this.clickPosition = clickPosition;
        this.notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private TextView titleText;
        private ImageView pronounceHintImage;
    }
}
