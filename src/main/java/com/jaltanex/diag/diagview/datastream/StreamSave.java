/*
 * Records a live data stream into a named database file. Clicking the top save icon either opens a
 * file-name dialog or stops a recording in progress, with the isSaving flag shared by the click
 * handler, the timer and the stop path. Once a name is confirmed, a floating countdown appears and
 * a TimerProxy task samples the visible RecyclerView rows on the UI thread. The samples go into
 * two lists: one of distinct items and one of per-tick JSON snapshots. Stopping, by hand or when
 * the countdown ends, cancels the timer and writes both lists to the database on a background
 * thread.
 */
package com.jaltanex.diag.diagview.datastream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.ReviewFloatView;
import com.jaltanex.diag.task.TimerProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamSave {
    /* Set when long time recording into database */
    List<StreamItem> mSaveStreamList;
    /* for saving values of ids in mSaveStreamList */
    List<String> mSaveStreamValuesList;
    private String saveStreamPath = "";
    private Dialog alertDialog;
    /* Control saving state */
    boolean isSaving = false;
    /* Control how long you want to save */
    int review_counting = 120 * 2;
    /* When long time record need a timer to do something */
    private TimerProxy mTimerProxy;
    /* review info float window*/
    ReviewFloatView mFloatView;
    /**
     * Only used for the timestamp stored in the info record of the saved database.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Context mContext;
    private ImageView topSaveView;
    private String mStreamSaveName = "";
    RecyclerView streamListView;
    List<StreamItem> mDataList;
    String carName;
    String mLastNode;

    public StreamSave(Context context, ImageView topSaveView, RecyclerView streamListView, List<StreamItem> dataList, String streamPath, String carName, String lastNode) {
        this.mContext = context;
        this.topSaveView = topSaveView;
        this.saveStreamPath = streamPath;
        this.streamListView = streamListView;
        this.mDataList = dataList;
        this.carName = carName;
        this.mLastNode = lastNode;
        topSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSaving is set before the dialog so the icon switches to stop at once; the
                // dialog's cancel button sets it back.
                if (isSaving) {
                    onStopPlayback();
                } else {
                    isSaving = true;
                    onSavePlayback();
                }
                updateViewState(topSaveView);
            }
        });
    }

    /**
     * Posting lets callers on any thread use this; the icon shows isSaving as it is when the
     * runnable runs, not when it was posted.
     */
    protected void updateViewState(final ImageView imageView) {
        if (imageView != null) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isSaving) {
                        imageView.setImageResource(R.drawable.save_review);
                    } else {
                        imageView.setImageResource(R.drawable.stop_review);
                    }
                }
            });
        }
    }

    public void onSavePlayback() {
        final EditText mEditText = new EditText(mContext);
        alertDialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setTitle(mContext.getResources().getString(R.string.input_filename))
                .setView(mEditText)
                .setPositiveButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String saveName = mEditText.getText().toString().trim();
                        // An empty name becomes a 14-digit timestamp running from year down to
                        // second, so every recording still gets a file name.
                        if ("".equals(saveName)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            saveName = format.format(System.currentTimeMillis());
                        }

                        //非法字符过滤
                        Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\"<>\\|]");
                        // Removes whitespace and the characters \ / : * ? " < > | so the name can
                        // be used in a file path, e.g. "my car:1" becomes "mycar1". A name made
                        // only of such characters ends up empty.
                        Matcher m = p.matcher(saveName);
                        mStreamSaveName = m.replaceAll("");

                        // Caps the name at 250 characters before ".db" or ".db-journal" is
                        // appended to it.
                        if (mStreamSaveName.length() > 250) mStreamSaveName = mStreamSaveName.substring(0, 250);

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.playback_save_start), Toast.LENGTH_SHORT)
                                .show();
                        // Recording starts only after mStreamSaveName is fixed, because
                        // saveStream2Database builds the file path from it.
                        onSavePlaybackEx();
                        alertDialog.dismiss();
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSaving = false;
                        updateViewState(topSaveView);
                        alertDialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    public void onSavePlaybackEx() {
        mFloatView = new ReviewFloatView(mContext);
        mFloatView.show();

        // The counter is reset on every start, so each recording begins at "02:00".
        review_counting = 120 * 2;
        mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d",
                review_counting / 2 / 60, review_counting / 2 % 60));
        mFloatView.setClicklistener(new ReviewFloatView.OnBtnClickListener() {
            @Override
            public void doStop() {
                onStopPlayback();
            }
        });

        mFloatView.setBackgroundResource(R.drawable.bg_float); //背景图
        mFloatView.setRunningTextColor(Color.RED);
        // The lists are reused across recordings and cleared here, so a new file holds none of a
        // previous run's rows.
        if (mSaveStreamList == null) {
            mSaveStreamList = new ArrayList<>();
        }
        if (mSaveStreamValuesList == null) {
            mSaveStreamValuesList = new ArrayList<>();
        }
        mSaveStreamList.clear();
        mSaveStreamValuesList.clear();
        mTimerProxy = TimerProxy.reCreate(mTimerProxy, new TimerTask() {
            @Override
            public void run() {
                // Sampling is posted to the UI thread because it reads the RecyclerView's layout
                // manager and updates the float view.
                mFloatView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes only on even counts, i.e. once per second: 240 shows "02:00",
                        // 238 shows "01:59". Negative counts are skipped.
                        if (review_counting % 2 == 0 && review_counting >= 0) {
                            mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d",
                                    review_counting / 2 / 60, review_counting / 2 % 60));
                        }
                        review_counting--;
                        if (isSaving) {
                            List<StreamItem> tmpList = new ArrayList<>();
                            LinearLayoutManager layoutManager = (LinearLayoutManager) streamListView.getLayoutManager();
                            // Only rows on screen are sampled. A -1 end position means no visible
                            // rows, and the size check skips positions beyond mDataList.
                            int startIndex = layoutManager.findFirstVisibleItemPosition();
                            int endIndex = layoutManager.findLastVisibleItemPosition();
                            if (endIndex != -1 && layoutManager.getItemCount() > 0) {
                                for (int i = startIndex; i <= endIndex; i++) {
                                    if (i < mDataList.size()) {
                                        tmpList.add(mDataList.get(i));
                                    }
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            for (StreamItem item : tmpList) {
                                // An item already stored is matched by id, and only a null or
                                // blank stored value is filled in. The first non-empty value seen
                                // is kept as the item's value.
                                if (mSaveStreamList.contains(item)) {// 已经添加的数据
                                    for (StreamItem it : mSaveStreamList) {
                                        if (it.id == item.id) {
                                            if (it.value == null || it.value.trim().isEmpty()) {
                                                it.value = item.value;
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    mSaveStreamList.add(item);
                                }
                                try {
                                    // Keys are ids as strings, and a null value is written as "".
                                    // A tick with two rows might give {"12":"850","13":"3.2"}.
                                    jsonObject.put(item.id + "", item.value != null ? item.value : "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // One snapshot is appended per tick while saving, even "{}" when no
                            // rows were visible.
                            mSaveStreamValuesList.add(jsonObject.toString());
                        }
                    }
                });
                // This runs on the timer thread right after posting, so it may read the counter
                // before the posted decrement. The task keeps running while saving and the count
                // is at least 0; otherwise it posts the stop and cancels itself.
                if (isSaving && review_counting >= 0) {
                    return;
                }

                // The stop runs on the UI thread after the runnable posted above.
                mFloatView.post(new Runnable() {
                    @Override
                    public void run() {
                        onStopPlayback();
                    }
                });
                // Cancels this TimerTask once the stop is posted, so the task does not run again.
                cancel();
            }
        }, 1000, 500);
    }

    public void onStopPlayback() {
        // The timer is released before the isSaving check, so ticks stop in every case. Later
        // calls from the button, the float view or the timer then return early.
        TimerProxy.release(mTimerProxy);
        if (isSaving) {
            isSaving = false;
        } else {
            return;
        }
        updateViewState(topSaveView);
        // A dialog still showing means no recording has started, so it is only dismissed and
        // nothing is written.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            return;
        }
        // The float view and the toast are UI work, so they are posted to the save icon's thread.
        topSaveView.post(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    mFloatView.dismiss();
                }
                Toast.makeText(mContext, mContext.getResources().getString(R.string.playback_save_stop), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        /* Saving into database */
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveStream2Database();
            }
        }).start();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Writes nothing if saveStreamPath is null. The file is path + "/" + name + ".db", e.g. "/x"
     * and "run1" give "/x/run1.db". Items are written first, then an info item with id 1000
     * holding the car name, last node and save time, then every JSON snapshot in tick order.
     */
    private void saveStream2Database() {
        if (saveStreamPath != null) {
            File file = new File(saveStreamPath);
            if (!file.exists()) {
                // Creates any missing parent directories, so the database file can be created
                // inside them.
                file.mkdirs();
            }
            StreamDbHelper dbHelper = new StreamDbHelper(mContext, saveStreamPath + "/" + mStreamSaveName + ".db");
            for (StreamItem item : mSaveStreamList) {
                dbHelper.insertItem(item);
            }
            StreamItem info = new StreamItem(1000, carName, mLastNode, format.format(new Date()), false, false, 0);
            dbHelper.insertItem(info);
            for (String value : mSaveStreamValuesList) {
                dbHelper.insertValues(value);
            }
            dbHelper.getStreamValues();
            // Runs after all inserts on the background thread.
            deleteJournalFiles();
        }
    }

    private void deleteJournalFiles() {
        // After 500 ms, a timer task deletes the ".db-journal" file next to the database if it
        // exists.
        TimerProxy.create(new TimerTask() {
            @Override
            public void run() {
                File file = new File(saveStreamPath + "/" + mStreamSaveName + ".db-journal");
                if (file.exists()) {
                    file.delete();
                }
            }
        }, 500);
    }
}
