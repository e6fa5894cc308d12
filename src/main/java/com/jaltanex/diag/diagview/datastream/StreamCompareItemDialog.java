/*
 * Dialog that lists the .db files in a folder, sorted by name, and lets the user check one,
 * confirm it or delete it. Confirming sends the file's absolute path to
 * OnBtnClickListener.onSuccess. Every dismissal calls onDismiss first. The list is loaded and the
 * layout built in the constructor, so a listener set afterwards with setClicklistener is in place
 * before the user can press anything. The window takes 80% of the screen's width and height.
 */
package com.jaltanex.diag.diagview.datastream;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StreamCompareItemDialog extends Dialog implements View.OnClickListener {
    CompareListAdapter adapter;
    ListView listView;
    Context mContext;
    List<File> mData;
    String savePath;
    OnBtnClickListener onBtnClickListener;

    /**
     * requestWindowFeature has to come before setContentView, which init calls. initData runs
     * before init, so the adapter starts with the file list.
     */
    public StreamCompareItemDialog(Context context, String savePath) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        mData = new ArrayList<>();
        this.savePath = savePath;
        initData();
        init();
    }

    /**
     * Rebuilds mData from scratch. A missing folder, a path that is not a folder, or a null
     * listFiles result leaves the list empty.
     */
    private void initData() {
        mData.clear();
        File path = new File(savePath);
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && pathname.getName().endsWith(".db");
                }
            });
            if (files != null) {
                for (File file : files) {
                    mData.add(file);
                }
            }
        }

        // Names are compared as strings, so "a10.db" sorts before "a2.db".
        Collections.sort(mData, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void init() {
        View layout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        layout = inflater.inflate(R.layout.stream_compare, null);
        layout.findViewById(R.id.compare_ok).setOnClickListener(this);
        layout.findViewById(R.id.compare_cancel).setOnClickListener(this);
        layout.findViewById(R.id.compare_del).setOnClickListener(this);
        adapter = new CompareListAdapter();
        listView = (ListView) layout.findViewById(R.id.compare_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckPos(position);
            }
        });
        setContentView(layout);
        /*获取当前Activity所在的窗体*/
        Window dialogWindow = getWindow();
        /*获得窗体的属性*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Example: a 1080x1920 display gives an 864x1536 window.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = (int) (dm.heightPixels * 0.8);
        /*将属性设置给窗体*/
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        if (onBtnClickListener != null) {
            onBtnClickListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.compare_ok) {
            // checkPos is -1 when nothing is checked, so onSuccess is skipped but the dialog still
            // closes.
            int pos = adapter.getCheckPos();
            if (onBtnClickListener != null && (pos < mData.size() && pos >= 0)) {
                onBtnClickListener.onSuccess(mData.get(pos).getAbsolutePath());
            }
            dismiss();
        } else if (viewId == R.id.compare_cancel) {
            dismiss();
        } else if (viewId == R.id.compare_del) {
            // After the checked file is deleted the list is reloaded, but checkPos keeps its
            // value. The same index then checks the next file in name order, or nothing if it is
            // past the end.
            int index = adapter.getCheckPos();
            if (index >= 0 && index < mData.size()) {
                if (mData.get(index).exists()) {

                }
                mData.get(index).delete();
                initData();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setClicklistener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
    }

    public interface OnBtnClickListener {
        void onSuccess(String dbPath);

        void onDismiss();
    }

    class CompareListAdapter extends BaseAdapter {
        /**
         * Index of the single checked row; -1 means no row is checked.
         */
        private int checkPos = -1;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hooker hooker;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.compare_list_item, parent, false);
                hooker = new Hooker();
                hooker.nameText = (TextView) convertView.findViewById(R.id.textViewName);
                hooker.numText = (TextView) convertView.findViewById(R.id.textViewId);
                hooker.checkBox = (CheckBox) convertView.findViewById(R.id.radioButtonSelect);
                convertView.setTag(hooker);
            } else {
                hooker = (Hooker) convertView.getTag();
            }

            hooker.nameText.setText(mData.get(position).getName());
            // Rows are numbered from one.
            hooker.numText.setText(" " + (position + 1) + ".");
            if (checkPos == position) {
                hooker.checkBox.setChecked(true);
            } else {
                hooker.checkBox.setChecked(false);
            }
            return convertView;
        }

        public void setCheckPos(int pos) {
            checkPos = pos;
            notifyDataSetChanged();
        }

        public int getCheckPos() {
            return checkPos;
        }

        /**
         * Holds a row's views and is stored as the row view's tag, so recycled rows skip
         * findViewById.
         */
        class Hooker {
            public TextView nameText = null;
            public TextView numText = null;
            public CheckBox checkBox = null;
        }
    }
}
