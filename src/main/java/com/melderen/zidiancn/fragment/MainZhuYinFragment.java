/*
 * Shows a scrollable list of zhuyin entries parsed from XML, and lets a symbol slide bar jump the
 * list to a matching entry. onCreateView looks up the views and starts getDbData. getDbData parses
 * the list on a new thread, then installs the slide bar listener and the adapter on the main
 * thread. The list is handed over through the zhuyinList field rather than through onNext, so it
 * is read only after onComplete has run. checkReadMode redraws the rows once an adapter exists.
 */
package com.melderen.zidiancn.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.zidiancn.R;
import com.melderen.zidiancn.adapter.MainZhuYinAdapter;
import com.melderen.zidiancn.utils.XmlParser;
import com.melderen.zidiancn.widget.ZhuYinSlideBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MainZhuYinFragment extends BaseFragment {

    private ListView listView;
    private MainZhuYinAdapter adapter;
    private ZhuYinSlideBar mSlideBar;
    private TextView floatLetter;
    /**
     * Written on the background thread by getDbData and read on the main thread by the adapter and
     * the symbol lookup; it stays null until the first load finishes.
     */
    private ArrayList<String> zhuyinList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_zhuyin, container, false);

        listView = (ListView) view.findViewById(R.id.listView);

        mSlideBar = (ZhuYinSlideBar) view.findViewById(R.id.slideBar);
        floatLetter = (TextView) view.findViewById(R.id.float_letter);

        // The list stays empty, and the slide bar has no listener, until this asynchronous load
        // completes.
        getDbData();

        return view;
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<String>>() {
            public void subscribe(@NonNull ObservableEmitter<ArrayList<String>> e) {
                try {
                    // A parse failure leaves an empty list instead of raising an error, so onError
                    // is not reached from here and onComplete still builds an (empty) adapter.
                    zhuyinList = XmlParser.parseZhuYin(getActivity());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    zhuyinList = new ArrayList<>();
                    e.onComplete();
                }

            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<String>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<String>>() {
                    public void onSubscribe(@NonNull Disposable d) { }

                    public void onNext(@NonNull ArrayList<String> value) { }

                    public void onError(@NonNull Throwable e) { }

                    // Runs on the main thread because of observeOn. No value is emitted, so onNext
                    // is empty and the result comes from the field.
                    public void onComplete() {
                        // Each completed load clears and then replaces the slide bar listener. The
                        // new listener reads zhuyinList at touch time, so it always works on the
                        // latest list.
                        mSlideBar.setOnTouchLetterChangeListenner(null);
                        mSlideBar.setOnTouchLetterChangeListenner(new ZhuYinSlideBar.OnTouchLetterChangeListenner() {
                            @Override
                            public void onTouchLetterChange(boolean isTouched, final String letter) {
                                // On release the last symbol stays visible for 100 ms before it is
                                // hidden. A hide that is already pending still runs even if a new
                                // touch shows the symbol again.
                                floatLetter.setText(letter);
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

                                // Linear scan for the first entry equal to the touched symbol.
                                // Example: with entries "X", "x1", "Y", touching "Y" selects
                                // position 2. A symbol with no entry reaches the last index
                                // unmatched and returns without scrolling. An empty list skips the
                                // loop and selects position 0.
                                int position = 0;
                                for (int i = 0; i < zhuyinList.size(); i++) {
                                    String item = zhuyinList.get(i);
                                    if (item.equals(letter)) {
                                        position = i;
                                        break;
                                    }

                                    if (zhuyinList.size() - 1 == i) {
                                        return;
                                    }
                                }
                                listView.setSelection(position);
                            }
                        });

                        // Each load builds a new adapter over the current list and replaces any
                        // earlier one.
                        adapter = new MainZhuYinAdapter(getActivity(), zhuyinList);
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Reapplies the day/night mode and redraws the visible rows through the adapter. The adapter
     * is null before the first load completes. Any exception, including one from the base class,
     * is printed and ignored.
     */
    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
