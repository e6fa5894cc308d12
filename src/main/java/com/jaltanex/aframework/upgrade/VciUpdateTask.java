/*
 * Runs one shared update of the VCI device firmware, bound to the VCI that VciOperator currently
 * reports. setNewVciVersion compares the installed and offered versions to decide whether an
 * update is offered. startTask, which an optional VciUpdateLimitr can gate, checks the serial on a
 * worker thread. The download and install steps then run on the main looper through a Handler.
 * Each state change goes through updateTaskListener to a single FileTaskListener. Install results
 * return through VciInstallMonitor callbacks and end the task with 15 or 13, while cancelUpdate
 * stops the download and reports 16 unless an install is under way.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.callback.VciInstallListener;
import com.jaltanex.aframework.vcimanage.callback.VciInstallMonitor;
import com.jaltanex.aframework.vcimanage.install.VciFwInfo;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;

public class VciUpdateTask extends UpdateTask implements VciInstallListener {
    private static volatile VciUpdateTask updateTask = null;
    /**
     * Offer data set by setNewVciVersion. It supplies the download path, the target file version
     * and the VCI it was issued for.
     */
    private NewVciVersion newVciVersion = null;

    /**
     * Last reported state code, returned by getTaskState. 2 means an update is available and 0
     * means none. 10 marks an install in progress, which cancelUpdate checks.
     */
    private int state = 0;
    private String message = "";
    private String newVer = "V1.0";
    /**
     * Stays "0" until setDownId changes it.
     */
    private String downId = "0";
    private String oldVer = "V1.0";
    private FileDownloader fileDownloader = null;
    /**
     * Download target and install source in the GlobalVer temp path. It is deleted when a state
     * above 13 is reported.
     */
    private final File vciBin;
    /**
     * Only one listener is held at a time, and setting a new one replaces the old one.
     */
    protected FileTaskListener listener = null;
    private int tryTimes = 10;//下载次数
    private boolean cancel = false;
    /**
     * Bound to the main looper, so listener dispatch and the posted getFiles calls all run on the
     * main thread.
     */
    private Handler handler;
    private int progress;

    /**
     * Optional. When set, it is told when a task starts, asked by allow2Start whether one may
     * start, and told when a state of 13 or above is reported.
     */
    private VciUpdateLimitr limitr;

    protected VciUpdateTask() {
        vciBin = new File(GlobalVer.getTmpPath(), "vci.bin");
        handler = new Handler(Looper.getMainLooper());
        // Overrides the field's initial 10, so the first run allows 3 attempts. Each task end
        // resets it to 10.
        tryTimes = 3;
        // Registering here means the singleton gets firmware install callbacks for its whole
        // lifetime.
        VciInstallMonitor.get().addListener(this);
    }

    public void setLimitr(VciUpdateLimitr limitr){
        this.limitr = limitr;
    }
    
    /**
     * Double-checked locking on the volatile field, so only one instance is built even when
     * threads race.
     */
    public static VciUpdateTask getInstance() {
        if (updateTask == null) {
            synchronized (VciUpdateTask.class) {
                if (updateTask == null) {
                    updateTask = new VciUpdateTask();
                }
            }
        }
        return updateTask;
    }

    protected void setState(int state, String message) {
        setState(state);
        this.message = message;
    }

    protected void setState(int state) {
        this.state = state;
        if (state == 2) {
            setHasNew(true);
        } else if (state == 0) {
            setHasNew(false);
        }
    }

    /**
     * The offer counts only if it has data and its VciInfo is the same object as VciOperator's
     * current one. Otherwise the state becomes 0. The file version is passed through setNewVer
     * before the float comparison. For example, if the old version parses to 1.0 and the new one
     * to 1.2, the state becomes 2.
     */
    public void setNewVciVersion(NewVciVersion v) {
        this.newVciVersion = v;

        if (newVciVersion == null || newVciVersion.getData() == null ||
                newVciVersion.getVciInfo() != VciOperator.getVciInfo()) {
            setState(0);
        } else {
            setNewVer(newVciVersion.getData().getFilever());
            float oldVer = VehicleVersion.getVersionFloat(getOldVer());
            float newVer = VehicleVersion.getVersionFloat(getNewVer());
            setState(oldVer >= newVer ? 0 : 2,getNewVer());
        }
    }

    public String getMessage() {
        return message;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = ver(newVer);
    }

    public String getDownId() {
        return downId;
    }

    protected void setDownId(String id) {
        downId = id;
    }

    public String getOldVer() {
        return oldVer;
    }

    public void setOldVer(String oldVer) {
        // A null version is ignored, so the previous value, "V1.0" at first, is kept.
        if (oldVer != null)
            this.oldVer = ver(oldVer);
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public VciUpdateTask setTryTimes(int times) {
        tryTimes = times;
        return this;
    }

    public void setFileTaskListener(FileTaskListener listener) {
        this.listener = listener;
    }

    public void updateTaskListener(final int state, final String message) {
        updateTaskListener(state,message,"");
    }
    /**
     * On 15, hasNew is cleared and oldVer is read back from VciOperator, so later offers are
     * compared with the newly installed firmware. On 13 or above, tryTimes is reset and the
     * limiter is told the task is complete. A queued dispatch is dropped after a cancel, except
     * for 16, so the cancel notification still reaches the listener.
     */
    public void updateTaskListener(final int state, final String message, final String submsg) {
        if (state == 15) {
            setHasNew(false);
            setOldVer(VciOperator.getVciVersion());
        }
        // states from 13 on end the task
        if (state >= 13) {
            if (state > 13)
                FileTools.delete(vciBin);
            tryTimes = 10;
            if (limitr != null)
                limitr.onTaskComplete();
        }
        this.state = state;
        this.message = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel && state != 16)
                    return;
                if (listener != null)
                    listener.omTaskStateChanged(state, message);
            }
        });
    }

    @Override
    protected boolean checkSn() {
        updateTaskListener(4, "0");
        while (tryTimes-- > 0) {
            if (!FcarCommon.networkStatuIsOK()) {
                updateTaskListener(13, "MSG_NetErr");
                return false;
            }
            if (cancel) {
                return false;
            }
            int ret = Http.checkSn();
            if (cancel) {
                return false;
            }
            if (ret == 0) {
                updateTaskListener(4, "100");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFiles();
                    }
                });
                return true;
            } else if (ret == -1) {
                updateTaskListener(13, "MSG_VerifyErr");
                return false;
            } else if (ret == -2 && !FcarCommon.networkStatuIsOK()) {
                updateTaskListener(13, "MSG_NetErr");
                return false;
            }

            FcarCommon.threadSleep(5000);
        }

        updateTaskListener(13, "MSG_NetErr");
        return false;
    }

    @Override
    protected boolean getFiles() {
        if (cancel) {
            return false;
        }
        File file = new File(GlobalVer.getTmpPath());
        // Needs 5 * 1024 * 1024 = 5,242,880 free bytes in the temp directory before downloading.
        if (file.getFreeSpace() < 5 * 1024 * 1024) {
            updateTaskListener(13, "MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()) {
            updateTaskListener(13, "MSG_NetErr");
            return false;
        }

        String hardwarUrl = null;
        // If newVciVersion or its data is null, the exception is swallowed and the URL stays null,
        // so the task ends with "MSG_NetErr".
        try {
            hardwarUrl = newVciVersion.getData().getOssPath();
        } catch (Exception e) {
        }

        if (hardwarUrl == null) {
            updateTaskListener(13, "MSG_NetErr");
            return false;
        }

        setProgress(0);
        fileDownloader = FileDownloader.download(hardwarUrl, vciBin, false, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                if (cancel) {
                    return;
                }
                updateTaskListener(9, "MSG_Started");
            }

            @Override
            public void onProgress(long current, long total) {
                if (cancel) {
                    return;
                }
                updateDownloadProgress(current, total);
            }

            @Override
            public void onSuccess(File file) {
                DebugLog.d("getVciBinFile onSuccess", file.getAbsolutePath() + " " + file.length());

                if (cancel) {
                    return;
                }

                // A file under 1024 bytes counts as a failed download. It is retried after 5 s
                // through the handler while tryTimes allows it, and otherwise ends with
                // "MSG_NetErr".
                if (file.length() < 1024) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(5000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getFiles();
                                    }
                                });
                            } else {
                                updateTaskListener(13, "MSG_NetErr");
                            }
                        }
                    }).start();
                } else {
                    // install ignores this argument and always uses vciBin's path.
                    install(fileProvider);
                }
            }

            @Override
            public void onError() {
                if (cancel) {
                    return;
                }
                // A download error is retried only while the network is up.
                if (FcarCommon.networkStatuIsOK()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(5000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getFiles();
                                    }
                                });
                            } else {
                                updateTaskListener(13, "MSG_NetErr");
                            }
                        }
                    }).start();
                } else {
                    updateTaskListener(13, "MSG_NetErr");
                }
            }
        });
        return true;
    }
    /**
     * One timestamp is shared by the download and install throttles. PROGRESS_REFRESH_TICK is the
     * minimum gap in milliseconds between two reports.
     */
    private long progressTick = 0;
    private static final int PROGRESS_REFRESH_TICK = 500;
    private void updateDownloadProgress(long current, long total) {
        // Whole percent; for example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
        setProgress((int) (current * 100 / total));
        long tick = SystemClock.elapsedRealtime();
        if (tick - progressTick > PROGRESS_REFRESH_TICK) {
            progressTick = tick;
            updateTaskListener(9, current + "/" + total);
        }
    }
    private void updateInstallProgress(long current, long total) {
        setProgress((int) (current * 100 / total));
        long tick = SystemClock.elapsedRealtime();
        // The final update, where current reaches total, is always sent even inside the 500 ms
        // window.
        if (tick - progressTick > PROGRESS_REFRESH_TICK || current >= total) {
            progressTick = tick;
            updateTaskListener(10, current + "/" + total);
        }
    }

    private void setProgress(int value) {
        progress = value;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected boolean install(String path) {
        boolean install = true;
        VciInfo vciInfo = VciOperator.getVciInfo();
        if (vciInfo != null){
            try{
                install = vciInfo == newVciVersion.getVciInfo();
            }catch (Exception e){
                install = false;
            }
        }
        
        if (!install){
            updateTaskListener(13, "MSG_InstallErr");
        }else {
            setProgress(0);
            updateTaskListener(10, "MSG_Started");
            LinkManager.get().requestFwInstall(new VciFwInfo(vciInfo,vciBin.getAbsolutePath(),newVciVersion.getData().getFilever()));
            return true;
        }
        return false;
    }

    /**
     * With no limiter set, starting is always allowed.
     */
    public boolean allow2Start(){
        return limitr == null || limitr.allow2Start();
    }

    @Override
    public void startTask() {
        if (limitr != null)
            limitr.onTaskStart();
        cancel = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FcarCommon.networkStatuIsOK()) {
                    updateTaskListener(13, "MSG_NetErr");
                    return;
                }
                checkSn();
            }
        }).start();
    }

    @Override
    protected void cancelUpdate() {
        cancel = true;
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if (state != 10) {
            updateTaskListener(16, "");
        }
    }

    @Override
    public int getTaskState() {
        return state;
    }

    @Override
    public void onVciFwInstallProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total) {
        updateInstallProgress(current,total);
    }

    @Override
    public void onVciFwInstallEnd(int error, VciInfo vciInfo, String targetVer, boolean isRestore) {
        updateTaskListener(error == 0 ? 15 : 13,
                error == 0 ? "" : "MSG_InstallErr", "");
    }

    /**
     * Hook for limiting how updates start. startTask calls onTaskStart, allow2Start is consulted
     * by the method of the same name, and onTaskComplete follows every reported state of 13 or
     * above, including 16 from a cancel.
     */
    public interface VciUpdateLimitr{
        void onTaskStart();
        boolean allow2Start();
        void onTaskComplete();
    }
}
