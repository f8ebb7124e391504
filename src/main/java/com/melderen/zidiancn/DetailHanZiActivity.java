/*
 * Shows the full entry for one character passed in the "bean" extra, or on first use forwards that
 * character to MainActivity and closes. getDbData looks the entry up on a new thread: it fills the
 * shared bean field, records the character as read, prebuilds the radical, stroke and Cangjie line
 * and picks a single sound file. Back on the main thread, the share, more and collect listeners
 * are attached and initViews runs. initViews groups the explanations by reading and word class
 * into a JSON tree for the expandable list, and checkReadMode then colours the screen for day or
 * night.
 */
package com.melderen.zidiancn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.zidiancn.adapter.HanZiExpandableAdapter;
import com.melderen.zidiancn.bean.ExplainBean;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;
import com.melderen.zidiancn.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One click handler serves the title, share, more, collect and pronounce views; the inner
 * Clickable span carries taps from the idiom links.
 */
@SuppressLint("InflateParams")
public class DetailHanZiActivity extends BaseHanziActivity implements View.OnClickListener {

    /**
     * Separator shown in place of each comma between readings, and between the label and value
     * pairs of the info line.
     */
    private static final String SPACES = "  ";

    private RelativeLayout wrapLayout;
    private String hanzi;
    private HanZiBean bean;
    private TextView ziText;
    private TextView moreText;
    private TextView pinyinText;
    private TextView zhuyinText;
    private ExpandableListView expandableListView;
    private ImageButton collectButton;
    /**
     * Sound file name, set only when the character has a single pinyin reading and the sound
     * lookup returns exactly one entry; while it is empty, the pronounce button opens
     * PronounceActivity instead.
     */
    private String soundName;
    /**
     * True when this instance loaded the static MainActivity.typeface itself, so onDestroy knows
     * to release it.
     */
    private boolean mainTypefaceIsNull;
    /**
     * Chooses the Cangjie value shown by initMoreTextStr: true shows bean.getCang() as stored,
     * false shows DBManager.getCangJieHanZi of it. It must be set before getDbData starts, because
     * the worker thread reads it.
     */
    private boolean isCangJie;
    private HanZiExpandableAdapter hanZiExpandableAdapter;
    /**
     * Info line built on the worker thread and appended to moreText in initViews; it stays null
     * when no character is found.
     */
    private SpannableStringBuilder moreTextStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // On first use the character is forwarded to MainActivity under the key "hanzi", and this
        // screen closes before any layout or lookup work.
        if (MySPEdit.getInstance(this).getIsFirstUse()) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hanzi", extras.getString("bean"));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
        mainTypefaceIsNull = false;
        // The font is a static shared with MainActivity. It is loaded here only when absent, and
        // the flag records that this screen owns that load.
        if (MainActivity.typeface == null) {
            mainTypefaceIsNull = true;
            MainActivity.typeface = Typeface.createFromAsset(getAssets(), "melderen.ttf");
        }
        setContentView(R.layout.activity_detail_hanzi);
        isCangJie = true;
        wrapLayout = findViewById(R.id.wrapLayout);

        // A failure to read the extra is logged and finish() is requested.
        try {
            hanzi = extras.getString("bean");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        titleText = findViewById(R.id.titleText);
        titleText.setText(hanzi);
        // Tapping the title closes the screen; see onClick.
        titleText.setOnClickListener(this);

        mAdView = findViewById(R.id.adView);
        // Pro users get no ad. The view reference is nulled, which tells the base class that there
        // is no ad to manage.
        if (MySPEdit.getInstance(this).getProState()) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
        // Runs last, because the result handlers look up views in the layout set above and use
        // hanzi.
        getDbData();
    }

    /**
     * Builds an Observable that does the database work on a new thread and delivers the result on
     * the main thread. The chain passes through the base class's bindToLifecycle() transformer
     * before subscribing.
     */
    private void getDbData() {

        Observable.create(new ObservableOnSubscribe<HanZiBean>() {
            @Override
            public void subscribe(ObservableEmitter<HanZiBean> emitter) {

                // The result is kept in the field as well as emitted; both the observer and later
                // click handlers read the field.
                bean = DBManager.getDetailByHanZi(DetailHanZiActivity.this, hanzi);

                // The read record and the info line are produced only for a found character with a
                // non-empty zi. initMoreTextStr therefore reads resources and colours on this
                // worker thread.
                if (bean != null && !TextUtils.isEmpty(bean.getZi())) {
                    DBManager.insertRead(DetailHanZiActivity.this, bean.getZi());

                    initMoreTextStr();
                }

                // A pinyin with a comma, such as "a,b", skips the sound lookup. A map with zero or
                // several entries leaves soundName null, and only a one-entry map supplies the
                // name under key "0".
                if (bean != null && !TextUtils.isEmpty(bean.getPinyin()) && !bean.getPinyin().contains(",")) {
                    HashMap<String, String> soundMap = DBManager.getPronByUnicode(DetailHanZiActivity.this, bean.getUnicode());
                    if (soundMap.size() == 1) {
                        soundName = soundMap.get("0");
                    }
                }

                // RxJava 2 does not pass a null value to onNext; it signals an error instead. So a
                // missing bean reaches onError, while a bean with an empty zi reaches onNext and
                // is rejected there.
                emitter.onNext(bean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//主线程运行
                .compose(bindToLifecycle())
                .subscribe(new Observer<HanZiBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HanZiBean value) {
                        // Checks the field, which holds the same object as value at this point.
                        if (bean == null || TextUtils.isEmpty(bean.getZi())) {
                            Toast.makeText(DetailHanZiActivity.this, R.string.not_found, Toast.LENGTH_LONG).show();
                            DetailHanZiActivity.this.finish();
                            return;
                        }

                        findViewById(R.id.shareButton).setOnClickListener(DetailHanZiActivity.this);
                        findViewById(R.id.moreButton).setOnClickListener(DetailHanZiActivity.this);

                        collectButton = findViewById(R.id.collectButton);
                        collectButton.setOnClickListener(DetailHanZiActivity.this);
                        // remark1 acts as the collected flag: "1" shows the collected icon, and
                        // any other value shows the uncollected one.
                        if ("1".equals(bean.getRemark1())) {
                            collectButton.setImageResource(R.drawable.collect_xml);
                        } else {
                            collectButton.setImageResource(R.drawable.decollect_xml);
                        }
                        initViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure from the lookup, including a null bean, closes the screen
                        // with the same not-found toast.
                        Toast.makeText(DetailHanZiActivity.this, R.string.not_found, Toast.LENGTH_LONG).show();
                        DetailHanZiActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs only from onNext on the main thread, after bean has been checked as non-null with a
     * non-empty zi. It fills the header views first and then builds the list data.
     */
    private void initViews() {
        ziText = findViewById(R.id.ziText);
        ziText.setText(bean.getZi());
        // The custom font is applied to the large character only when the app-font setting is on.
        if (MySPEdit.getInstance(this).isAppFont()) {
            ziText.setTypeface(MainActivity.typeface);
        }

        pinyinText = findViewById(R.id.pinyinText);
        // Stored readings are comma-separated. Each comma is shown as two spaces, so "a,b"
        // displays as "a  b". A missing reading, pinyin or zhuyin, shows as empty.
        String pinyin = bean.getPinyin() == null ? "" : bean.getPinyin();
        String zhuyin = bean.getZhuyin() == null ? "" : bean.getZhuyin();
        pinyinText.setText(pinyin.replace(",", SPACES));

        zhuyinText = findViewById(R.id.zhuyinText);
        zhuyinText.setText(zhuyin.replace(",", SPACES));

        moreText = findViewById(R.id.moreText);
        // LinkMovementMethod lets any ClickableSpan in this text receive taps. The append follows
        // the cleared text, so the info line is the only content.
        moreText.setMovementMethod(LinkMovementMethod.getInstance());
        moreText.setText("");
        moreText.append(moreTextStr);

        expandableListView = findViewById(R.id.expandableListView);
        expandableListView.setVisibility(View.VISIBLE);
        expandableListView.setGroupIndicator(null);

        // Each group has the shape {"pinyin": "<pinyin> <zhuyin>", "explains": [{"cixing": word
        // class, "explain": [meanings]}]}, which is the structure passed to
        // HanZiExpandableAdapter.
        JSONArray groupArray = new JSONArray();
        // Readings are paired by position, so the i-th pinyin goes with the i-th zhuyin. For
        // pinyin "a,b" and zhuyin "x,y", group 0 is labelled "a x".
        String[] pinyinArray = pinyin.split(",");
        String[] zhuyinArray = zhuyin.split(",");

        // An exception while handling one reading is caught at the end of its iteration and
        // logged, and the loop moves on to the next reading.
        for (int i = 0; i < pinyinArray.length; i++) {
            try {
                JSONObject groupJson = null;
                boolean isExisted = false;
                for (int j = 0; j < groupArray.length(); j++) {
                    groupJson = groupArray.getJSONObject(j);
                    // A repeated reading joins the group already stored under the key "pinyin".
                    String contentString = groupJson.optString("pinyin");
                    // On a match, groupJson is left pointing at the existing group, so this
                    // index's meanings are added to it rather than to a new group.
                    if (contentString.equals(pinyinArray[i] + " " + zhuyinArray[i])) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    groupJson = new JSONObject();
                    groupJson.put("pinyin", pinyinArray[i] + " " + zhuyinArray[i]);
                    groupJson.put("explains", new JSONArray());
                    groupArray.put(groupJson);
                }
                ArrayList<ExplainBean> contentList = bean.getExplains();
                for (ExplainBean explainBean : contentList) {
                    // pronseq counts readings from 1 while i starts at 0, so meanings with pronseq
                    // 1 join the group for reading 0. Every explanation is scanned once for each
                    // reading.
                    if (explainBean.getPronseq() == i + 1) {
                        String cixing = explainBean.getWordclass();
                        JSONArray cixingArray = groupJson.optJSONArray("explains");
                        boolean isCixingExisted = false;
                        // Meanings of the same word class within a group share one entry. A new
                        // word class appends an entry, so entries keep the order of their first
                        // appearance.
                        for (int j = 0; j < cixingArray.length(); j++) {
                            JSONObject cixingJson = cixingArray.optJSONObject(j);
                            if (cixing.equals(cixingJson.optString("cixing"))) {
                                JSONArray explainArray = null;
                                try {
                                    explainArray = cixingJson.optJSONArray("explain");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (explainArray == null) {
                                    explainArray = new JSONArray();
                                    cixingJson.put("explain", explainArray);
                                }
                                explainArray.put(explainBean.getMeaning());
                                isCixingExisted = true;
                                break;
                            }
                        }
                        if (!isCixingExisted) {
                            JSONObject explainJson = new JSONObject();
                            explainJson.put("cixing", cixing);
                            JSONArray explainArray = new JSONArray();
                            explainArray.put(explainBean.getMeaning());
                            explainJson.put("explain", explainArray);
                            cixingArray.put(explainJson);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Colours are applied before the adapter exists, so the notifyDataSetChanged step in
        // checkReadMode is skipped on this call.
        checkReadMode();
        hanZiExpandableAdapter = new HanZiExpandableAdapter(this, groupArray, bean.getZi());
        expandableListView.setAdapter(hanZiExpandableAdapter);
        // Every group starts expanded. The click listener below returns true to consume group
        // clicks, so a group cannot be collapsed.
        for (int i = 0; i < groupArray.length(); i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Lists the idioms that contain the character as comma-separated links. Each link opens the
     * idiom detail screen of a separate dictionary app, passing the idiom under "bean". With
     * isAddFooterView the text view comes from a newly inflated footer added to the list;
     * otherwise the layout's own chengyuText is used. A null or empty idiom list changes nothing.
     */
    private void initChengyuText(boolean isAddFooterView) {
        ArrayList<String> chengyuList = DBManager.getChengyuListByZi(DetailHanZiActivity.this, bean.getZi());
        if (chengyuList != null && chengyuList.size() > 0) {
            TextView chengyuText;
            if (isAddFooterView) {
                View footerView = LayoutInflater.from(DetailHanZiActivity.this).inflate(R.layout.footer_zi_listview, null);
                chengyuText = footerView.findViewById(R.id.chengyuText);
                expandableListView.addFooterView(footerView);
            } else {
                chengyuText = findViewById(R.id.chengyuText);
            }

            // setText replaces any earlier content, so the label comes first and each idiom is
            // appended after it.
            chengyuText.setText(R.string.ref_chengyu);
            chengyuText.setMovementMethod(LinkMovementMethod.getInstance());

            for (int i = 0; i < chengyuList.size(); i++) {
                final String chengyu = chengyuList.get(i);
                SpannableString str = new SpannableString(chengyu);
                // The true argument makes 26 a dip size rather than pixels.
                str.setSpan(new AbsoluteSizeSpan(26, true), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                str.setSpan(new Clickable(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClassName("com.melderen.cidian", "com.melderen.cidian.DetailChengyuActivity");
                            Bundle bundle = new Bundle();
                            bundle.putString("bean", chengyu);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            // startActivity throws when no activity matches that class name, for
                            // example when the dictionary app is not installed, so its install
                            // prompt is shown instead.
                            showDownloadDictDialog();
                        }
                    }

                }), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                chengyuText.append(str);
                // A full-width comma goes between idioms, with none after the last one.
                if (i < chengyuList.size() - 1) {
                    chengyuText.append("，");
                }
            }
        }
    }

    /**
     * Offers to open the dictionary app's store page. Cancel, or a tap outside the dialog, just
     * dismisses it.
     */
    private void showDownloadDictDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.install_dict_hint)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goMarcketForDict();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(true).show();
    }

    /**
     * If no app handles the market: scheme, startActivity throws, and a no-store toast replaces
     * the hint toast.
     */
    private void goMarcketForDict() {
        try {
            Uri uri = Uri.parse("market://details?id=com.melderen.cidian");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Toast.makeText(this, R.string.toast_txt, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.toast_nomarket, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds "<radical label> value  <stroke label> value  <Cangjie label> value", with only the
     * values styled at 18 dip in the zongse colour. It runs on the worker thread and reads bean,
     * so bean must already be set.
     */
    private void initMoreTextStr() {
        int textSize = 18;
        String bushouLbl = getString(R.string.lbl_bushou) + " ";
        SpannableString bushouLblStr = new SpannableString(bushouLbl);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bushouLblStr);
        SpannableString bushouStr = new SpannableString(bean.getBushoutw());
        bushouStr.setSpan(new AbsoluteSizeSpan(textSize, true), 0, bushouStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        bushouStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zongse)), 0, bushouStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(bushouStr);

        String bihuashuLbl = SPACES + getString(R.string.lbl_bihuashu) + " ";
        SpannableString bihuashuLblStr = new SpannableString(bihuashuLbl);
        spannableStringBuilder.append(bihuashuLblStr);

        // String concatenation turns the stroke count into text for the span.
        SpannableString bihuaStr = new SpannableString(bean.getBihuacounttw() + "");
        bihuaStr.setSpan(new AbsoluteSizeSpan(textSize, true), 0, bihuaStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        bihuaStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zongse)), 0, bihuaStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(bihuaStr);

        String cangjieLbl = SPACES + getString(R.string.tab_cangjie) + " ";
        SpannableString cangjieLblStr = new SpannableString(cangjieLbl);
        spannableStringBuilder.append(cangjieLblStr);

        SpannableString cangjieStr;
        if (isCangJie) {
            cangjieStr = new SpannableString(bean.getCang());
        } else {
            cangjieStr = new SpannableString(DBManager.getCangJieHanZi(this, bean.getCang()));
        }
        cangjieStr.setSpan(new AbsoluteSizeSpan(textSize, true), 0, cangjieStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        cangjieStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zongse)), 0, cangjieStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(cangjieStr);

        moreTextStr = spannableStringBuilder;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan, so a tap on the spanned text calls that
     * listener.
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

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link look: text drawn in blue_color with no underline.
            ds.setColor(ContextCompat.getColor(DetailHanZiActivity.this, R.color.blue_color));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.titleText:
                finish();
                break;

            case R.id.shareButton:
                shareToFriends();
                break;

            case R.id.moreButton:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.collectButton:
                // Toggles the collected state by changing the icon, the stored flag through
                // DBManager.updateCollect and bean.remark1 together, so the next tap reverses it.
                if ("1".equals(bean.getRemark1())) {
                    collectButton.setImageResource(R.drawable.decollect_xml);
                    DBManager.updateCollect(this, bean.getZi(), 0);
                    bean.setRemark1("0");
                    MyToast.getInstance().ToastMessage(this, R.string.decollect_success, Toast.LENGTH_LONG);
                } else {
                    collectButton.setImageResource(R.drawable.collect_xml);
                    DBManager.updateCollect(this, bean.getZi(), 1);
                    bean.setRemark1("1");
                    MyToast.getInstance().ToastMessage(this, R.string.collect_success, Toast.LENGTH_LONG);
                }
                break;

            case R.id.pronounceButton:
                // Without a single sound file, the whole bean is passed to PronounceActivity.
                if (TextUtils.isEmpty(soundName)) {
                    intent = new Intent(this, PronounceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    play(soundName);
                    // After playback, if the low-volume hint is on and the music stream is at or
                    // below a fifth of its maximum, a dialog offers the sound settings. For
                    // example, 3 of 15 gives exactly 0.2, which is not above 0.2, so the dialog
                    // shows; 4 of 15 gives about 0.27 and returns.
                    if (MySPEdit.getInstance(this).getLowSoundHint()) {
                        AudioManager mgrAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int maxVol = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currVol = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float value = (float) currVol / (float) maxVol;
                        if (value > 0.2f) return;
                        new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.low_sound_hint)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNeutralButton(R.string.never_hint,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Turns the hint off for later playbacks.
                                                MySPEdit.getInstance(DetailHanZiActivity.this).setLowSoundHint(false);
                                            }
                                        })
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
                                    }
                                }).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds plain share text: the character, the raw comma-separated pinyin and zhuyin, then the
     * radical, stroke count and Cangjie code with full-width colons. Every meaning follows in list
     * order after a blank line, and share_message comes last. A chooser picks the target app.
     */
    private void shareToFriends() {
        StringBuffer share = new StringBuffer(bean.getZi() + "\n\n" +
                bean.getPinyin() + "\n" + bean.getZhuyin() + "\n\n" +
                getString(R.string.lbl_bushou) + "：" + bean.getBushoutw() + "\n" +
                getString(R.string.lbl_bihuashu) + "：" + bean.getBihuacounttw() + "\n" +
                getString(R.string.tab_cangjie) + "：" + bean.getCang() + "\n" +
                getString(R.string.content_meaning_title) + "：\n");

        for (ExplainBean explainBean : bean.getExplains()) {
            share.append("\n\n");
            share.append(explainBean.getMeaning());
        }

        share.append(getString(R.string.share_message));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share.toString());
        startActivity(Intent.createChooser(shareIntent,
                getResources().getString(R.string.share)));
    }

    /**
     * Sets day or night colours on the background and header views, then refreshes the list so the
     * adapter can redraw its rows. Any exception, for example from a view field not yet assigned,
     * is logged and ignored.
     */
    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();

            boolean isDayMode = MySPEdit.getInstance(this).getIsDayMode();
            if (isDayMode) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
                ziText.setTextColor(ContextCompat.getColor(this, R.color.black));
                pinyinText.setTextColor(ContextCompat.getColor(this, R.color.black));
                zhuyinText.setTextColor(ContextCompat.getColor(this, R.color.black));
                moreText.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
                ziText.setTextColor(ContextCompat.getColor(this, R.color.zongse));
                pinyinText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
                zhuyinText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
                moreText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
            }
            // The adapter is still null when initViews makes its first call.
            if (hanZiExpandableAdapter != null) {
                hanZiExpandableAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared typeface only if this instance loaded it, so a typeface supplied by
     * MainActivity stays in place.
     */
    @Override
    public void onDestroy() {
        try {
            if (mainTypefaceIsNull) {
                MainActivity.typeface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
