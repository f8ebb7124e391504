/*
 * Lists the characters that match a Cangjie input code taken from the launching intent, loaded in
 * the background on every resume. The outcome rules match the radical screen: no match shows a
 * toast and closes, a single match opens its detail and closes, and more matches are listed with
 * every row clickable. The query result reaches the main thread through the list field rather than
 * as an emitted item.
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * @use 仓颉码查汉字界面
 */

public class CangJieSearchResultActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * Written by the query on the worker thread in subscribe, then read on the main thread in
     * onComplete, which observeOn delivers after subscribe has returned.
     */
    private ArrayList<HanZiBean> list;
    private HanZiAdapter adapter;
    private String searchKey;
    private RelativeLayout wrapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The code arrives in the "searchKey" extra and also fills the title.
        searchKey = getIntent().getExtras().getString("searchKey");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getString(R.string.sm_cang_title, searchKey));
        titleText.setOnClickListener(this);
        mAdView = (AdView) findViewById(R.id.adView);
        if (MySPEdit.getInstance(this).getProState()) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
        wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows here are plain results with no header rows, so every position opens a detail
        // screen.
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
        getDbData();
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> e) throws Exception {
                // Nothing is emitted, so onNext never runs. An exception thrown by the query goes
                // to the empty onError, and onComplete is then never called, so the screen stays
                // as it was.
                list = DBManager.getListByCangJie(CangJieSearchResultActivity.this, searchKey);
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

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    // A null or empty result shows the not-found toast. With exactly one result
                    // the list is skipped and the detail opens directly; jumpToDetailActivity
                    // chooses the screen from the string's length.
                    if (list == null || list.size() == 0) {
                        Toast.makeText(CangJieSearchResultActivity.this,
                                       R.string.search_not_found, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (list.size() == 1) {
                            jumpToDetailActivity(list.get(0).getZi());
                            finish();
                        } else {
                            // The adapter is created once; a reload after returning to this screen
                            // passes the new list to refreshData.
                            if (adapter == null) {
                                adapter = new HanZiAdapter(CangJieSearchResultActivity.this, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.refreshData(list);
                            }
                        }
                    }
                }
            });
    }

    @Override
    protected void checkReadMode() {
        // Any exception while coloring is printed and dropped, so the base onResume or broadcast
        // handler carries on.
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
