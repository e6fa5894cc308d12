/*
 * Displays a saved list of diagnostic data-stream items read from a JSON file whose File object
 * arrives in the intent. onCreate checks the file, sets the title from the file name and attaches
 * an adapter backed by streamItemList. initStreamList then parses the file on an I/O thread, sorts
 * the items by id, appends them to that same list on the main thread and refreshes the adapter
 * once at completion. onDestroy disposes a load still in progress.
 */
package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.google.gson.reflect.TypeToken;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.common.JsonHelper;
import com.welrorel.mbfvag.ui.view.MobileDataStreamListAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.reactivestreams.Publisher;
import org.xutils.common.util.IOUtil;

public class StreamInfoActivity extends BackBaseActivity {
    @BindView(R.id.dataStreamList)
    ListView layoutRecyclerView;
    private MobileDataStreamListAdapter myAdapter;
    /**
     * Shared with the adapter by reference, so it is cleared and filled in place rather than
     * replaced.
     */
    private List<DiagDataStreamItem> streamItemList = new ArrayList<>();
    private Disposable disposable;
    @BindView(R.id.dataStreamSelectControlLayout)
    View dataStreamSelectControlLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_info);
        ButterKnife.bind(this);
        // The extra holds a serialized File object, not a path string.
        File file = (File) getIntent().getSerializableExtra("filePath");
        if (file != null && file.exists()) {
            // The title is the name up to its last dot, so "log_01.json" becomes "log_01". The
            // name must contain a dot, because lastIndexOf returns -1 otherwise and substring then
            // throws.
            setTitle((TextView) findViewById(R.id.titleText), file.getName().substring(0, file.getName().lastIndexOf(".")));
            setBackImg(findViewById(R.id.titleIcon));
            dataStreamSelectControlLayout.setVisibility(View.GONE);
            myAdapter = new MobileDataStreamListAdapter(this, streamItemList);
            // Check marks are hidden, matching the selection control layout hidden just above.
            myAdapter.setShowCheck(false);
            layoutRecyclerView.setAdapter(myAdapter);
            initStreamList(file);
        } else {
            // A missing or nonexistent file closes the screen immediately.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void initStreamList(File file) {
        showProgressDialog();
        streamItemList.clear();
        // Reads the whole file into a string and parses it with a Gson type token into a list. The
        // finally block closes the stream even when parsing fails.
        disposable = Flowable.just(file).subscribeOn(Schedulers.io()).map(new Function<File, List<DiagDataStreamItem>>() {
            @Override
            public List<DiagDataStreamItem> apply(@NonNull File file) throws Exception {
                FileInputStream in = new FileInputStream(file);
                try {
                    return (List<DiagDataStreamItem>) JsonHelper.getBean(IOUtil.readStr(in), new TypeToken<List<DiagDataStreamItem>>() {
                    }.getType());
                } finally {
                    in.close();
                }
            }
        }).flatMap(new Function<List<DiagDataStreamItem>, Publisher<DiagDataStreamItem>>() {
            @Override
            public Publisher<DiagDataStreamItem> apply(@NonNull List<DiagDataStreamItem> itemList) throws Exception {
                return Flowable.fromIterable(itemList);
            }
        })
                .sorted(new Comparator<DiagDataStreamItem>() {
                    @Override
                    public int compare(DiagDataStreamItem o1, DiagDataStreamItem o2) {
                        return o1.getId() > o2.getId() ? 1 : (o1.getId() < o2.getId() ? -1 : 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiagDataStreamItem>() {
                    @Override
                    public void accept(DiagDataStreamItem diagDataStreamItem) throws Exception {
                        // Every loaded item is stored with isTop set to false.
                        diagDataStreamItem.setIsTop(false);
                        streamItemList.add(diagDataStreamItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Because sorted emits nothing before completion, a read or parse error
                        // adds no items and leaves the list empty after the earlier clear.
                        throwable.printStackTrace();
                        dismissProgressDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The adapter is notified once, after all sorted items have been added.
                        dismissProgressDialog();
                        myAdapter.notifyDataSetChanged();
                    }
                });
    }
}
