/*
 * Base screen for the dictionary activities. It keeps the title and status-bar colors in step with
 * the stored day or night setting, runs the optional banner ad through the activity lifecycle, and
 * reports each shown screen to Google Analytics. Subclasses call super.onCreate, then assign
 * titleText and mAdView, and may override checkReadMode to color more views. checkReadMode runs on
 * every resume and whenever the app-wide broadcast below arrives. jumpToDetailActivity gives
 * subclasses one way to open a character or word detail screen.
 */
package com.melderen.zidiancn;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melderen.zidiancn.db.MySPEdit;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

public class BaseFragmentActivity extends RxFragmentActivity {
    protected Tracker mTracker;
    protected TextView titleText;
    protected ProgressDialog pDialog;
    protected AdView mAdView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the broadcast is heard for the
     * activity's whole life, not only while it is visible.
     */
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melderen.change.font.size");
        registerReceiver(receiver, filter);
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(R.string.hint);
        pDialog.setMessage(getString(R.string.loading));
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
    }


    /**
     * Re-applies the colors on the matching broadcast. It calls the overridable checkReadMode, so
     * a subclass's extra views are recolored too.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melderen.change.font.size".equals(intent.getAction())) {
                checkReadMode();
            }
        }
    }

    /**
     * titleText is null until a subclass assigns it; the status bar is colored either way.
     */
    protected void checkReadMode() {
        if (titleText != null) {
            if (MySPEdit.getInstance(this).getIsDayMode()) {
                titleText.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                titleText.setTextColor(
                        ContextCompat.getColor(this, R.color.gray_text_color));
            }
        }

        if (MySPEdit.getInstance(this).getIsDayMode()) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bg));
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_color_black));
        }
    }

    /**
     * 单个字打开汉字详情，否则打开词语详情
     *
     * @param searchKey
     */
    protected void jumpToDetailActivity(String searchKey) {
        // length counts UTF-16 units, so "好" opens DetailHanZiActivity, while "你好" and an empty
        // string open DetailCiYuActivity.
        if (searchKey.length() == 1) {
            Intent intent = new Intent(this, DetailHanZiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bean", searchKey);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DetailCiYuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bean", searchKey);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkReadMode();
        if (mAdView != null) {
            mAdView.resume();
            // Hidden in pro state; subclasses that null mAdView in pro state skip this whole
            // block.
            if (MySPEdit.getInstance(this).getProState()) {
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.VISIBLE);
            }
        }

        // 统计界面的方法 开始
        mTracker.setScreenName(getClass().toString());
        // The screen name is getClass().toString(), e.g. "class
        // com.melderen.zidiancn.CollectActivity", so each subclass is counted separately.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            // Nulled so that the later null checks in this class skip the destroyed view.
            mAdView = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from skipping super.onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
