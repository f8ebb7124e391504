/*
 * Shows the characters matching a search string passed in as "searchKey". Each onResume reruns the
 * query on a new thread and delivers the list on the main thread. No match closes the screen with
 * a toast, a single match jumps straight to its detail screen, and several fill a list whose rows
 * open their detail when tapped. The title acts as a back button, and checkReadMode repaints the
 * wrapper for day or night mode.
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

public class MainSearchResultActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Precondition: the intent must carry extras, since the bundle is used without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        searchKey = bundle.getString("searchKey");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getString(R.string.sm_hanzi_title, searchKey));
        titleText.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        if (MySPEdit.getInstance(MainSearchResultActivity.this).getProState()) {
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
        // position indexes list, the same list last handed to the adapter, so a tap maps straight
        // to the character shown in that row.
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
        // Rerunning the query on every resume refreshes results after returning from another
        // screen; the adapter is reused across runs.
        getDbData();
    }

    private void getDbData() {
        // Each call queries on a fresh thread, receives the result on the main thread and ties the
        // subscription to this activity through the base class's lifecycle binding.
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> emitter) {
                // A null result from DBManager cannot be emitted in RxJava 2; the resulting error
                // goes to onError, which reports it as not found.
                emitter.onNext(DBManager.getListByMain(MainSearchResultActivity.this, searchKey));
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
                        // Null or empty result: a not-found toast and the screen closes.
                        if (list == null || list.size() == 0) {
                            Toast.makeText(MainSearchResultActivity.this, R.string.search_not_found, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }

                        // Exactly one match opens its detail and closes this screen, so Back skips
                        // a one-row list.
                        if (list.size() == 1) {
                            jumpToDetailActivity(list.get(0).getZi());
                            finish();
                            return;
                        }
                        // The first successful run creates the adapter; later runs refresh it in
                        // place with the new list.
                        if (adapter == null) {
                            adapter = new HanZiAdapter(MainSearchResultActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.refreshData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any query error, a null list included, is reported as not found and
                        // closes the screen.
                        Toast.makeText(MainSearchResultActivity.this, R.string.search_not_found, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            // Same day or night repaint as the home screen; failures are printed and the colour is
            // left unchanged.
            if (MySPEdit.getInstance(MainSearchResultActivity.this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(MainSearchResultActivity.this, R.color.title_bg));
            } else {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(MainSearchResultActivity.this, R.color.bg_color_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
