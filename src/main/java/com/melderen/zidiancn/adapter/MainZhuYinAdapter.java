/*
 * Binds encoded entries to the same row layout the pinyin list uses. A one-character entry shows
 * as a heading, and any other entry shows as up to five tappable zhuyin cells, one per tone.
 * getView splits an entry on ';', reads per-tone show flags from the second field and one base
 * zhuyin from the third, builds each shown cell's text by adding the tone mark for its slot, and
 * clears the rest. Tapping a cell starts ZhuYinSearchResultActivity with the built text under the
 * "zhuyin" extra. Colours follow the day-mode setting read through MySPEdit on every bind.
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

import com.melderen.zidiancn.R;
import com.melderen.zidiancn.ZhuYinSearchResultActivity;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainZhuYinAdapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null, because getCount and getView read it without a
     * check.
     */
    private ArrayList<String> zhuYinList;
    private Context context;

    public MainZhuYinAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.zhuYinList = list;
    }

    @Override
    public int getCount() {
        return zhuYinList.size();
    }

    @Override
    public Object getItem(int position) {
        return zhuYinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates item_main_pinyin and looks up the same ids as the pinyin list. The holder
        // caches them in the row's tag so recycled rows skip the lookups.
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
        // Slot order is pinyin1 to pinyin4 and then pinyin0, so the fifth flag, which prefixes the
        // neutral-tone dot, fills the pinyin0 view.
        final ArrayList<TextView> slotTexts = new ArrayList<>();
        slotTexts.add(viewHolder.pinyin1);
        slotTexts.add(viewHolder.pinyin2);
        slotTexts.add(viewHolder.pinyin3);
        slotTexts.add(viewHolder.pinyin4);
        slotTexts.add(viewHolder.pinyin0);
        // Length 1 marks a heading row. The cells keep their old text because the whole cell
        // layout is GONE.
        if (zhuYinList.get(position).length() == 1) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.pinyinLayout.setVisibility(View.GONE);
            viewHolder.titleText.setText(zhuYinList.get(position));
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
            viewHolder.pinyinLayout.setVisibility(View.VISIBLE);
            // The first field is not read. The entry needs at least three ';'-separated fields, or
            // strings[2] throws ArrayIndexOutOfBoundsException.
            String[] strings = zhuYinList.get(position).split(";");
            String flags = strings[1];// one flag per tone slot, '1' means the slot is shown
            String baseZhuyin = strings[2];// base zhuyin, tone marks are added per slot
            // Flag index k picks the tone: 0 leaves the base as it is, 1 to 3 append a mark, and 4
            // prefixes the neutral-tone dot, so "11000" on base B shows B and Bˊ.
            // Slots past the end of a shorter flag string count as '0', so they are cleared too.
            for (int k = 0; k < slotTexts.size(); k++) {
                if (k < flags.length() && flags.charAt(k) == '1') {
                    String zhuyin;
                    // Flags "00101" on base B put Bˇ in the third cell and ˙B in the pinyin0 cell,
                    // and clear the other three.
                    switch (k) {
                        case 0:
                            zhuyin = baseZhuyin;
                            break;
                        case 1:
                            zhuyin = baseZhuyin + "ˊ";
                            break;
                        case 2:
                            zhuyin = baseZhuyin + "ˇ";
                            break;
                        case 3:
                            zhuyin = baseZhuyin + "ˋ";
                            break;
                        case 4:
                            zhuyin = "˙" + baseZhuyin;
                            break;
                        // The loop ends at the fifth slot, so this branch never shows text.
                        default:
                            zhuyin = "";
                    }
                    slotTexts.get(k).setText(zhuyin);
                    // The listener captures this slot's built text, so each cell searches for its
                    // own toned form rather than the bare base.
                    slotTexts.get(k).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ZhuYinSearchResultActivity.class);
                            intent.putExtra("zhuyin", zhuyin);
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
