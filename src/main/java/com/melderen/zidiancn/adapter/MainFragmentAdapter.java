/*
 * Feeds the main screen's pager six fragments chosen by position, with tab titles taken from the
 * tab_type_names string array. The page count is the number of titles, so the array's order and
 * length must match the switch in getItem.
 */
package com.melderen.zidiancn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melderen.zidiancn.R;
import com.melderen.zidiancn.fragment.MainBuShouFragment;
import com.melderen.zidiancn.fragment.MainCangJieFragment;
import com.melderen.zidiancn.fragment.MainPinYinFragment;
import com.melderen.zidiancn.fragment.MainReadListFragment;
import com.melderen.zidiancn.fragment.MainSearchFragment;
import com.melderen.zidiancn.fragment.MainZhuYinFragment;

import java.util.ArrayList;

/**
 * 主页面的fragment 中得适配器
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

	private Context context;
	// 展示的标题
	private ArrayList<String> titleList = new ArrayList<String>();

	/**
	 * With this constructor no titles are loaded, so getCount returns 0.
	 */
	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public MainFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		initTitle();
	}

	/**
	 * 初始化类型的标题
	 */
	private void initTitle() {
		// Copied in array order, so title i names the page getItem builds for position i.
		String[] strArray = context.getResources().getStringArray(R.array.tab_type_names);
		for (int i = 0; i < strArray.length; i++) {
			titleList.add(strArray[i]);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment stored for the position;
		// positions outside 0–5 return null.
		switch (position) {
		case 0:// 搜索
			return new MainSearchFragment();
		case 1:// 部首
			return new MainBuShouFragment();
		case 2:// 拼音
			return new MainPinYinFragment();
		case 3:// 注音
			return new MainZhuYinFragment();
		case 4:// 仓颉
			return new MainCangJieFragment();
		case 5:// 已读
			return new MainReadListFragment();
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}

	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so it
		// destroys and re-instantiates the current items.
		return POSITION_NONE;
	}
}
