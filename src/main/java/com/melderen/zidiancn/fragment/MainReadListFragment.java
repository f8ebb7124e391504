/*
 * Shows the reading history kept by DBManager, with a hint when it is empty, buttons to reload or
 * clear it, and row taps that open a detail screen. getDbData loads the list on a new thread;
 * then, on the main thread, it sets the hint visibility and a fresh adapter. The refresh button
 * and a confirmed clear both call getDbData again. The list is handed over through the readList
 * field rather than onNext. onClick's emptiness check reads that same field, so it reflects the
 * last completed load.
 */
package com.melderen.zidiancn.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melderen.zidiancn.DetailCiYuActivity;
import com.melderen.zidiancn.DetailHanZiActivity;
import com.melderen.zidiancn.R;
import com.melderen.zidiancn.adapter.MainReadListAdapter;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;
import com.melderen.zidiancn.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MainReadListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private MainReadListAdapter adapter;
    private TextView hintText;
    /**
     * Set on the background thread by getDbData. It is null if DBManager returns null, and
     * onComplete and the clear check both treat null as empty.
     */
    private ArrayList<String> readList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_read_list, container, false);

        hintText = (TextView) view.findViewById(R.id.hintText);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        ImageButton refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        ImageButton clearButton = (ImageButton) view.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);

        getDbData();

        return view;
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<String>>() {
            public void subscribe(@NonNull ObservableEmitter<ArrayList<String>> e) {
                try {
                    // A database failure becomes an empty list, so the screen shows the hint
                    // rather than an error.
                    readList = DBManager.getReadList(getActivity());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    readList = new ArrayList<>();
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

                    // The hint is hidden first and shown again only for a null or empty list. This
                    // way a reload that finds entries removes a hint left over from an earlier
                    // empty result.
                    public void onComplete() {
                        hintText.setVisibility(View.GONE);
                        if (readList == null || readList.size() == 0) {
                            hintText.setVisibility(View.VISIBLE);
                        }

                        // The adapter receives the list exactly as loaded, including null.
                        adapter = new MainReadListAdapter(getActivity(), readList);
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * super.checkReadMode runs outside the try, so only the adapter refresh and the hint colour
     * steps have their exceptions printed and ignored.
     */
    @Override
    protected void checkReadMode() {
        super.checkReadMode();

        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Day mode colours the hint with gray_808080, night mode with gray_text_color.
            if (MySPEdit.getInstance(getActivity()).getIsDayMode()) {
                hintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_808080));
            } else {
                hintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reloads from the database. The current rows stay on screen until the new load
            // completes and replaces the adapter.
            case R.id.refreshButton:
                getDbData();
                break;
            case R.id.clearButton:
                // When nothing is recorded, a short toast is shown and no dialog opens.
                if (readList == null || readList.size() == 0) {
                    MyToast.getInstance().ToastMessage(getActivity(), R.string.no_any_record, Toast.LENGTH_SHORT);
                } else {
                    clearData();
                }
                break;
        }
    }

    /**
     * Asks for confirmation first. The confirming choice is wired to the dialog's negative button
     * and cancel to the positive one. Because the dialog is cancelable, tapping outside it or
     * pressing back dismisses it without clearing.
     */
    private void clearData() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(R.string.sure_clear_msg)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the records on the main thread, then reloads so the list and hint
                        // show the table's new contents.
                        DBManager.clearReadList(getActivity());
                        getDbData();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the list on screen, which a reload in progress may already have
        // replaced in readList.
        String readText = (String) parent.getItemAtPosition(position);

        // A text longer than one char opens DetailCiYuActivity, and any other text opens
        // DetailHanZiActivity. For example, a two-character entry goes to DetailCiYuActivity and a
        // one-character entry to DetailHanZiActivity.
        Intent intent = new Intent(getActivity(), DetailHanZiActivity.class);
        if (readText.length() > 1) {
            intent = new Intent(getActivity(), DetailCiYuActivity.class);
        }
        Bundle bundle = new Bundle();
        // The text is passed to the detail activity under the key "bean".
        bundle.putString("bean", readText);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
