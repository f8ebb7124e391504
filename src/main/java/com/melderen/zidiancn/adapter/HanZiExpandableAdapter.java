/*
 * Shows one character's explanations as an expandable list: one group per object of the JSON
 * array, labelled by its pinyin, with part-of-speech headers and numbered meanings as children.
 * The constructor flattens the JSON once into displayMap; child counts and child views read only
 * that map, while group counts and group views read the JSON directly. A child row is either a
 * part-of-speech label or an index plus explanation. The explanation is rendered as HTML with
 * asset images, or as plain text in which the target character is coloured and quoted terms found
 * in DBManager become links opening a detail screen. Font size and day/night colours come from
 * MySPEdit on every bind.
 */
package com.melderen.zidiancn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderen.zidiancn.DetailCiYuActivity;
import com.melderen.zidiancn.DetailHanZiActivity;
import com.melderen.zidiancn.R;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;
import com.melderen.zidiancn.utils.AssetsUtil;
import com.melderen.zidiancn.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汉字解释的分类 适配器
 */
@SuppressLint("InflateParams")
public class HanZiExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each group object is read for "pinyin" and an "explains" array whose items carry "cixing"
     * and an "explain" string array.
     */
    private JSONArray jsonArr;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<String>> displayMap = new HashMap<Integer, ArrayList<String>>();
    /**
     * The character compared one character at a time in setColorTextView; matches are coloured.
     */
    private String zi;

    /**
     * 构造 适配器
     *
     * @param context     上下文
     * @param jsonArr     汉字解释的分类例 每个分组
     * @param zi          要格式化的汉字
     */
    public HanZiExpandableAdapter(Context context, JSONArray jsonArr, String zi) {
        super();
        this.context = context;
        this.jsonArr = jsonArr;
        this.zi = zi;
        // Must run in the constructor because getChildrenCount and getChildView read displayMap,
        // not the JSON.
        initDisplayList();
    }

    /**
     * 初始化列表显示数据
     */
    private void initDisplayList() {
        // Example: an "explains" item with cixing "dong" and two explain strings "A", "B" yields
        // rows "!@#---dong", "1.A", "2.B"; the next item adds its own marker row and numbering.
        displayMap.clear();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject explanObj = jsonArr.optJSONObject(i);
            JSONArray childArray = explanObj.optJSONArray("explains");
            ArrayList<String> childStrs = new ArrayList<String>();
            for (int j = 0; j < childArray.length(); j++) {
                JSONObject childObj = childArray.optJSONObject(j);
                // 词性行以 "!@#---" 作为标记
                String cixingRow =  "!@#---"+childObj.optString("cixing");

                childStrs.add(cixingRow);

                JSONArray explainArray = childObj.optJSONArray("explain");
                for (int k = 0; k < explainArray.length(); k++) {
                    // Numbering restarts at 1 for each part-of-speech block; getChildView later
                    // strips this prefix back off into indexText.
                    String explainStr = (k + 1) + "." + explainArray.optString(k);
                    childStrs.add(explainStr);
                }
            }
            // Keyed by group index so getChildrenCount(groupPosition) lines up with getGroupCount,
            // which counts the same JSON array.
            displayMap.put(i, childStrs);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenViewHolder holder;
        if (convertView == null) {
            holder = new ChildrenViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_hanzi_expanable_child, null);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.detailLayout);
            holder.wordTypeText = (TextView) convertView.findViewById(R.id.wordTypeText);
            holder.indexText = (TextView) convertView.findViewById(R.id.indexText);
            holder.explainText = (TextView) convertView.findViewById(R.id.explainText);
            // LinkMovementMethod is what lets the ClickableSpans added by setColorTextView react
            // to taps.
            holder.explainText.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(holder);
        } else {
            holder = (ChildrenViewHolder) convertView.getTag();
        }

        // Size is re-read per bind so a changed setting takes effect on rebind; the part-of-speech
        // label is kept six units smaller than the text.
        holder.wordTypeText.setTextSize(MySPEdit.getInstance(context).getFontSize()-6);
        holder.indexText.setTextSize(MySPEdit.getInstance(context).getFontSize());
        holder.explainText.setTextSize(MySPEdit.getInstance(context).getFontSize());

        // 设置白天或黑夜模式
        if (MySPEdit.getInstance(context).getIsDayMode()) {
            holder.indexText.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.explainText.setTextColor(ContextCompat.getColor(context,R.color.black));
        } else {
            holder.indexText.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
            holder.explainText.setTextColor(ContextCompat.getColor(context,R.color.gray_text_color));
        }

        String content = displayMap.get(groupPosition).get(childPosition);

        // Marker rows come only from initDisplayList; the marker is removed and the code mapped to
        // a Chinese label, with an unlisted code leaving the label empty.
        if (content.contains("!@#---")) {
            holder.wordTypeText.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.GONE);
            String cixing = "";

            String types = content.replace("!@#---","");
            if ("ming".equals(types)) {
                cixing = "名词";
            } else if ("xing".equals(types)) {
                cixing = "形容词";
            } else if ("dong".equals(types)) {
                cixing = "动词";
            } else if ("fu".equals(types)) {
                cixing = "副词";
            } else if ("zhu".equals(types)) {
                cixing = "助词";
            } else if ("lian".equals(types)) {
                cixing = "连词";
            } else if ("jie".equals(types)) {
                cixing = "介词";
            } else if ("yiti".equals(types)) {
                cixing = "异体";
            } else if ("dai".equals(types)) {
                cixing = "代词";
            } else if ("u".equals(types)) {
                cixing = "叹词";
            } else if ("zhuang".equals(types)) {
                cixing = "状语";
            } else if ("zui".equals(types)) {
                cixing = "缀词";
            } else if ("tan".equals(types)) {
                cixing = "叹词";
            }
            holder.wordTypeText.setText(cixing);
        } else {
            holder.wordTypeText.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            //设置numberText
            if (content.startsWith("1.") || content.startsWith("2.") || content.startsWith("3.") || content.startsWith("4.") || content.startsWith("5.") || content.startsWith("6.")
                    || content.startsWith("7.") || content.startsWith("8.") || content.startsWith("9.")) {
                // A one-digit prefix such as "3." is two characters and gets a leading space so it
                // lines up with three-character prefixes like "12."; "3. X" becomes index " 3."
                // and text "X".
                holder.indexText.setText(" " + content.subSequence(0, 2));
                content = content.substring(2).trim();
            } else if (content.startsWith("10.") || content.startsWith("11.") || content.startsWith("12.") || content.startsWith("13.") || content.startsWith("14.") || content.startsWith("15.")
                    || content.startsWith("16.") || content.startsWith("17.") || content.startsWith("18.") || content.startsWith("19.") || content.startsWith("20.")
                    || content.startsWith("21.") || content.startsWith("22.") || content.startsWith("23.") || content.startsWith("24.") || content.startsWith("25.")
                    || content.startsWith("26.") || content.startsWith("27.") || content.startsWith("28.") || content.startsWith("29.") || content.startsWith("30.")
                    || content.startsWith("31.") || content.startsWith("32.") || content.startsWith("33.") || content.startsWith("34.") || content.startsWith("35.")
                    || content.startsWith("36.") || content.startsWith("37.") || content.startsWith("38.") || content.startsWith("39.") || content.startsWith("40.")
                    || content.startsWith("41.") || content.startsWith("42.") || content.startsWith("43.") || content.startsWith("44.") || content.startsWith("45.")
                    || content.startsWith("46.") || content.startsWith("47.") || content.startsWith("48.") || content.startsWith("49.")) {
                // Prefixes 10 to 49 are three characters long, dot included, so three are cut;
                // "10." is not caught above because it does not start with "1.".
                holder.indexText.setText(content.subSequence(0, 3));
                content = content.substring(3).trim();
            } else {
                // Any row with no matched prefix keeps its full text and is labelled " 1.".
                holder.indexText.setText(" 1.");
            }

            // Explanations holding an image tag go through Html.fromHtml so the images can be
            // drawn inline; quote links and character colouring are not applied in this branch.
            if (content.contains("<img src='images/") && content.contains("/>")) {
                Spanned span = Html.fromHtml(
                        content,
                        new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                // The src value is loaded from the app's assets, and the drawable
                                // is sized 25 × display scale per side, e.g. a scale of 2.0 gives
                                // 50 × 50 px.
                                Drawable drw = new BitmapDrawable(AssetsUtil.getImageFromAssetsFile(context, source));
                                drw.setBounds(0, 0, (int) (DensityUtil.getInstance(context).getScale() * 25), (int) (DensityUtil.getInstance(context).getScale() * 25));
                                return drw;
                            }
                        }, null);
                holder.explainText.setText(span);
            } else {
                // Otherwise the span from the first "&" through the first ".gif;" (5 characters)
                // is cut out, e.g. "A&x.gif;B" becomes "AB", before colouring.
                if (content.contains("&") && content.contains(".gif;")) {
                    String contentWithoutImage = content.substring(0, content.indexOf("&"))
                            + content.substring(content.indexOf(".gif;") + 5);
                    setColorTextView(holder.explainText, contentWithoutImage);
                } else {
                    setColorTextView(holder.explainText, content);
                }

            }
        }
        return convertView;
    }

    /**
     * 设置文字显示的颜色
     *
     * @param valueTextView 显示的textview
     * @param content       要显示的内容
     */
    private void setColorTextView(TextView valueTextView, String content) {
        // Cleared first because the view may be recycled and the builder is appended rather than
        // set.
        valueTextView.setText("");
        SpannableStringBuilder explainBuilder = new SpannableStringBuilder();
        // Walks the text one character at a time, appending each; a quoted term found in the
        // database is appended as one link and the index jumps past it.
        for (int i = 0; i < content.length(); i++) {
            SpannableString spanText = new SpannableString(content.charAt(i) + "");
            // Only single-character matches can be equal here, so a multi-character zi colours
            // nothing.
            if (zi.equals(content.charAt(i) + "")) {
                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.zongse)), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            explainBuilder.append(spanText);

            // An opening quote starts a forward search for the first closing quote; the opening
            // quote itself has already been appended.
            if ("“".equals(content.charAt(i) + "")) {
                int begin = i + 1;
                int endIndex = i;
                for (int j = begin; j < content.length(); j++) {
                    if ("”".equals(content.charAt(j) + "")) {
                        endIndex = j;
                        break;
                    }
                }

                // endIndex stays at i when no closing quote follows, so the rest of the text is
                // appended as plain characters.
                if (endIndex > i) {
                    final String wordStr = content.substring(begin, endIndex);
                    // 判断是否包含词，如果包含显示颜色，点击事件为单词的 展示
                    if (wordStr.contains("“")) {
                        // 嵌套引号，按普通文字处理
                        continue;
                    } else if (DBManager.isHaveThisWord(context, wordStr)) {
                        //  添加字符
                        SpannableString spanStr2 = new SpannableString(wordStr);
                        // The tap starts DetailCiYuActivity with the quoted term under the key
                        // "bean".
                        spanStr2.setSpan(new Clickable(new View.OnClickListener() { // 设置事件样式
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(context, DetailCiYuActivity.class);
                                        Bundle bd = new Bundle();
                                        bd.putString("bean", wordStr);
                                        it.putExtras(bd);
                                        context.startActivity(it);
                                    }
                                }),
                                0, spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        explainBuilder.append(spanStr2);
                        // Skips the quoted text: for "X“YZ”", the quote at i=1 gives "YZ", i
                        // becomes 3, and the loop's i++ lands on the closing quote at 4, which is
                        // appended plainly. Characters inside the link are never checked against
                        // zi.
                        i = i + wordStr.length();
                    } else if (DBManager.isHaveThisZi(context, wordStr)) {
                        //  添加字符
                        SpannableString spanStr2 = new SpannableString(wordStr);
                        spanStr2.setSpan(new Clickable(new View.OnClickListener() { // 设置事件样式
                                    @Override
                                    public void onClick(View v) {
                                        // Same as the word case, but the term opens
                                        // DetailHanZiActivity.
                                        Intent it = new Intent(context, DetailHanZiActivity.class);
                                        Bundle bd = new Bundle();
                                        bd.putString("bean", wordStr);
                                        it.putExtras(bd);
                                        context.startActivity(it);
                                    }
                                }),
                                0, spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        explainBuilder.append(spanStr2);
                        i = i + wordStr.length();
                    } else {
                        // A term in neither table is not skipped, so its characters are appended
                        // one by one, with zi colouring, on later iterations.
                        continue;
                    }
                }
            }
        }
        // Appended in one call so the TextView receives the colour and click spans together.
        valueTextView.append(explainBuilder);
    }

    /**
     * Wraps a listener as a ClickableSpan so a link's tap runs the listener and its text is drawn
     * in the link style below.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 修改样式，重写父类方法
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Link text is drawn in the blue colour resource, with no underline.
            ds.setColor(ContextCompat.getColor(context,R.color.blue_color));// 设置文本颜色
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts flattened rows, so part-of-speech headers count as children along with the
        // meanings.
        return displayMap.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return jsonArr.length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_hanzi_expanable_group, null);
            holder.groupText = (TextView) convertView.findViewById(R.id.groupText);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group label comes straight from the JSON "pinyin" field.
        JSONObject groupObj = jsonArr.optJSONObject(groupPosition);
        String groupStr = groupObj.optString("pinyin");
        // 处理分组拼音
        if (groupStr.contains(")") && groupStr.contains("(")) {
            // When both brackets appear, everything up to and including the last ")" is dropped,
            // e.g. "(a)b" shows "b"; the next check does the same for full-width brackets.
            groupStr = groupStr.substring(groupStr.lastIndexOf(")") + 1);
        }
        // 中文
        if (groupStr.contains("）") && groupStr.contains("（")) {
            groupStr = groupStr.substring(groupStr.lastIndexOf("）") + 1);
        }
        holder.groupText.setText(groupStr);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable; taps are handled only by the link spans in the
        // explanation text.
        return false;
    }

    private static final class ChildrenViewHolder {
        private RelativeLayout detailLayout;
        private TextView wordTypeText;
        private TextView indexText;
        private TextView explainText;
    }

    private static final class GroupViewHolder {
        private TextView groupText;

    }
}
