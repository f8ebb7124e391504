/*
 * Builds the rows of a list from the map returned by DBManager.getBuShouArr. Each row is a numeric
 * key followed by the lbl_hua text and then one clickable span per entry under that key. Tapping
 * an entry opens BuShouSearchResultActivity with its zi and, when present, its description. The
 * rows are built on a new thread and delivered on the main thread, where a fresh adapter is set.
 * bindToLifecycle drops the result if the view is gone first. The span colour follows the day-mode
 * preference and is re-read on every redraw that checkReadMode triggers.
 */
package com.melderen.zidiancn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melderen.zidiancn.BuShouSearchResultActivity;
import com.melderen.zidiancn.R;
import com.melderen.zidiancn.adapter.MainBuShouAdapter;
import com.melderen.zidiancn.bean.BuShouBean;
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
import java.util.HashMap;

public class MainBuShouFragment extends BaseFragment {

    /**
     * Single-space padding placed between the row prefix and each entry, and around each entry.
     */
    private static final String SPACES = " ";
    private ListView listView;
    private MainBuShouAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_bushou, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        getDbData();
        return view;
    }

    private void getDbData() {
        // Read here, while attached: the fragment may be gone by the time the worker runs.
        final Context context = getActivity();
        // getString also needs an attached fragment, so it is read here on the calling thread
        // rather than inside the worker.
        final String hua = getString(R.string.lbl_hua);
        Observable.create(new ObservableOnSubscribe<ArrayList<SpannableStringBuilder>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<SpannableStringBuilder>> e) throws Exception {
                HashMap<Integer, ArrayList<BuShouBean>> buShouArr =
                        DBManager.getBuShouArr(context);
                ArrayList<SpannableStringBuilder> buShouList = new ArrayList<>();
                // Rows are numbered 1 to the map size, and row 18 is relabelled and filled from
                // key 27. For example, with 18 keys, rows 1 to 17 use keys 1 to 17 and the last
                // row shows "27" with key 27's list. A key with no list makes the for-each throw,
                // which goes to onError and leaves the list unset.
                for (int i = 1; i < buShouArr.size() + 1; i++) {
                    SpannableString prefixSS = new SpannableString(i + hua + SPACES);
                    if (i == 18) {
                        prefixSS = new SpannableString(27 + hua + SPACES);
                    }
                    SpannableStringBuilder buShouItem = new SpannableStringBuilder(prefixSS);
                    ArrayList<BuShouBean> subItem = i == 18 ?
                            buShouArr.get(27) : buShouArr.get(i);
                    for (final BuShouBean buShouBean : subItem) {
                        SpannableString buShouSS;
                        // Descriptions are treated as absent when empty or equal to the literal
                        // text "null". An entry with a description shows as " zi(description) ",
                        // otherwise as " zi ".
                        if (!TextUtils.isEmpty(buShouBean.getDescription())
                                && !"null".equals(buShouBean.getDescription())) {
                            buShouSS = new SpannableString(SPACES + buShouBean.getZi() + "("
                                    + buShouBean.getDescription() + ")" + SPACES);
                        } else {
                            buShouSS = new SpannableString(SPACES + buShouBean.getZi() + SPACES);
                        }
                        // Captures this entry's bean. getActivity is called at tap time, not at
                        // build time.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(),
                                        BuShouSearchResultActivity.class);
                                intent.putExtra("zi", buShouBean.getZi());
                                if (!TextUtils.isEmpty(buShouBean.getDescription())
                                        && !"null".equals(buShouBean.getDescription())) {
                                    intent.putExtra("description", buShouBean.getDescription());
                                }
                                getActivity().startActivity(intent);
                            }
                        };
                        buShouSS.setSpan(new Clickable(listener), 0, buShouSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 26 with dip=true means 26 density-independent pixels. Only the entry
                        // spans get this size, so the prefix keeps the TextView's own size.
                        buShouSS.setSpan(new AbsoluteSizeSpan(26, true), 0, buShouSS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        buShouItem.append(buShouSS);
                    }
                    buShouList.add(buShouItem);
                }
                // Emits the whole list once, then completes.
                e.onNext(buShouList);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<SpannableStringBuilder>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<SpannableStringBuilder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<SpannableStringBuilder> list) {
                        // Each emission replaces the adapter, and checkReadMode then refreshes
                        // this one.
                        adapter = new MainBuShouAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A span that forwards taps to the wrapped listener. It is also a View.OnClickListener, so the
     * same object can serve either role.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * Re-reads day mode on every draw: black text in day mode, gray_text_color otherwise.
         * super is not called, so the default link colour is not applied. The try covers
         * getActivity being null after detach, and underline removal still runs then.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                if (MySPEdit.getInstance(getActivity()).getIsDayMode()) {
                    ds.setColor(ContextCompat.getColor(getActivity(), R.color.black));
                } else {
                    ds.setColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * notifyDataSetChanged rebinds the rows, which redraws the spans with the current day-mode
     * colours. Before data arrives the adapter is null and nothing happens.
     */
    @Override
    protected void checkReadMode() {
        try {
            super.checkReadMode();
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
