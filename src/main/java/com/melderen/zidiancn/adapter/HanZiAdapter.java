/*
 * Binds a list of HanZiBean entries to rows of one layout, where each row is either a section
 * header or an entry. getView reuses recycled rows through a ViewHolder. It then picks header,
 * single-character or word display from the bean's readings and text length, and colours the row
 * for the day or night mode read from MySPEdit. refreshData swaps the backing list and asks the
 * list view to redraw.
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderen.zidiancn.R;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.List;

/**
 * 汉字列表的适配器
 */
@SuppressLint("InflateParams")
public class HanZiAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; refreshData replaces it, and getCount, getItem and getView
	 * all read it.
	 */
	private List<HanZiBean> list;
	private Context context;
	/**
	 * Two-space separator placed between readings and between the labelled groups of the
	 * description line.
	 */
	private static final String SPACES = "  ";
	
	/**
	 * 构造
	 * @param context 上下文
	 * @param list 汉字数据列表
	 */
	public HanZiAdapter(Context context, List<HanZiBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id only identifies a row until the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once; the holder is stored as
		// the view's tag so later binds of a recycled row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bushou_search_result, null);
			holder.ziText = (TextView) convertView.findViewById(R.id.ziText);
			holder.zhuyinText = (TextView) convertView
					.findViewById(R.id.zhuyinText);
			holder.descText = (TextView) convertView
					.findViewById(R.id.descText);
			holder.collectImage = (ImageView) convertView
					.findViewById(R.id.collectImage);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.titleText);
			holder.ziLayout = (RelativeLayout) convertView.findViewById(R.id.ziLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HanZiBean bean = list.get(position);
		// An entry with neither pinyin nor zhuyin is drawn as a section header showing its zi
		// text; an entry with either reading gets the detail layout.
		if(bean.getPinyin()== null && bean.getZhuyin() == null){
			// 显示标题
			holder.titleText.setText(bean.getZi());
			// Rows are recycled, so each branch sets the visibility of both the header and the
			// detail layout; otherwise a reused row could show both.
			holder.titleText.setVisibility(View.VISIBLE);
			holder.ziLayout.setVisibility(View.GONE);
		}else{
			holder.titleText.setVisibility(View.GONE);
			holder.ziLayout.setVisibility(View.VISIBLE);
			// 显示汉字信息
			if(bean.getZi().length()==1){ //  显示单个字
				holder.ziText.setText(bean.getZi());
				holder.ziText.setVisibility(View.VISIBLE);
				// Multiple readings are comma-separated; each comma becomes two spaces, e.g. "a,b"
				// shows as "a  b". A missing reading, pinyin or zhuyin, shows as empty.
				String zhuyin = bean.getZhuyin() == null ? "" : bean.getZhuyin();
				String pinyin = bean.getPinyin() == null ? "" : bean.getPinyin();
				holder.zhuyinText.setText(zhuyin.replace(",", SPACES)+SPACES+pinyin.replace(",", SPACES));
				// Three resource labels, each followed by a space and a bean value, with SPACES
				// between the groups.
				holder.descText.setText(context.getString(R.string.lbl_bushou)+" "+bean.getBushoutw()+SPACES +context.getString(R.string.lbl_bihuashu)+" "+bean.getBihuacounttw()+SPACES+context.getString(R.string.lbl_buwaibihua)+" "+bean.getBihuacounttw2());
			}else{   //显示词组
				// Hidden here and shown in the single-character branch, since a recycled row may
				// come from either case.
				holder.ziText.setVisibility(View.GONE);
				holder.zhuyinText.setText(bean.getZi());
				holder.descText.setText(bean.getZhuyin()+"\n" + bean.getPinyin());
			}
			// 显示是否收藏
			if("1".equals(bean.getRemark1())){
				holder.collectImage.setVisibility(View.VISIBLE);
			}else{
				holder.collectImage.setVisibility(View.GONE);
			}
		}
		
		// 设置白天或黑夜模式
		if(MySPEdit.getInstance(context).getIsDayMode()){
			holder.titleText.setTextColor(ContextCompat.getColor(context,R.color.black));
		    holder.titleText.setBackgroundResource(R.color.gray_dddddd);        
		    if(bean.getJianfantag()>0){
               	holder.ziText.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
            }else{
            	holder.ziText.setTextColor(ContextCompat.getColor(context,R.color.black));
            }
		    holder.zhuyinText.setTextColor(ContextCompat.getColor(context,R.color.black));
		}else{
			holder.titleText.setTextColor(ContextCompat.getColor(context,R.color.zongse));
		    holder.titleText.setBackgroundResource(R.color.gray_808080);
		    if(bean.getJianfantag()>0){
               	holder.ziText.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
            }else{
            	holder.ziText.setTextColor(ContextCompat.getColor(context,R.color.zongse));
            }
			holder.zhuyinText.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
		}

		return convertView;
	}
	
	private static final class ViewHolder {
		private TextView titleText;
		private TextView ziText;
		private TextView zhuyinText;
		private TextView descText;
		private ImageView collectImage;
		private RelativeLayout ziLayout;
	}
	
	/**
	 * 刷新适配器
	 */
	public void refreshData(List<HanZiBean> hanziList) {
		this.list = hanziList;
		// The list view re-queries getCount and getView against the new list.
		notifyDataSetChanged();
	}
}
