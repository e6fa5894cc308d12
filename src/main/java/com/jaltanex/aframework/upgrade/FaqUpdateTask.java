/*
 * Downloads the FAQ package in three stages and reports each step to a FileTaskListener on the
 * main thread. startTask checks free space on a new thread. checkSn then polls Http.getFaqVerFile,
 * and getFiles is posted to the main looper to start the download through Http.getFaqFile. Every
 * stage reports through updateTaskLisntener, which records the last state and message for
 * getTaskState and getMessage. One tryTimes counter is shared by the version polling and the
 * download retries. cancelUpdate stops the downloader and silences every later report except its
 * own state 16.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;

/**
 * 升级FAQ
 */
public class FaqUpdateTask extends UpdateTask
{
    /**
     * Kept so cancelUpdate can stop the running download; cleared when the download ends in
     * success or a network error.
     */
    private FileDownloader fileDownloader;
    private FileTaskListener listener;
    private boolean cancel = false;
    /**
     * Attempts left across both the checkSn polling and the download retries; startTask resets it
     * to 3, so a version check that succeeds on its first try leaves all 3 for downloads.
     */
    private int tryTimes = 3;
    private int state;
    private String message;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FaqUpdateTask(FileTaskListener listener) {
        this.listener = listener;
        state = 2;
        message = "";
    }

    /**
     * Saves the state and message at once but delivers them on the main thread. The cancel check
     * runs when the Runnable runs, so reports posted just before cancelUpdate are dropped too,
     * while 16 always gets through. States from 13 up first call changePermission.
     */
    private void updateTaskLisntener(final int state,final String msg) {
        if (state >= 13) {
            FcarApplication.getInstence().changePermission();
        }
        this.state = state;
        this.message = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((!cancel || state == 16) && listener != null) {
                    listener.omTaskStateChanged(state, msg);
                }
            }
        });
    }

    @Override
    protected boolean checkSn(){
        updateTaskLisntener(4, "");
        // Polls up to tryTimes times with no pause between attempts; a failed network check ends
        // the stage at once with MSG_NetErr.
        while (tryTimes > 0  && !cancel) {
            if(!FcarCommon.networkStatuIsOK()){
                updateTaskLisntener(13, "MSG_NetErr");
                return false;
            }
            if (Http.getFaqVerFile() != null){
                break;
            }
            tryTimes--;
        }
        // Reaching here with tryTimes 0 means every poll returned null. Otherwise the poll
        // succeeded or the task was canceled; in the canceled case the posted getFiles returns at
        // once.
        if(!cancel && tryTimes<=0){
            updateTaskLisntener(13, "MSG_NetErr");
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getFiles();
                }
            });
        }
        return false;
    }

    @Override
    protected boolean getFiles() {
        if(cancel){return false;}
        if (!FcarCommon.networkStatuIsOK()){
            updateTaskLisntener(13, "MSG_NetErr");
            return false;
        }
        // The returned downloader is stored for cancelUpdate, and each callback checks cancel so
        // nothing is reported after cancelUpdate.
        fileDownloader=Http.getFaqFile(new HttpCallBack() {
            @Override
            public void onStart() {
                if (!cancel) {
                    updateTaskLisntener(9, "0");
                }
            }

            @Override
            public void onProgress(long current, long count) {
                if (!cancel) {
                    // Progress goes out as state 9 with a "current/count" text, e.g. "2048/10240".
                    updateTaskLisntener(9, current + "/" + count);
                    DebugLog.e("FaqUpdateTask","getFiles:"+current + "/" + count);
                }
            }

            @Override
            public void onNetErr() {
                fileDownloader=null;
                if (!cancel) {
                    // Post-decrement: with tryTimes 1 this retries once and leaves 0, so the next
                    // error reports MSG_NetErr. Each retry waits 5 seconds on its own thread, then
                    // reposts getFiles to the main thread.
                    if (tryTimes-- > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FcarCommon.threadSleep(5000L);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 网络错误，就再尝试一次。
                                        getFiles();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        updateTaskLisntener(13, "MSG_NetErr");
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                fileDownloader=null;
                if (!cancel) {
                    // 下载完成后，在子线程中更改权限
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FcarApplication.getInstence().changePermission();
                            // State 15 is reported only after changePermission has returned on
                            // this worker thread.
                            updateTaskLisntener(15, "");
                        }
                    }).start();
                }
            }
        });
        return false;
    }

    @Override
    protected boolean install(String fileProvider) {
        return false;
    }
    @Override
    public void startTask(){
        // checkSn calls Http.getFaqVerFile synchronously in a loop, so the whole stage runs on a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tryTimes = 3;
                long freeSpaceSize = new File(GlobalVer.getDataDirPath()).getFreeSpace();
                // Free space is in bytes; under 4194304 (4 MiB) the task stops with
                // MSG_CapacityErr before any network call.
                if (freeSpaceSize < 4194304L) {
                    updateTaskLisntener(13, "MSG_CapacityErr");
                    return;
                }
                checkSn();
            }
        }).start();
    }
    @Override
    public void cancelUpdate(){
        // Set before stopping the downloader so that any callback already in flight is ignored.
        cancel=true;
        if(fileDownloader!=null) {
            fileDownloader.cancel();
            fileDownloader=null;
        }
        // State 16 passes the listener filter even though cancel is now true.
        updateTaskLisntener(16, "");
    }
    @Override
    public int getTaskState(){
        return state;
    }
    public String getMessage(){return message;}
}
