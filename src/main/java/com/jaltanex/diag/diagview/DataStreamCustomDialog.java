/*
 * Shows a dialog, sized to 80% of the screen, that lists data stream items whose enable flag the
 * user can flip one at a time or all at once, and on confirm writes the enabled items to a file at
 * the given path. The constructor copies the item references into its own list and builds the
 * views at once, so the adapter, the row tap handler and the save all read and change that one
 * list. The all/none views swap visibility to show whether every item is enabled. Saving runs on a
 * worker thread, and the optional listener is then called on the main thread.
 */
package com.jaltanex.diag.diagview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.CustomDSListAdapter;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.jaltanex.diag.task.TimerProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class DataStreamCustomDialog extends Dialog implements View.OnClickListener {

    private Activity instance;
    private ListView mCustomListView;
    private String mCustomDataPath;
    private List<DiagDataStreamItem> mDataList;
    private CustomDSListAdapter customDSListAdapter;
    private OnBtnClickListener onBtnClickListener;

    /**
     * Two views shown one at a time: select only while every item is enabled, unselect otherwise.
     */
    private View select, unselect;

    public DataStreamCustomDialog(Activity context, List<DiagDataStreamItem> data, String path) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.instance = context;
        this.mCustomDataPath = path;
        // The new list holds the same item objects as data, so flipping enable here also changes
        // the caller's items, while adding or removing in the caller does not affect this list.
        this.mDataList = new ArrayList<>();
        this.mDataList.addAll(data);
        // Runs inside the constructor, before onCreate, so the content view and window size are
        // already set when the dialog is shown.
        this.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens, and pans rather than resizes if it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(instance);
        View view = inflater.inflate(R.layout.custom_datastream_dialog, null);
        //获取自定义Dialog布局中的控件
        setContentView(view);
        select = view.findViewById(R.id.select_all);
        select.setOnClickListener(this);
        select.setVisibility(View.GONE);
        unselect = view.findViewById(R.id.select_none);
        unselect.setOnClickListener(this);
        unselect.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ok_action).setOnClickListener(this);
        view.findViewById(R.id.cancel_action).setOnClickListener(this);
        mCustomListView = (ListView) view.findViewById(R.id.custom_listview);
        customDSListAdapter = new CustomDSListAdapter(instance, mDataList);
        mCustomListView.setAdapter(customDSListAdapter);

        mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap flips that item's enable flag, then the list redraws and the all/none
                // views are recomputed.
                mDataList.get(position).setEnable(!mDataList.get(position).isEnable());
                customDSListAdapter.notifyDataSetChanged();
                updateButton();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics d = instance.getResources().getDisplayMetrics();
        // Each screen dimension is scaled by 0.8, e.g. a 1080x1920 display gives an 864x1536
        // dialog window.
        lp.width = (int) (d.widthPixels * 0.8);
        lp.height = (int) (d.heightPixels * 0.8);
        dialogWindow.setAttributes(lp);
        updateButton();
        // The task posts through the list view so that notifyDataSetChanged runs on the UI thread,
        // where adapter updates must happen.
        TimerProxy.create(new TimerTask() {
            @Override
            public void run() {
                mCustomListView.post(new Runnable() {
                    @Override
                    public void run() {
                        customDSListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Stops at the first disabled item; an empty list counts as fully selected, so select is
     * shown.
     */
    private void updateButton() {
        boolean selected = true;
        for (DiagDataStreamItem item : mDataList) {
            if (!item.isEnable()) {
                selected = false;
                break;
            }
        }
        select.setVisibility(selected ? View.VISIBLE : View.GONE);
        unselect.setVisibility(selected ? View.GONE : View.VISIBLE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The select view, visible only when every item is enabled, disables every item when
        // clicked and swaps the two views.
        if (id == R.id.select_all) {
            for (DiagDataStreamItem item : mDataList) {
                item.setEnable(false);
            }
            customDSListAdapter.notifyDataSetChanged();
            select.setVisibility(View.GONE);
            unselect.setVisibility(View.VISIBLE);
        } else if (id == R.id.select_none) {
            for (DiagDataStreamItem item : mDataList) {
                item.setEnable(true);
            }
            customDSListAdapter.notifyDataSetChanged();
            select.setVisibility(View.VISIBLE);
            unselect.setVisibility(View.GONE);
        } else if (id == R.id.cancel_action) {
            cancel();
        } else if (id == R.id.ok_action) {
            // The file is written off the main thread; dismiss runs at once without waiting for
            // the save to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveCustomSettings();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (onBtnClickListener != null)
                                onBtnClickListener.onSuccess();
                        }
                    });
                }
            }).start();

            dismiss();
        }
    }

    public void setClicklistener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
    }

    /**
     * Callback base class with an empty onSuccess; callers subclass it and override only what they
     * need.
     */
    public static class OnBtnClickListener {
        public void onSuccess() {
        }
    }

    /**
     * Writes one line per enabled item from its toString, replacing the file's old contents; with
     * no item enabled the file is deleted instead, so a missing file means an empty selection.
     * Write errors are only printed.
     */
    public void saveCustomSettings() {
        File file = new File(mCustomDataPath);
        // Creates any missing parent directories before FileWriter opens the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        StringBuffer sb = new StringBuffer();
        for (DiagDataStreamItem item : mDataList) {
            if (item.isEnable()) {
                sb.append(item.toString() + "\n");
            }
        }
        if (sb.length() == 0) {
            file.delete();
        } else {
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(sb.toString());
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
