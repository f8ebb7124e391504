/*
 * Lists the characters for a pinyin reading passed in as "pinyin", grouped under stroke-count
 * headers with a side index bar. Each onResume queries on a new thread and hands the list to
 * updateViews on the main thread. No result closes the screen and a single result jumps to its
 * detail. Otherwise a header row is inserted before each new stroke count, the labels go to the
 * slide bar and the list is shown. Touching a label scrolls to its header, tapping a character
 * opens its detail, and header rows ignore taps.
 */
package com.melderen.zidiancn;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.zidiancn.adapter.HanZiAdapter;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;
import com.melderen.zidiancn.widget.IndexSlideBar;
import com.melderen.zidiancn.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PinYinSearchResultActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    //搜索内容
    private String searchKey;
    //列表
    private ListView listView;
    //数据List
    private ArrayList<HanZiBean> list;
    //适配器
    private HanZiAdapter adapter;

    //包裹layout
    private RelativeLayout wrapLayout;

    /**
     * Index bar of stroke-count labels; this screen makes it visible in the layout it shares with
     * the main search result screen.
     */
    private IndexSlideBar mSlideBar;
    /**
     * Large label shown over the list while an index entry is touched.
     */
    private TextView floatLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Bundle bundle = getIntent().getExtras();
        // The key is read from "pinyin", not from "searchKey" as in the main search screen.
        searchKey = bundle.getString("pinyin");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getString(R.string.sm_pinyin_title, searchKey));
        titleText.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        if (MySPEdit.getInstance(PinYinSearchResultActivity.this).getProState()) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

        wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
        mSlideBar = (IndexSlideBar) findViewById(R.id.slideBar);
        mSlideBar.setVisibility(View.VISIBLE);
        floatLetter = (TextView) findViewById(R.id.float_letter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header row has no readings and opens nothing.
        if (list.get(position).getPinyin() == null && list.get(position).getZhuyin() == null) {
            return;
        }
        // Positions index the header-inclusive list built in updateViews, so they line up with
        // adapter rows.
        jumpToDetailActivity(list.get(position).getZi());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleText:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query and grouping rerun on every resume.
        getDbData();
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> emitter) {
                emitter.onNext(DBManager.getListByPinYin(PinYinSearchResultActivity.this, searchKey));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<HanZiBean>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<HanZiBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<HanZiBean> mList) {
                        list = mList;
                        updateViews();
                    }

                    // Errors are ignored, a null list from the query included, so the screen stays
                    // as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void updateViews() {
        // Same no-result and single-result handling as the main search screen; both paths end with
        // finish.
        if (list == null || list.size() == 0) {
            MyToast.getInstance().ToastMessage(PinYinSearchResultActivity.this, R.string.search_not_found, Toast.LENGTH_LONG);
            finish();
            return;
        }

        if (list.size() == 1) {
            jumpToDetailActivity(list.get(0).getZi());
            finish();
            return;
        }
        // Inserts a header row before the first character of each stroke count, labelled
        // bihuacounttw plus 画. Counts 5, 5, 7 give [5画, a, b, 7画, c] and labels [5画, 7画]. A
        // character whose count was seen before is appended at the current end, so it sits under
        // its header only when the query returns equal counts together.
        ArrayList<String> bihuaList = new ArrayList<String>();
        ArrayList<HanZiBean> mList = new ArrayList<HanZiBean>();
        for (HanZiBean bean : list) {
            if (bihuaList.contains(bean.getBihuacounttw() + "画")) {
                mList.add(bean);
                continue;
            }
            // The header row is a HanZiBean whose zi holds only the label and has no readings, so
            // item clicks on it open nothing.
            HanZiBean mBean = new HanZiBean();
            mBean.setZi(bean.getBihuacounttw() + "画");
            mList.add(mBean);
            mList.add(bean);
            bihuaList.add(bean.getBihuacounttw() + "画");
        }
        String[] mLetters = new String[bihuaList.size()];
        mLetters = bihuaList.toArray(mLetters);

        // invalidate redraws the bar with the new labels.
        mSlideBar.setLetters(mLetters);
        mSlideBar.invalidate();

        // list is switched to the header-inclusive list before the listener and adapter use it, so
        // slide-bar lookups, item clicks and adapter rows share the same positions.
        list = mList;
        // Any listener from an earlier run is dropped before the new one is set.
        mSlideBar.setOnTouchLetterChangeListenner(null);
        mSlideBar.setOnTouchLetterChangeListenner(new IndexSlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String letter) {

                floatLetter.setText(letter);
                // The float label stays visible while touching and hides 100 ms after release.
                if (isTouched) {
                    floatLetter.setVisibility(View.VISIBLE);
                } else {
                    floatLetter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatLetter.setVisibility(View.GONE);
                        }
                    }, 100);
                }
                // Finds the first row whose zi equals the touched label, which is its header row;
                // reaching the last row without a match returns without scrolling. With [5画, a, b,
                // 7画, c], touching 7画 selects position 3.
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getZi().equals(letter)) {
                        position = i;
                        break;
                    }

                    if (list.size() - 1 == i) {//比较到最后一位仍未找到，直接返回
                        return;
                    }
                }
                listView.setSelection(position);
            }
        });

        // The first run creates the adapter and later runs refresh it with the regrouped list.
        if (adapter == null) {
            adapter = new HanZiAdapter(PinYinSearchResultActivity.this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.refreshData(list);
        }
    }

    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            // Day or night repaint of the wrapper; failures are printed and the colour stays as it
            // was.
            if (MySPEdit.getInstance(PinYinSearchResultActivity.this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(PinYinSearchResultActivity.this, R.color.title_bg));
            } else {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(PinYinSearchResultActivity.this, R.color.bg_color_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
