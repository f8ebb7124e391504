/*
 * Shows a list of prebuilt SpannableStringBuilder rows, one TextView per row. The caller builds
 * every span, clickable ones included; getView only clears the row and re-appends the builder for
 * its position.
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melderen.zidiancn.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainBuShouAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getCount and getView read this list directly.
	 */
	private ArrayList<SpannableStringBuilder> ssList;
	private static final String SPACES = " ";

	public MainBuShouAdapter(Context context, ArrayList<SpannableStringBuilder> ssList) {

		this.context = context;
		this.ssList = ssList;

	}

	@Override
	public int getCount() {

		return ssList.size();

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

		ViewHolder holder;

		// A new row is inflated and its TextView looked up once, then cached as the view's tag for
		// recycled binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_bushou, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cleared before the append because a recycled row would otherwise keep the previous row's
		// text.
		holder.text.setText("");
		holder.text.setClickable(true);
		// Without a movement method, ClickableSpans inside the builder would not respond to taps.
		holder.text.setMovementMethod(LinkMovementMethod.getInstance());
		holder.text.append(ssList.get(position));

		return convertView;

	}

	private static final class ViewHolder {
		private TextView text;
	}

}
