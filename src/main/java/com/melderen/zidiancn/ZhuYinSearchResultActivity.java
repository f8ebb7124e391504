/*
 * Lists the characters whose reading matches the zhuyin string passed in the launching intent,
 * grouped under stroke-count headers, with a side index bar for jumping to a group. Each onResume
 * reloads the rows from DBManager on a new thread and hands them to updateViews on the main
 * thread. An empty result closes the screen with a toast, a single result opens its detail page
 * directly, and otherwise headers are inserted and the adapter is created or refreshed. Tapping a
 * character row opens its detail page; header rows are ignored.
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

public class ZhuYinSearchResultActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ArrayList<HanZiBean> list;
    private HanZiAdapter adapter;
    private ListView listView;
    private String searchKey;
    private RelativeLayout wrapLayout;

    // 索引滑动条
    private IndexSlideBar mSlideBar;

    // 字母浮窗
    private TextView floatLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The launching intent must carry the 'zhuyin' extra; it is both the query and part of the
        // title.
        searchKey = getIntent().getExtras().getString("zhuyin");

        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText(getString(R.string.sm_zhuyin_title, searchKey));
        titleText.setOnClickListener(this);

        mAdView = (AdView)findViewById(R.id.adView);
        if(MySPEdit.getInstance(this).getProState()){
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        else{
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
        // position indexes the header-expanded list, which is the same list the adapter shows.
        jumpToDetailActivity(list.get(position).getZi());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.titleText){
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying in onResume means that returning from a detail page runs the search again.
        getDbData();
    }

    /**
     * bindToLifecycle comes from the base activity and ties the subscription to this activity's
     * lifecycle; onError is empty, so a failed query leaves the current list in place.
     */
    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<HanZiBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HanZiBean>> e) {
                e.onNext(DBManager.getListByZhuYin(ZhuYinSearchResultActivity.this, searchKey));
                e.onComplete();
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(this.<ArrayList<HanZiBean>>bindToLifecycle())
        .subscribe(new Observer<ArrayList<HanZiBean>>() {
            @Override
            public void onNext(ArrayList<HanZiBean> hanZiBeans) {
                list = hanZiBeans;
                updateViews();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void updateViews(){
        // A null or empty result shows a toast and closes the screen.
        if(list == null || list.size() == 0){
            MyToast.getInstance().ToastMessage(this, R.string.search_not_found, Toast.LENGTH_LONG);
            finish();
        }
        else{
            // With one match the list is skipped: the detail page opens and this screen finishes,
            // so going back from the detail page skips it.
            if(list.size() == 1){
                jumpToDetailActivity(list.get(0).getZi());
                finish();
                return;
            }

            //按笔画数插入分组标题，同时生成索引
            ArrayList<String> indexs = new ArrayList<>();
            ArrayList<HanZiBean> reList = new ArrayList<>();
            for(HanZiBean bean : list){
                // Header rows are beans with only zi set to the count followed by 画. A header is
                // added the first time a count is seen, so rows must arrive grouped by count to
                // sit under their own header; e.g. counts 5, 5, 7 give [5画, a, b, 7画, c].
                if(indexs.contains(bean.getBihuacounttw() + "画"))
                    reList.add(bean);
                else{
                    HanZiBean temp = new HanZiBean();
                    temp.setZi(bean.getBihuacounttw() + "画");
                    reList.add(temp);
                    reList.add(bean);
                    indexs.add(bean.getBihuacounttw() + "画");
                }
            }

            mSlideBar.setLetters(indexs.toArray(new String[indexs.size()]));
            mSlideBar.invalidate();
            list = reList;

            // Clearing then setting replaces the listener left from a previous onResume.
            mSlideBar.setOnTouchLetterChangeListenner(null);
            mSlideBar.setOnTouchLetterChangeListenner(new IndexSlideBar.OnTouchLetterChangeListenner() {
                @Override
                public void onTouchLetterChange(boolean isTouched, final String letter) {
                    floatLetter.setText(letter);
                    if (isTouched) {
                        floatLetter.setVisibility(View.VISIBLE);
                    } else {
                        // Hides the floating label 100 ms after the finger lifts.
                        floatLetter.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                floatLetter.setVisibility(View.GONE);
                            }
                        }, 100);
                    }

                    // Linear search for the header whose zi equals the touched label; if none
                    // matches, the method returns without scrolling. E.g. touching 7画 in [5画, a,
                    // b, 7画, c] scrolls to position 3.
                    int position = 0;
                    for(int i = 0; i < list.size(); i++){
                        HanZiBean bean = list.get(i);
                        if(bean.getZi().equals(letter)){
                            position = i;
                            break;
                        }
                        else if(list.size() - 1 == i)return;
                    }

                    listView.setSelection(position);
                }
            });
            // The adapter is built once and refreshed with the new list on later resumes.
            if(adapter == null){
                adapter = new HanZiAdapter(this, list);
                listView.setAdapter(adapter);
            }
            else{
                adapter.refreshData(list);
            }
        }
    }

    @Override
    protected void checkReadMode(){
        // Any exception while repainting is logged instead of being thrown.
        try {
            super.checkReadMode();
            if(MySPEdit.getInstance(this).getIsDayMode()){
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
            }
            else{
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
