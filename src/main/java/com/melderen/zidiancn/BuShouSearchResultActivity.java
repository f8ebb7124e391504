/*
 * Lists the characters that share one radical, read from the database in the background on every
 * resume. The result decides what the screen does: no match shows a toast and closes, one match
 * opens that character's detail and closes, and two or more are shown under stroke-count header
 * rows such as "5画". The headers also fill the side index bar, whose touch callback scrolls the
 * list to the matching header. Row clicks open a detail screen, except on header rows.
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

/**
 * @use 部首学汉字界面
 */

public class BuShouSearchResultActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * Holds the raw query result after onNext. updateViews then replaces it with the list that
     * includes header rows, and both the item click and the index callback index into that
     * replaced list.
     */
    private ArrayList<HanZiBean> list;
    private HanZiAdapter adapter;
    private String searchKey;
    private IndexSlideBar mSlideBar;
    private RelativeLayout wrapLayout;
    private TextView floatLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The radical arrives in the "zi" extra and serves as both the query key and part of the
        // title.
        searchKey = getIntent().getExtras().getString("zi");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getString(R.string.sm_bushou_title, searchKey));
        titleText.setOnClickListener(this);
        mAdView = (AdView) findViewById(R.id.adView);
        // In pro state mAdView is nulled, so the base lifecycle methods leave the ad alone.
        if (MySPEdit.getInstance(this).getProState()) {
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

    /**
     * Loads the characters for this radical off the main thread. The result is emitted, onNext
     * stores it in the field on the main thread, and updateViews reads the field in onComplete. An
     * error from the query only reaches the empty onError, so the screen stays blank.
     */
    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> e) throws Exception {
                // Emitted, not written to the field here, so the list on screen only changes on
                // the main thread. A null result (blank key) is not emitted.
                ArrayList<HanZiBean> result = DBManager.getListByBuShou(BuShouSearchResultActivity.this, searchKey);
                if (result != null) {
                    e.onNext(result);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(this.<ArrayList<HanZiBean>>bindToLifecycle())
          .subscribe(new Observer<ArrayList<HanZiBean>>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(ArrayList<HanZiBean> list) {
                  BuShouSearchResultActivity.this.list = list;
              }

              @Override
              public void onError(Throwable e) {

              }

              @Override
              public void onComplete() {
                  updateViews();
              }
          });
    }

    private void updateViews() {
        if (list == null || list.size() == 0) {
            MyToast.getInstance()
                   .ToastMessage(BuShouSearchResultActivity.this, R.string.search_not_found,
                                 Toast.LENGTH_LONG);
            finish();
        } else {
            if (list.size() == 1) {
                jumpToDetailActivity(list.get(0).getZi());
                finish();
            } else {

                // A header row is inserted where each stroke count first appears. For example,
                // beans with counts 5, 5, 7 become "5画", bean, bean, "7画", bean, and the bar
                // letters are ["5画", "7画"]. A later bean whose count was already seen is appended
                // without a new header, so rows sit under their own header only when the query
                // returns them grouped by count.
                ArrayList<String> uniqueList = new ArrayList<>();
                ArrayList<HanZiBean> newList = new ArrayList<>();
                for (HanZiBean bean : list) {
                    if (uniqueList.contains(bean.getBihuacounttw() + "画")) {
                        newList.add(bean);
                    } else {
                        // A header row is a bean with only zi set.
                        HanZiBean hz = new HanZiBean();
                        hz.setZi(bean.getBihuacounttw() + "画");
                        newList.add(hz);
                        newList.add(bean);
                        uniqueList.add(bean.getBihuacounttw() + "画");
                    }
                }
                mSlideBar.setLetters(uniqueList.toArray(new String[uniqueList.size()]));
                mSlideBar.invalidate();
                list = newList;
                mSlideBar.setOnTouchLetterChangeListenner(null);
                // The callback reads the list field, which holds the header-expanded rows from
                // here on.
                mSlideBar.setOnTouchLetterChangeListenner(
                        new IndexSlideBar.OnTouchLetterChangeListenner() {
                            @Override
                            public void onTouchLetterChange(boolean isTouched, String s) {
                                floatLetter.setText(s);
                                if (isTouched) {
                                    floatLetter.setVisibility(View.VISIBLE);
                                } else {
                                    // The floating label stays visible for 100 ms after the finger
                                    // lifts.
                                    floatLetter.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            floatLetter.setVisibility(View.GONE);
                                        }
                                    }, 100);
                                }
                                // Scans for the header whose text equals the touched letter; in
                                // the example above, "7画" gives position 3. If no row matches, the
                                // check at the last index returns before scrolling. On an empty
                                // list the loop never runs and the list scrolls to 0.
                                int position = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getZi().equals(s)) {
                                        position = i;
                                        break;
                                    }
                                    if (list.size() - 1 == i) {
                                        return;
                                    }
                                }
                                listView.setSelection(position);
                            }
                        });

                // The adapter is built once; later loads hand it the new rows through refreshData.
                if (adapter == null) {
                    adapter = new HanZiAdapter(BuShouSearchResultActivity.this, list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.refreshData(list);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header row such as "5画" has no readings and opens nothing.
        if (list.get(position).getPinyin() == null && list.get(position).getZhuyin() == null) {
            return;
        }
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
        // Reloading on each resume rebuilds the headers from a fresh query, so coming back to this
        // screen repeats the one-result and no-result checks.
        getDbData();
    }

    @Override
    protected void checkReadMode() {
        // Called from the base onResume and from the broadcast receiver; any exception here is
        // printed and swallowed so that neither caller is stopped.
        try {
            super.checkReadMode();
            if (MySPEdit.getInstance(this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
            } else {
                wrapLayout.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.bg_color_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
