/*
 * Shows the detail screen for one word, passed in the "bean" extra, by loading its record from the
 * local database and laying out its text, meanings and related list. onCreate loads the shared
 * MainActivity.typeface if no other screen has, then decides on the ad and calls getDbData.
 * getDbData runs the lookup off the main thread, marks the record as read, and returns to the main
 * thread to wire the header buttons and call initViews. initViews builds the views and ends in
 * checkReadMode, which rebuilds the meaning text through initMeaningText and applies the day or
 * night colours. In the meaning text, quoted words that exist in the database become links that
 * open this screen or DetailHanZiActivity.
 */
package com.melderen.zidiancn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.zidiancn.adapter.ZiAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The meaning header in initViews is inflated with a null parent, which is what this suppression
 * covers.
 */
@SuppressLint("InflateParams")
public class DetailCiYuActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView ziText;
    private TextView pinyinText;
    private TextView meaningText;
    private RelativeLayout wrapLayout;

    private ListView ziListView;
    private ZiAdapter ziAdapter;

    /**
     * Set only when this screen loaded the shared typeface itself, so that onDestroy clears it
     * only in that case.
     */
    private boolean mainTypefaceIsNull;
    /**
     * Lookup key taken from the launching intent, and the same key this screen passes on when a
     * linked word is tapped.
     */
    private String ciyu;
    /**
     * Stays null until the database result arrives; onClick and shareToFriends read it without a
     * null check.
     */
    private HanZiBean bean;
    private ImageButton collectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is reset first, so only a null shared typeface at this moment makes this screen
        // responsible for clearing it later.
        mainTypefaceIsNull = false;
        if (MainActivity.typeface == null) {
            mainTypefaceIsNull = true;
            MainActivity.typeface = Typeface.createFromAsset(getAssets(), "melderen.ttf");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ciyu);

        wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
        // getExtras() returns null when the intent carries no extras, so any launcher must put the
        // word under "bean".
        ciyu = getIntent().getExtras().getString("bean");
        mAdView = (AdView) findViewById(R.id.adView);
        // With the pro state set, the ad is hidden and the inherited mAdView field is cleared;
        // otherwise a fresh request is loaded and shown.
        if (MySPEdit.getInstance(this).getProState()) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
        // Database work and every view that depends on the record begin from here.
        getDbData();
    }

    private void getDbData() {
        // The query and the read-history insert run on a new thread, and the result is delivered
        // to the observer on the main thread.
        Observable.create(new ObservableOnSubscribe<HanZiBean>() {
            @Override
            public void subscribe(ObservableEmitter<HanZiBean> e) {
                HanZiBean bean = DBManager.getDetailByCiYu(DetailCiYuActivity.this, ciyu);
                // A record is written to the read list only when it has a non-empty zi, so a
                // failed lookup leaves no history entry.
                if (bean != null && !TextUtils.isEmpty(bean.getZi())) {
                    DBManager.insertRead(DetailCiYuActivity.this, bean.getZi());
                }
                e.onNext(bean);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HanZiBean>bindToLifecycle())
                .subscribe(new Observer<HanZiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HanZiBean hanZiBean) {
                        // Stored before the check so that later methods read this field rather
                        // than the callback argument.
                        bean = hanZiBean;
                        // A record with an empty zi counts as not found, and the screen closes
                        // after the toast.
                        if (bean == null || TextUtils.isEmpty(bean.getZi())) {
                            Toast.makeText(DetailCiYuActivity.this, R.string.not_found, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        // Buttons get their listeners only after a valid record is stored, so
                        // onClick never runs while bean is unset.
                        titleText = (TextView) findViewById(R.id.titleText);
                        titleText.setText(bean.getZi());
                        titleText.setOnClickListener(DetailCiYuActivity.this);
                        ImageButton shareButton = (ImageButton) findViewById(R.id.shareButton);
                        shareButton.setOnClickListener(DetailCiYuActivity.this);
                        ImageButton moreButton = (ImageButton) findViewById(R.id.moreButton);
                        moreButton.setOnClickListener(DetailCiYuActivity.this);
                        collectButton = (ImageButton) findViewById(R.id.collectButton);
                        collectButton.setOnClickListener(DetailCiYuActivity.this);
                        // remark1 holds "1" for a collected word, the same value onClick writes
                        // when the user collects it.
                        if ("1".equals(bean.getRemark1())) {
                            collectButton.setImageResource(R.drawable.collect_xml);
                        } else {
                            collectButton.setImageResource(R.drawable.decollect_xml);
                        }

                        // initViews needs both the stored bean and the header buttons, so it runs
                        // last.
                        initViews();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The meaning header is a separately inflated TextView added to the list; a second call would
     * add a second header, so this runs once per record.
     */
    private void initViews() {
        ziText = (TextView) findViewById(R.id.ziText);
        ziText.setText(bean.getZi());
        if (MySPEdit.getInstance(this).isAppFont()) {
            ziText.setTypeface(MainActivity.typeface);
        }
        pinyinText = (TextView) findViewById(R.id.pinyinText);
        // Zhuyin goes on the first line and pinyin on the second.
        pinyinText.setText(bean.getZhuyin() + "\n" + bean.getPinyin());

        meaningText = (TextView) LayoutInflater.from(this).inflate(R.layout.header_zi_listview, null);
        // Without LinkMovementMethod, the Clickable spans added in initMeaningText would draw but
        // not react to taps.
        meaningText.setMovementMethod(LinkMovementMethod.getInstance());

        ziListView = (ListView) findViewById(R.id.ziListView);
        ziListView.addHeaderView(meaningText);
        // The adapter is built from the zi string alone, not from the whole record.
        ziAdapter = new ZiAdapter(this, bean.getZi());
        ziListView.setAdapter(ziAdapter);

        // Meaning text, colours and font size are all applied by checkReadMode rather than here.
        checkReadMode();
    }

    /**
     * bean.getMeaning() is read as a JSON array of objects with "def", "quote" and "link" keys.
     * Each object adds a numbered definition, then its quote lines, then its link text, where
     * quoted words found in the database become tappable. Because the builder is only appended at
     * the end, a parse error leaves the header empty.
     */
    private void initMeaningText() {
        if (bean == null) {
            return;
        }
        // Cleared first because checkReadMode may rebuild this text more than once, and append
        // would otherwise stack copies.
        meaningText.setText("");
        try {
            JSONArray meaningArray = new JSONArray(bean.getMeaning());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < meaningArray.length(); i++) {
                JSONObject infoObj = meaningArray.optJSONObject(i);
                // Numbering starts at 1, so the third object reads "3. " followed by its def;
                // optString gives "" for a missing def.
                String def = (i + 1) + ". " + infoObj.optString("def") + "\n";
                JSONArray quoteArray = infoObj.optJSONArray("quote");
                String link = "";
                JSONArray linkArray = infoObj.optJSONArray("link");
                if (linkArray != null && linkArray.length() > 0) {
                    for (int l = 0; l < linkArray.length(); l++) {
                        // Every link entry ends with a newline, so two entries "A" and "B" give
                        // "A\nB\n".
                        link += linkArray.optString(l) + "\n";
                    }
                }

                // Both branches build the same text; day mode uses black definitions with
                // gray_808080 extras, and the other mode uses zongse with gray_text_color.
                if (MySPEdit.getInstance(this).getIsDayMode()) {
                    SpannableString defString = new SpannableString(def);
                    defString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, defString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(defString);

                    if (quoteArray != null && quoteArray.length() > 0) {
                        StringBuffer quote = new StringBuffer();
                        for (int q = 0; q < quoteArray.length(); q++) {
                            quote.append(quoteArray.optString(q)).append("\n");
                        }

                        SpannableString quoteString = new SpannableString(quote.toString());
                        quoteString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_808080)), 0, quoteString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(quoteString);
                    }

                    if (!TextUtils.isEmpty(link)) {
                        // The link text is appended one character at a time, and an opening curly
                        // quote starts a search for a target. For link "见“AB”\n", k=1 finds the
                        // closing quote at 4, so s is "AB"; if it is a known word, a clickable
                        // "AB" is appended and k moves to 3, so the next step appends the closing
                        // quote.
                        for (int k = 0; k < link.length(); k++) {
                            String word = "" + link.charAt(k);
                            SpannableString wordString = new SpannableString(word);
                            wordString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_808080)), 0, wordString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(wordString);
                            if ("“".equals("" + link.charAt(k))) {
                                int begin = k + 1;
                                // end starts equal to k, so end > k holds only when a closing
                                // quote was found after the opening one.
                                int end = k;
                                for (int j = k + 1; j < link.length(); j++) {
                                    String str = "" + link.charAt(j);
                                    if ("”".equals(str)) {
                                        end = j;
                                        break;
                                    }
                                }
                                if (end > k) {
                                    String s = link.substring(begin, end);
                                    // A second opening quote inside the span skips linking; the
                                    // inner characters are then appended plainly on later steps,
                                    // and the inner quote gets its own search.
                                    if (s.contains("“")) {
                                        continue;
                                    }
                                    // Whole words are tried before single zi, so a match in both
                                    // opens this screen rather than DetailHanZiActivity.
                                    if (DBManager.isHaveThisWord(this, s)) {
                                        final String wordStr = s;
                                        SpannableString clickable = new SpannableString(wordStr);
                                        clickable.setSpan(new Clickable(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DetailCiYuActivity.this, DetailCiYuActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bean", wordStr);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }), 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(clickable);

                                        // Skips the characters already emitted as the link,
                                        // leaving the closing quote for the next step; with no
                                        // match, k stays put and the text is copied plainly.
                                        k = k + s.length();
                                    } else if (DBManager.isHaveThisZi(this, s)) {
                                        final String wordStr = s;
                                        SpannableString clickable = new SpannableString(wordStr);
                                        clickable.setSpan(new Clickable(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DetailCiYuActivity.this, DetailHanZiActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bean", wordStr);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }), 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(clickable);

                                        k = k + s.length();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same layout as the day-mode branch, differing only in the colours chosen.
                    SpannableString defString = new SpannableString(def);
                    defString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zongse)), 0, defString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(defString);

                    if (quoteArray != null && quoteArray.length() > 0) {
                        StringBuffer quote = new StringBuffer();
                        for (int q = 0; q < quoteArray.length(); q++) {
                            quote.append(quoteArray.optString(q)).append("\n");
                        }

                        SpannableString quoteString = new SpannableString(quote.toString());
                        quoteString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_text_color)), 0, quoteString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(quoteString);
                    }

                    if (!TextUtils.isEmpty(link)) {
                        // Same character walk as in day mode: the quote marks stay plain text, and
                        // a known word or zi between them becomes a link.
                        for (int k = 0; k < link.length(); k++) {
                            String word = "" + link.charAt(k);
                            SpannableString wordString = new SpannableString(word);
                            wordString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_text_color)), 0, wordString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(wordString);
                            if ("“".equals("" + link.charAt(k))) {
                                int begin = k + 1;
                                int end = k;
                                for (int j = k + 1; j < link.length(); j++) {
                                    String str = "" + link.charAt(j);
                                    if ("”".equals(str)) {
                                        end = j;
                                        break;
                                    }
                                }
                                if (end > k) {
                                    String s = link.substring(begin, end);
                                    if (s.contains("“")) {
                                        continue;
                                    }

                                    if (DBManager.isHaveThisWord(this, s)) {
                                        final String wordStr = s;
                                        SpannableString clickable = new SpannableString(wordStr);
                                        clickable.setSpan(new Clickable(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DetailCiYuActivity.this, DetailCiYuActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bean", wordStr);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }), 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(clickable);

                                        k = k + s.length();
                                    } else if (DBManager.isHaveThisZi(this, s)) {
                                        final String wordStr = s;
                                        SpannableString clickable = new SpannableString(wordStr);
                                        clickable.setSpan(new Clickable(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DetailCiYuActivity.this, DetailHanZiActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("bean", wordStr);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }), 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(clickable);

                                        k = k + s.length();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Appended in one step after the loop, so a failure part way through shows nothing
            // rather than a partial list.
            meaningText.append(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each listener is registered only after bean is set, so every case below may rely on it.
        switch (v.getId()) {
            case R.id.collectButton:
                // Collection state is flipped in three places that must agree: the icon, the
                // database row, and remark1 on the in-memory bean.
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
            case R.id.titleText:
                // Tapping the title closes the screen.
                finish();
                break;
            case R.id.shareButton:
                shareToFriends();
                break;
            case R.id.moreButton:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Sends plain text built from zi, pinyin, zhuyin (in the reverse order from the screen), the
     * meaning header and a fixed share message. toString() drops the spans, so links are shared as
     * ordinary text. The system chooser lets the user pick the receiving app.
     */
    private void shareToFriends() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(bean.getZi())
                .append("\n")
                .append("\n")
                .append(bean.getPinyin())
                .append("\n")
                .append(bean.getZhuyin())
                .append("\n")
                .append("\n")
                .append(meaningText.getText().toString())
                .append(getString(R.string.share_message));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
    }

    /**
     * Rebuilds the meaning text so the spans take the current mode's colours, then recolours the
     * header area and applies the stored font size. Views are assigned in initViews, so a call
     * before that throws NullPointerException, which the catch prints and otherwise ignores.
     */
    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            initMeaningText();
            if (MySPEdit.getInstance(this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
                pinyinText.setTextColor(ContextCompat.getColor(this, R.color.black));
                ziText.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
                pinyinText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
                ziText.setTextColor(ContextCompat.getColor(this, R.color.zongse));
            }

            // setTextSize with one argument treats the stored value as sp units.
            meaningText.setTextSize(MySPEdit.getInstance(this).getFontSize());
            // Redrawing the list rows lets the adapter pick up a mode or size change.
            if (ziAdapter != null) {
                ziAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared typeface is cleared only if this screen created it, so a typeface loaded by
     * another screen stays in place.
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

    /**
     * Link span that passes taps to the given listener and draws in blue_color with no underline.
     * ClickableSpan's onClick(View) also satisfies View.OnClickListener, so one method serves both
     * roles.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Runs at draw time, so the link colour replaces any ForegroundColorSpan colour on the
            // same text.
            textPaint.setColor(ContextCompat.getColor(DetailCiYuActivity.this, R.color.blue_color));
            textPaint.setUnderlineText(false);
        }
    }
}
