/*
 * Lets the user choose which data stream items are enabled, in a dialog with a list, a toggle-all
 * button pair and OK/Cancel buttons. With no file path, the constructor copies the caller's items;
 * with a path, it shares them. It then calls init to build the views. Tapping a row flips isEnable
 * unless the item is fixed, and updateButton keeps the button pair in step. OK either writes
 * enabled flags back to the caller's list or saves the enabled items to the path on a background
 * thread, then notifies the listener on the main thread.
 */
package com.jaltanex.diag.diagview.datastream;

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
import com.jaltanex.diag.task.TimerProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamCustomDialog extends Dialog implements View.OnClickListener
{
    /**
     * Set through setClicklistener and may stay null, in which case OK still saves but no callback
     * runs.
     */
    private OnBtnClickListener onBtnClickListener;

    private Activity instance;
    private ListView mCustomListView;
    private View select;
    private View unselect;
    private CustomListAdapter customDSListAdapter;
    private List<StreamItem> mDataList;
    private List<StreamItem> refDataList;
    private String mCustomDataPath;

    /**
     * Callback holder whose onSuccess does nothing; callers subclass it and override onSuccess to
     * react once the OK save has finished.
     */
    public static class OnBtnClickListener
    {
        public void onSuccess()
        {

        }
    }

    public StreamCustomDialog(Activity instance, List<StreamItem> dataList, String customDataPath)
    {
        super(instance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.instance = instance;
        mCustomDataPath = customDataPath;
        mDataList = new ArrayList<>();
        // Kept so OK can push enabled flags back into the caller's items by id when the dialog
        // works on copies.
        refDataList = dataList;

        // Without a path the dialog edits copies, so toggles followed by cancel leave the caller's
        // items untouched. With a path the list holds the caller's own objects, so each tap
        // changes them at once, even if the dialog is cancelled.
        if (mCustomDataPath == null)
        {
            for (StreamItem item : dataList)
            {
                StreamItem it = new StreamItem();
                it.id = item.id;
                it.name = item.name;
                it.value = item.value;
                it.unit = item.unit;
                it.unitSetByProgram = item.unitSetByProgram;
                // Copies hide the base and range columns; only the fields listed here are carried
                // over.
                it.baseVisible = false;
                it.rangeVisible = false;
                it.isEnable = item.isEnable;
                it.isFixed = item.isFixed;
                mDataList.add(it);
            }
        }
        else
            mDataList.addAll(dataList);

        // Views are built here in the constructor, so the content view and window size are set
        // before show triggers onCreate.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open and pans the window rather than resizing it when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void init()
    {
        LayoutInflater inflater = LayoutInflater.from(instance);
        View view;

        view = inflater.inflate(R.layout.custom_datastream_dialog, null);

        setContentView(view);

        // Only one of select_all and select_none is visible at a time; the state set here is
        // corrected by updateButton at the end of init.
        select = view.findViewById(R.id.select_all);
        select.setOnClickListener(this);
        select.setVisibility(View.GONE);

        unselect = view.findViewById(R.id.select_none);
        unselect.setOnClickListener(this);
        unselect.setVisibility(View.VISIBLE);

        view.findViewById(R.id.ok_action).setOnClickListener(this);
        view.findViewById(R.id.cancel_action).setOnClickListener(this);

        mCustomListView = view.findViewById(R.id.custom_listview);
        customDSListAdapter = new CustomListAdapter(instance, mDataList);
        mCustomListView.setAdapter(customDSListAdapter);

        mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fixed items ignore row taps, so their enabled state only changes through
                // select_none, which enables every item including fixed ones.
                if (!mDataList.get(position).isFixed) {
                    mDataList.get(position).isEnable = !mDataList.get(position).isEnable;
                    customDSListAdapter.notifyDataSetChanged();
                    updateButton();
                }
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        final DisplayMetrics d = instance.getResources().getDisplayMetrics();

        // Example: a 1080x1920 display gives an 864x1536 dialog; the int casts drop any fractional
        // pixels.
        lp.width = (int) (d.widthPixels * 0.80);
        lp.height = (int) (d.heightPixels * 0.80);
        dialogWindow.setAttributes(lp);

        updateButton();

        // Refresh the list once more after a short delay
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
     * Shows select_all only when every item is enabled, which includes an empty list, and
     * select_none otherwise; called after each row toggle and once from init.
     */
    private void updateButton()
    {
        boolean isAllSelect = true;
        for (StreamItem item : mDataList)
        {
            if (!item.isEnable)
            {
                isAllSelect = false;
                break;
            }
        }

        select.setVisibility(isAllSelect ? View.VISIBLE : View.GONE);
        unselect.setVisibility(!isAllSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // select_all is visible when every item is enabled; pressing it disables all items that
        // are not fixed and leaves fixed ones enabled.
        if (id == R.id.select_all)
        {
            for (StreamItem item : mDataList)
            {
                if (!item.isFixed)
                    item.isEnable = false;
            }
            customDSListAdapter.notifyDataSetChanged();
            select.setVisibility(View.GONE);
            unselect.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.select_none)
        {
            // select_none enables every item, fixed ones included, then swaps the button pair.
            for (StreamItem item : mDataList)
            {
                item.isEnable = true;
            }
            customDSListAdapter.notifyDataSetChanged();
            select.setVisibility(View.VISIBLE);
            unselect.setVisibility(View.GONE);
        }
        else if (id == R.id.cancel_action)
        {
            cancel();
        }
        else if (id == R.id.ok_action)
        {
            // Copies are matched back to the caller's items by id only; the first match receives
            // the flag and copies with no match are skipped.
            if (mCustomDataPath == null && refDataList != null)
            {
                for (StreamItem item : mDataList)
                {
                    for (StreamItem it : refDataList)
                    {
                        if (it.id == item.id)
                        {
                            it.isEnable = item.isEnable;
                            break;
                        }
                    }
                }
            }

            // Saving runs off the main thread, and dismiss below runs right after start, so the
            // dialog is closed before the file is written and onSuccess fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveCustomSettings();

                    // The callback is posted to the main looper so listeners can touch views; it
                    // fires even when no path was set and nothing was saved.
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

    public void setClicklistener(OnBtnClickListener clicklistener)
    {
        this.onBtnClickListener = clicklistener;
    }

    /**
     * Does nothing without a path. Otherwise it writes one JSON line per enabled item holding its
     * id and name; for example, an enabled item with id 3 and name RPM yields a line with "id":3
     * and "name":"RPM". If no item is enabled, the file is deleted instead.
     */
    public void saveCustomSettings()
    {
        FileWriter fw = null;

        if (mCustomDataPath != null)
        {
            File file = new File(mCustomDataPath);
            // Missing parent folders are created so the FileWriter can open the file.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            StringBuffer content = new StringBuffer();

            for (StreamItem i : mDataList)
            {
                if (i.isEnable)
                {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", i.id);
                        jsonObject.put("name", i.name);
                        content.append(jsonObject.toString());
                        content.append("\n");
                    } catch (JSONException e) {
                        // An item whose JSON build fails is left out, and the remaining items are
                        // still written.
                        e.printStackTrace();
                    }
                }
            }

            if (content.length() == 0)
                file.delete();
            else
            {
                try
                {
                    fw = new FileWriter(file);
                    fw.write(content.toString());
                    fw.flush();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The writer is closed in finally so it is released whether or not the write
                    // succeeded.
                    if (fw != null)
                    {
                        try
                        {
                            fw.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
