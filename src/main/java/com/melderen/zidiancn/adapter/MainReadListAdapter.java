/*
 * Shows a list of strings as one text line per row and lets the caller swap in a new list with
 * refreshData. Both the constructor and refreshData treat a null list as empty.
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melderen.zidiancn.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainReadListAdapter extends BaseAdapter {

    /**
     * Never null after construction or refreshData, so getCount and getView read it without a
     * check.
     */
    private ArrayList<String> readList;
    private Context context;

    public MainReadListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.readList = list;
        if (readList == null) {
            readList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return readList.size();
    }

    @Override
    public Object getItem(int position) {
        return readList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_read_list, null);
            viewHolder.chengyuText = convertView.findViewById(R.id.chengyuText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still holds the text of whichever entry it
        // showed before.
        viewHolder.chengyuText.setText(readList.get(position));
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged then makes the list
     * view call getCount and getView again.
     */
    public void refreshData(ArrayList<String> list) {
        this.readList = list;
        if (readList == null) {
            readList = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private TextView chengyuText;
    }
}
