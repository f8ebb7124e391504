/*
 * An RxFragment base that calls checkReadMode on every resume and whenever the host activity
 * receives the "com.melderen.change.font.size" broadcast. Subclasses override checkReadMode to
 * redraw. The receiver is registered on the activity in onCreate and unregistered in onDestroy, so
 * it lives for the fragment's whole life.
 */
package com.melderen.zidiancn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {

    private Receiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melderen.change.font.size");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkReadMode();
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The try keeps onDestroy going so super.onDestroy still runs.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 子类重写
     */
    protected void checkReadMode() {

    }

    /**
     * An inner class, so that it calls this fragment's checkReadMode, which may be a subclass
     * override.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melderen.change.font.size".equals(intent.getAction())) {
                checkReadMode();
            }
        }
    }
}
