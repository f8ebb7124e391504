/*
 * Shows the saved collection of characters and words, rereading it from the database in the
 * background each time the screen resumes. An empty or failed read shows a hint text over an empty
 * list instead of closing the screen. Tapping a row opens the word detail for entries longer than
 * one character and the character detail otherwise. checkReadMode also recolors the hint text,
 * which onCreate looks up from the same activity_search_result layout the search screens use.
 */
package com.melderen.zidiancn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melderen.zidiancn.adapter.HanZiAdapter;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * @use 收藏界面
 */

public class CollectActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * Null before the first load. After the first load it is never null, because onNext swaps a
     * null result for an empty list.
     */
    private ArrayList<HanZiBean> list;
    private HanZiAdapter adapter;
    private RelativeLayout wrapLayout;
    private TextView hintText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
        mAdView = (AdView) findViewById(R.id.adView);
        // With pro state on, the banner is hidden and mAdView is nulled, so the base lifecycle
        // calls skip it.
        if (MySPEdit.getInstance(this).getProState()) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.collect_list);
        titleText.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.hintText);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of the current list open nothing.
        if (position >= list.size()) {
            return;
        }
        Intent intent;
        Bundle bundle = new Bundle();
        String zi;
        // A length above one opens the word screen, so "你好" goes to DetailCiYuActivity, while "好"
        // and an empty string go to DetailHanZiActivity. jumpToDetailActivity sends an empty
        // string the other way.
        if (list.get(position).getZi().length() > 1) {
            zi = list.get(position).getZi();
            intent = new Intent(CollectActivity.this, DetailCiYuActivity.class);

        } else {
            zi = list.get(position).getZi();
            intent = new Intent(CollectActivity.this, DetailHanZiActivity.class);
        }
        bundle.putString("bean", zi);
        intent.putExtras(bundle);
        startActivity(intent);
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
        // Reloaded on every resume, so the list matches the stored collection each time the screen
        // comes back.
        getDbData();
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> e) throws Exception {
                // RxJava 2 turns an emitted null into a NullPointerException sent to onError,
                // which routes it to the empty state.
                e.onNext(DBManager.getListByCollect(CollectActivity.this));
                e.onComplete();
            }
        })  .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<ArrayList<HanZiBean>>bindToLifecycle())
            .subscribe(new Observer<ArrayList<HanZiBean>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ArrayList<HanZiBean> list) {
                    CollectActivity.this.list = list;
                    // The hint is hidden first and shown again only for an empty result, so it
                    // follows each reload.
                    hintText.setVisibility(View.GONE);
                    if (CollectActivity.this.list == null
                            || CollectActivity.this.list.size() == 0) {
                        hintText.setVisibility(View.VISIBLE);
                        CollectActivity.this.list = new ArrayList<>();
                    }
                    // The adapter is made once; later reloads, including empty ones, go through
                    // refreshData.
                    if (adapter == null) {
                        adapter = new HanZiAdapter(CollectActivity.this, CollectActivity.this.list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.refreshData(CollectActivity.this.list);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    // A failed read, or a null list, shows as an empty collection.
                    onNext(null);
                }

                @Override
                public void onComplete() {

                }
            });


    }

    @Override
    protected void checkReadMode() {
        // Exceptions while coloring are printed and dropped, so neither caller of checkReadMode is
        // stopped.
        try {
            super.checkReadMode();
            if (MySPEdit.getInstance(this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
                hintText.setTextColor(ContextCompat.getColor(this, R.color.gray_808080));
            } else {
                wrapLayout.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.bg_color_black));
                hintText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
