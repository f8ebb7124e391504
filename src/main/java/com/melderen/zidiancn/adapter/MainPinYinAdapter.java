/*
 * Binds a list of encoded strings to list rows. A one-character entry becomes a section heading,
 * and any other entry becomes up to five tappable pinyin cells. getView splits a non-heading entry
 * on ';', reads its second field as per-slot show flags and its third as the comma-separated cell
 * texts, then fills or clears each cell. Tapping a filled cell starts PinYinSearchResultActivity
 * with that text under the "pinyin" extra. Text colours are chosen on every bind from the day-mode
 * setting read through MySPEdit, so a mode change shows once rows are bound again.
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderen.zidiancn.PinYinSearchResultActivity;
import com.melderen.zidiancn.R;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainPinYinAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and must be non-null, because getCount and getView read it
     * without a check. Changes to the caller's list show once the list view rebinds.
     */
    private ArrayList<String> pinYinList;
    private Context context;

    public MainPinYinAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.pinYinList = list;
    }

    @Override
    public int getCount() {
        return pinYinList.size();
    }

    @Override
    public Object getItem(int position) {
        return pinYinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list view offers no recycled one. The holder caches the
        // child views in the row's tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_pinyin, null);
            viewHolder.titleText = convertView.findViewById(R.id.titleText);
            viewHolder.pinyin1 = convertView.findViewById(R.id.pinyin1);
            viewHolder.pinyin2 = convertView.findViewById(R.id.pinyin2);
            viewHolder.pinyin3 = convertView.findViewById(R.id.pinyin3);
            viewHolder.pinyin4 = convertView.findViewById(R.id.pinyin4);
            viewHolder.pinyin0 = convertView.findViewById(R.id.pinyin0);
            viewHolder.pinyinLayout = convertView.findViewById(R.id.pinyinLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Slot order is pinyin1 to pinyin4 and then pinyin0, so flag index 4 and pinyinArray[4]
        // land in the pinyin0 view.
        final ArrayList<TextView> slotTexts = new ArrayList<>();
        slotTexts.add(viewHolder.pinyin1);
        slotTexts.add(viewHolder.pinyin2);
        slotTexts.add(viewHolder.pinyin3);
        slotTexts.add(viewHolder.pinyin4);
        slotTexts.add(viewHolder.pinyin0);
        // Length 1 marks a heading row. The cell texts are left as they were, because the whole
        // cell layout is GONE.
        if (pinYinList.get(position).length() == 1) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.pinyinLayout.setVisibility(View.GONE);
            viewHolder.titleText.setText(pinYinList.get(position));
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
            viewHolder.pinyinLayout.setVisibility(View.VISIBLE);
            // The first field is not read here. The entry needs at least three ';'-separated
            // fields, or the index lookups throw ArrayIndexOutOfBoundsException.
            String[] strings = pinYinList.get(position).split(";");
            String flags = strings[1];// one flag per slot, '1' means the slot is shown
            String pinyins = strings[2];// comma-separated pinyin, one per slot
            String[] pinyinArray = pinyins.split(",");
            // The flag string has one character per slot, and pinyinArray needs an element for
            // every '1' flag. Slots past the end of a shorter flag string count as '0'; flags past
            // the fifth slot are not read.
            for (int k = 0; k < slotTexts.size(); k++) {
                if (k < flags.length() && flags.charAt(k) == '1') {
                    // Slot k takes element k, not the next unused one: flags "0110" with texts
                    // "a,b,c" shows b and c in the second and third cells and clears the first,
                    // fourth and fifth. The text is copied into a final local so the listener
                    // captures this row's value.
                    final String pinyin = pinyinArray[k];
                    slotTexts.get(k).setText(pinyin);
                    slotTexts.get(k).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PinYinSearchResultActivity.class);
                            intent.putExtra("pinyin", pinyin);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // A recycled row may still carry text and a listener from an earlier entry, so
                    // an unshown slot is emptied and made untappable.
                    slotTexts.get(k).setText("");
                    slotTexts.get(k).setOnClickListener(null);
                }
            }
        }
        // Colours are set in both branches for the heading and all five cells, because a recycled
        // row may have been coloured under the other mode.
        if (MySPEdit.getInstance(context).getIsDayMode()) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.titleText.setBackgroundResource(R.color.gray_dddddd);
            viewHolder.pinyin1.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.pinyin2.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.pinyin3.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.pinyin4.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.pinyin0.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.zongse));
            viewHolder.titleText.setBackgroundResource(R.color.gray_808080);
            viewHolder.pinyin1.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            viewHolder.pinyin2.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            viewHolder.pinyin3.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            viewHolder.pinyin4.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            viewHolder.pinyin0.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
        }
        return convertView;
    }

    /**
     * Caches one row's child views and is stored as that row's tag when the row is inflated.
     */
    private static final class ViewHolder {
        private TextView titleText;
        private LinearLayout pinyinLayout;
        private TextView pinyin1;
        private TextView pinyin2;
        private TextView pinyin3;
        private TextView pinyin4;
        private TextView pinyin0;
    }
}
