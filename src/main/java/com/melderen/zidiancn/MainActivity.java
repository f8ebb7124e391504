/*
 * Hosts the dictionary's tabbed home screen and prepares its database on first run. On the first
 * launch it clears the first-use flag and opens a writable database on a background thread. The
 * static handler, bound to the main thread, shows the progress dialog on START_LOADING. On
 * LOADING_SUCCESS it closes that database, builds the tab pager and forwards any searched
 * character to the detail screen. Later launches build the pager at once, and the public static
 * database, typeface and handler are cleared in onDestroy.
 */
package com.melderen.zidiancn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deb.jump.BannerView;
import com.deb.jump.Hm_slideShow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melderen.zidiancn.adapter.MainFragmentAdapter;
import com.melderen.zidiancn.db.DBHelper;
import com.melderen.zidiancn.db.MySPEdit;
import com.viewpagerindicator.TabPageIndicator;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    //开始加载
    public static final int START_LOADING = 0;
    //加载成功
    public static final int LOADING_SUCCESS = 1;

    //数据库
    public static SQLiteDatabase sqliteDatabase;
    //字体
    public static Typeface typeface;
    //处理从数据到界面切换事件
    public static Handler handler;
    /**
     * Built either in the LOADING_SUCCESS branch of the handler or directly in onCreate, never
     * both in one run.
     */
    private FragmentPagerAdapter adapter;
    //数据库复制加载对话框
    private ProgressDialog pDialog;
    //设置信息变更类
    private MySPEdit mySPEdit;
    //包裹layout
    private RelativeLayout wrapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created on the main thread during onCreate, so messages are handled on the UI thread;
        // returning false lets the Handler's own handleMessage run too, which does nothing by
        // default.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case START_LOADING:
                        // pDialog is assigned later in this same onCreate, but queued messages are
                        // only handled after onCreate returns, so it is set by then.
                        pDialog.show();
                        break;

                    case LOADING_SUCCESS:
                        //初始化完成后，则不是第一次使用应用
                        mySPEdit.setIsFirstUse(false);
                        // The setup database handle is closed and the shared field cleared before
                        // the tabs are built.
                        if (sqliteDatabase != null) {
                            sqliteDatabase.close();
                            sqliteDatabase = null;
                        }

                        // Same pager wiring as the not-first-use branch of onCreate, done here
                        // once setup has reported success.
                        adapter = new MainFragmentAdapter(getSupportFragmentManager(), MainActivity.this);
                        ViewPager pager = (ViewPager) findViewById(R.id.pager);
                        pager.setAdapter(adapter);
                        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
                        indicator.setViewPager(pager);
                        pDialog.dismiss();

                        //搜索汉字后从本界面传递过来的参数
                        try {
                            // getExtras is null when the activity starts without extras; the
                            // resulting exception is caught and printed, and the home tabs simply
                            // stay.
                            Bundle bundle = getIntent().getExtras();
                            String hanzi = bundle.getString("hanzi");
                            // When a character came in as "hanzi", the detail screen opens with it
                            // under "bean" and this screen finishes, so Back does not return to
                            // the home tabs.
                            if (!TextUtils.isEmpty(hanzi)) {
                                Intent intent = new Intent(MainActivity.this, DetailHanZiActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("bean", hanzi);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
                return false;
            }
        });


        // Assigned before super.onCreate, so the shared typeface already exists while the base
        // activity's own setup runs.
        typeface = Typeface.createFromAsset(getAssets(), "melderen.ttf");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new BannerView(MainActivity.this, (Hm_slideShow) findViewById(com.qp567qp.cocosandroid.R.id.mBanner));

        MobileAds.initialize(this, getString(R.string.google_app_id));
        //初始化对话框
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading_hint));
        // Not cancelable, so the user cannot dismiss it during first-run setup; the
        // LOADING_SUCCESS branch is where it is dismissed.
        pDialog.setCancelable(false);

        mySPEdit = MySPEdit.getInstance(MainActivity.this);

        wrapLayout = (RelativeLayout) findViewById(R.id.wrapLayout);

        //判断是否为第一使用
        if (mySPEdit.getIsFirstUse()) {
            // The flag is cleared before the background work starts, so a later onCreate does not
            // repeat setup even if it fails; LOADING_SUCCESS clears it again.
            mySPEdit.setIsFirstUse(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One retry: a throwing getWritableDatabase call never assigns the field, so
                    // any older handle is closed and the call repeated; a second failure is only
                    // printed and the handler is not notified from here.
                    DBHelper dbHelper = new DBHelper(MainActivity.this, DBHelper.DB_NAME, DBHelper.DB_VERSION);
                    try {
                        sqliteDatabase = dbHelper.getWritableDatabase();
                    } catch (Exception e) {
                        try {
                            if (sqliteDatabase != null) {
                                sqliteDatabase.close();
                                sqliteDatabase = null;
                            }
                            sqliteDatabase = dbHelper.getWritableDatabase();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }).start();

        } else {
            // Not first use: the tabs are wired up immediately and no dialog is shown.
            adapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(adapter);
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(pager);
        }

        titleText = (TextView) findViewById(R.id.titleText);
        ImageButton moreButton = (ImageButton) findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);
        //收藏按键
        ImageButton collectButton = (ImageButton) findViewById(R.id.collectButton);
        collectButton.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        // Pro users get no ad: the view is hidden and mAdView set to null; everyone else gets a
        // request loaded into it.
        if (MySPEdit.getInstance(MainActivity.this).getProState()) {

            mAdView.setVisibility(View.GONE);
            mAdView = null;
        } else {

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

        // Counts onCreate calls in the "rate" preferences. Reads of 0, 1 and 2 store 1, 2 and 3;
        // the run that reads 3 opens the rating invitation, and the extra increment stores 5, so
        // the count never equals 3 again.
        SharedPreferences app_info = getSharedPreferences("rate", MODE_PRIVATE);
        int useCount = app_info.getInt("usecount", 0);
        if (useCount == 3) {
            startActivity(new Intent(MainActivity.this, InviteAppraiseActivity.class));
            useCount++;
        }
        SharedPreferences.Editor editor = app_info.edit();
        editor.putInt("usecount", useCount + 1).commit();

    }

    @Override
    public void onClick(View v) {
        // Only the bookmark and more buttons are registered with this listener; each opens its own
        // activity.
        switch (v.getId()) {
            case R.id.collectButton://书签
                startActivity(new Intent(MainActivity.this, CollectActivity.class));
                break;

            case R.id.moreButton:
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void checkReadMode() {
        // Runs the base check, then paints the wrapper with the day or night colour; any
        // exception, the base call's included, is printed and swallowed so the screen keeps its
        // previous colour.
        try {
            super.checkReadMode();
            if (MySPEdit.getInstance(MainActivity.this).getIsDayMode()) {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));
            } else {
                wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // The static handler's callback refers to this activity, so clearing it drops that
        // reference; the shared database is closed before its field is cleared.
        if (typeface != null) {
            typeface = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
            sqliteDatabase = null;
        }
        super.onDestroy();
    }
}
