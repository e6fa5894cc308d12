/*
 * Lists the text files in the log folder for the current language and lets the user select, delete
 * or email them. onCreate binds the views, sets up the list, then starts loadFile. loadFile fills
 * fileList off the main thread and refreshes the adapter when done. Selections come from the
 * adapter as index strings into fileList. updateSelectAllBt runs after every load, click, delete
 * and send, so that the select button label, isSelectAll and the enabled state of the delete and
 * send buttons always match the current selection.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.common.file.FileFilterHelper;
import com.jaltanex.aframework.common.file.FileTypeEnum;
import com.jaltanex.aframework.ui.FcarApplication;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.EmailHelper;
import com.welrorel.mbfvag.ui.adapter.LogListAdapter;
import com.welrorel.mbfvag.ui.view.MotorcycleDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.reactivestreams.Publisher;

public class LogActivity extends BackBaseActivity {

    @BindView(R.id.layoutRecyclerView)
    RecyclerView layoutRecyclerView;
    @BindView(R.id.layout_setting_layout_control)
    View layout_setting_layout_control;
    @BindView(R.id.layout_setting_btSelect)
    Button layout_setting_btSelect;
    @BindView(R.id.layout_setting_btDel)
    Button layout_setting_btDel;
    @BindView(R.id.layout_setting_btSend)
    Button layout_setting_btSend;

    private LogListAdapter listAdapter;
    /**
     * Starts empty and is handed to the adapter in initView. It is only changed on the main
     * thread, by the load subscriber and by deleteFile.
     */
    private List<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitle((TextView) findViewById(R.id.titleText), R.string.info_manager_log);
        setBackImg(findViewById(R.id.titleIcon));
        initView();
        loadFile();
    }

    /**
     * Shows the control bar and the send button, which the shared layout may otherwise hide. Each
     * row click is routed to onItemClick.
     */
    private void initView() {
        layout_setting_layout_control.setVisibility(View.VISIBLE);
        layout_setting_btSend.setVisibility(View.VISIBLE);
        listAdapter = new LogListAdapter(fileList, getApplicationContext());
        listAdapter.setOnClickListener(onItemClick);
        layoutRecyclerView.setAdapter(listAdapter);
        layoutRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Clears the list first so a reload does not append duplicates. The directory is the picture
     * path plus "/log/" plus the current language.
     */
    private void loadFile() {
        showProgressDialog();
        fileList.clear();
        Flowable.just(GlobalVer.getPICPath() + "/log/" + GlobalVer.getCurrLang())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(@NonNull String s) throws Exception {
                        File dir = new File(s);
                        return dir;
                    }
                }).flatMap(new Function<File, Publisher<File>>() {
            @Override
            public Publisher<File> apply(@NonNull File file) throws Exception {
                // Emits each entry of the directory as its own item, so the sort and filter below
                // work per file.
                return Flowable.fromArray(file.listFiles());
            }
        }).sorted(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long t1 = o1.lastModified();
                long t2 = o2.lastModified();
                // Ascending by modification time, so the oldest log comes first. Equal times
                // compare as 0 and keep no set order.
                return t1 > t2 ? 1 : t1 < t2 ? -1 : 0;

            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(@NonNull File file) throws Exception {
                // Keeps only files the text-type filter accepts. If the helper returns no filter,
                // every entry passes.
                FileFilter fileFilter = FileFilterHelper.getFileFilter(FileTypeEnum.FILE_TYPE_TEXT, false);
                return fileFilter == null || fileFilter.accept(file);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Items arrive on the main thread one at a time. The adapter is only told
                        // about them in the completion action.
                        fileList.add(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the dialog is closed and the buttons are reset to whatever
                        // has been collected so far.
                        throwable.printStackTrace();
                        dismissProgressDialog();
                        updateSelectAllBt();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs once after the last item. The adapter is refreshed in a single
                        // call, and a no-data toast shows if nothing passed the filter.
                        dismissProgressDialog();
                        listAdapter.notifyDataSetChanged();
                        if (fileList.isEmpty()) {
                            ToastHelper.show(R.string.publicNoData);
                        }
                        updateSelectAllBt();
                    }
                });
    }

    @OnClick({R.id.layout_setting_btSelect, R.id.layout_setting_btDel, R.id.layout_setting_btSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_setting_btSelect: {
                // isSelectAll was last set by updateSelectAllBt. If every file is selected, this
                // click clears the selection; otherwise it selects all.
                if(!isSelectAll){
                    listAdapter.selectAll();
                }else{
                    listAdapter.clearSelect();
                }
                updateSelectAllBt();
                break;
            }
            case R.id.layout_setting_btDel: {
                List<String> selectItemList = listAdapter.getSelects();
                // Nothing is selected, so no dialog is shown. The delete only happens after the
                // user confirms in the dialog.
                if (selectItemList == null || selectItemList.isEmpty()) return;
                MotorcycleDialog dialog = new MotorcycleDialog(this);
                dialog.setTitle(R.string.tips_str);
                dialog.setMsg(R.string.publicDelSelectData)
                        .setOKButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFile();
                            }
                        })
                        .setCancelButton(R.string.cancel, null)
                        .show();
                break;
            }
            case R.id.layout_setting_btSend: {
                sendLogFile();
                break;
            }
        }
    }

    /**
     * Cached by updateSelectAllBt. It is true when the number of selected items equals the number
     * of files.
     */
    private boolean isSelectAll = false;

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row position stored on the clicked view under the selectPosition tag and
            // passes it to the adapter.
            int index = (int) v.getTag(R.id.selectPosition);
            listAdapter.setSelectItem(index);
            updateSelectAllBt();
        }
    };

    private void updateSelectAllBt() {
        List<String> selectItems = listAdapter.getSelects();
        // With no files, the select button is disabled and reset to "select all". isSelectAll is
        // left unchanged.
        if (fileList.isEmpty()) {
            layout_setting_btSelect.setEnabled(false);
            layout_setting_btSelect.setText(R.string.select_all);
        } else {
            // For example, 3 selected out of 3 files gives true, so the button reads cancel. 2 of
            // 3 gives false and the button reads select all.
            isSelectAll = selectItems.size() == fileList.size();
            layout_setting_btSelect.setText(isSelectAll ?
                    R.string.cancel : R.string.select_all);
        }
        layout_setting_btDel.setEnabled(!selectItems.isEmpty());
        layout_setting_btSend.setEnabled(!selectItems.isEmpty());
    }

    /**
     * Resolves every index before anything is removed from the list. Removing by position inside
     * the loop would shift the later indices. For example, with [a,b,c] and the selection "0","2",
     * files a and c are deleted from disk, then removed by identity, which leaves [b].
     */
    private void deleteFile() {
        List<String> selectItemList = listAdapter.getSelects();
        List<File> delFile = new ArrayList<>();
        for (String index : selectItemList) {
            delFile.add(fileList.get(Integer.valueOf(index)));
            FileTools.delete(fileList.get(Integer.valueOf(index)));
        }
        for (File file : delFile) {
            fileList.remove(file);
        }
        ToastHelper.show(R.string.publicSuccess);
        listAdapter.clearSelect();
        updateSelectAllBt();
    }

    /**
     * Maps the selected indices to files, sends them to the application's feedback address with
     * the subject "Log Report", and blocks only a background thread.
     */
    private void sendLogFile() {
        List<String> selectItemList = listAdapter.getSelects();
        List<File> sendFile = new ArrayList<>();
        for (String index : selectItemList) {
            sendFile.add(fileList.get(Integer.valueOf(index)));
        }
        final List<String> sendTo = new ArrayList<>();
        sendTo.add(FcarApplication.getInstence().getFeedbackEmail());
        mBaseProgressDialog.setMessage(getString(R.string.email_sending));
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The email call runs off the main thread. Its boolean result is carried to the UI
                // thread, which then clears the selection, updates the buttons, closes the dialog
                // and shows a success or failure toast.
                final boolean result = EmailHelper.getInstance().sendEmailAddFile(sendTo, sendFile, "Log Report", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.clearSelect();
                        updateSelectAllBt();
                        dismissProgressDialog();
                        ToastHelper.show(result ? R.string.publicSuccess : R.string.publicFailed);
                    }
                });
            }
        }.start();
    }
}
