/*
 * Runs one shared update of the VCI plugin firmware. A version comparison decides whether an
 * update is offered. startTask then checks the serial on a background thread, downloads the plugin
 * binary to a temp file and asks LinkManager to install it. Each step reports a state code and
 * message through updateTaskListener, which stores them and hands them to every registered
 * FileTaskListener through MainHandle.runOnMain. Install results come back through
 * PluginInstallMonitor callbacks and end the task with state 15 or 13. The serial check and the
 * download retries share one retry counter, tryTimes, which is reset to 10 whenever a state of 13
 * or above is reported.
 */
package com.jaltanex.aframework.upgrade;

import android.os.SystemClock;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vcimanage.callback.PluginInstallListener;
import com.jaltanex.aframework.vcimanage.callback.PluginInstallMonitor;
import com.jaltanex.aframework.vcimanage.install.PluginFwInfo;
import com.jaltanex.aframework.vehicle.VehicleVersion;
import com.welrorel.f7s.service.MainHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VciPluginUpdateTask extends UpdateTask implements PluginInstallListener {

    /**
     * Lazily created singleton. Being volatile lets the double-checked locking in getInstance
     * publish the fully built instance to other threads.
     */
    private static volatile VciPluginUpdateTask updateTask = null;

    /**
     * Last reported state code. setState uses 2 to mean a newer version is available and 0 to mean
     * none. The task steps write 4, 9 and 10 for progress and 13 or above when the task ends.
     */
    private int state = 0;
    private PluginFwInfo newPluginFwInfo;
    private PluginInfo currentPlugin;
    private PluginInfo pluginInfo;
    private String message;
    private FileDownloader fileDownloader;
    /**
     * Download target and install source in the GlobalVer temp path. updateTaskListener deletes it
     * when a state above 13 is reported.
     */
    private final File pluginBin;
    /**
     * Starts at 10. Each serial-check attempt and each download retry takes one from it.
     */
    private int tryTimes;//下载次数
    private int progress;
    /**
     * Cleared by startTask. Every step checks it and stops when it is set, and queued listener
     * dispatches are dropped while it is true.
     */
    private boolean cancel = false;
    /**
     * Listeners are only iterated inside the MainHandle.runOnMain dispatch in updateTaskListener.
     * addFileTaskListener keeps each listener here at most once.
     */
    private List<FileTaskListener> listenerList = new ArrayList<>();

    private VciPluginUpdateTask() {
        pluginBin = new File(GlobalVer.getTmpPath(), "vci_plugin.bin");
        fileDownloader = null;
        tryTimes = 10;

        // Registering here means the singleton gets plugin install callbacks for its whole
        // lifetime, without re-registering for each update.
        PluginInstallMonitor.get().addListener(this);
    }

    protected void setState(int state, String message) {
        setState(state);
        this.message = message;
    }

    /**
     * Only codes 2 and 0 change the hasNew flag. Any other code leaves it as it was.
     */
    protected void setState(int state) {
        this.state = state;
        if (state == 2) {
            setHasNew(true);
        } else if (state == 0) {
            setHasNew(false);
        }
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * A null target, or a target without plugin info, means no update (state 0). Otherwise both
     * versions are turned into floats. For example, if the old version parses to 1.0 and the
     * target to 1.2, then 1.0 >= 1.2 is false, so the state becomes 2 with the target version as
     * the message.
     */
    public void setNewPluginVersion(PluginFwInfo pluginVersion) {
        newPluginFwInfo = pluginVersion;
        if (newPluginFwInfo == null || newPluginFwInfo.getPluginInfo() == null){
            setState(0);
        }else{
            float oldVer = VehicleVersion.getVersionFloat(getOldVer());
            float newVer = VehicleVersion.getVersionFloat(newPluginFwInfo.getTargetVer());
            setState(oldVer >= newVer ? 0 : 2,newPluginFwInfo.getTargetVer());
        }
    }
    public void setCurrentPlugin(PluginInfo currentPlugin) {
        this.currentPlugin = currentPlugin;
    }
    public String getOldVer() {
        // With no current plugin set, "v1.0" stands in as the installed version for the comparison
        // in setNewPluginVersion.
        return currentPlugin == null ? "v1.0" : currentPlugin.getVersion();
    }
    public String getNewVer() {
        return newPluginFwInfo == null ? null : newPluginFwInfo.getTargetVer();
    }
    public int getTryTimes() {
        return tryTimes;
    }
    public VciPluginUpdateTask setTryTimes(int times) {
        tryTimes = times;
        return this;
    }

    public static VciPluginUpdateTask getInstance() {
        if (updateTask == null) {
            synchronized (VciUpdateTask.class) {
                if (updateTask == null) {
                    updateTask = new VciPluginUpdateTask();
                }
            }
        }
        return updateTask;
    }

    @Override
    public void onPluginFwInstallProgress(PluginInfo pluginInfo, String targetVer, boolean isRestore, long current, long total) {
        updateInstallProgress(current,total);
    }

    @Override
    public void onPluginFwInstallEnd(int error, PluginInfo pluginInfo, String targetVer, boolean isRestore) {
        if (error == 0){
            setPluginInfo(pluginInfo);
            updateTaskListener(15, "");
        }else{
            updateTaskListener(13, "MSG_InstallErr");
        }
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
                // The download is started through MainHandle.runOnMain instead of on this worker
                // thread.
                MainHandle.getInstance().runOnMain(new Runnable() {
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
        if (file.getFreeSpace() < 5 * 1024 * 1024) {
            updateTaskListener(13, "MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()) {
            updateTaskListener(13, "MSG_NetErr");
            return false;
        }

        String hardwarUrl = null;
        // If newPluginFwInfo is null, the exception is swallowed and the URL stays null, so the
        // task ends with "MSG_NetErr".
        try {
            hardwarUrl = newPluginFwInfo.getDownloadUrl();
        } catch (Exception e) {
        }

        if (hardwarUrl == null) {
            updateTaskListener(13, "MSG_NetErr");
            return false;
        }

        setProgress(0);
        // Every callback returns early once cancel is set, so a cancelled download reports nothing
        // further.
        fileDownloader = FileDownloader.download(hardwarUrl, pluginBin, false, new FileDownloader.CallBack() {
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

                // A file under 1024 bytes counts as a failed download. A new thread waits 5 s and
                // hands another getFiles to the main thread while tryTimes allows it. Otherwise
                // the task ends with "MSG_NetErr".
                if (file.length() < 1024) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(5000);
                                MainHandle.getInstance().runOnMain(new Runnable() {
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
                    // install ignores this argument and always passes pluginBin's path to
                    // LinkManager.
                    install(fileProvider);
                }
            }

            @Override
            public void onError() {
                if (cancel) {
                    return;
                }
                // A download error is retried only while the network is up. With the network down,
                // the task ends at once.
                if (FcarCommon.networkStatuIsOK()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(5000);
                                MainHandle.getInstance().runOnMain(new Runnable() {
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

    @Override
    protected boolean install(String path) {
        boolean install = true;
        try{
            install = currentPlugin == newPluginFwInfo.getPluginInfo();
        }catch (Exception e){
            install = false;
        }

        if (!install){
            updateTaskListener(13, "MSG_InstallErr");
        }else {
            setProgress(0);
            updateTaskListener(10, "MSG_Started");
            LinkManager.get().requestPluginInstall(newPluginFwInfo.setBinFile(pluginBin.getAbsolutePath()).setAsset(false));
            return true;
        }
        return false;
    }

    @Override
    protected void startTask() {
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

    }

    /**
     * Progress is stored as a whole percent; for example, 300 of 1200 bytes gives 300 * 100 / 1200
     * = 25. Listeners get "current/total" at most once per 500 ms.
     */
    private void updateDownloadProgress(long current, long total) {
        setProgress((int) (current * 100 / total));
        long tick = SystemClock.elapsedRealtime();
        if (tick - progressTick > 500) {
            progressTick = tick;
            updateTaskListener(9, current + "/" + total);
        }
    }
    /**
     * Same 500 ms throttle as the download, but the final update where current reaches total is
     * always sent.
     */
    private void updateInstallProgress(long current, long total) {
        setProgress((int) (current * 100 / total));
        long tick = SystemClock.elapsedRealtime();
        if (tick - progressTick > 500 || current >= total) {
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
    protected int getTaskState() {
        return 0;
    }

    public void addFileTaskListener(FileTaskListener listener){
        if (!listenerList.contains(listener)){
            listenerList.add(listener);
        }
    }

    public void removeFileTaskListener(FileTaskListener listener){
        listenerList.remove(listener);
    }

    /**
     * Every step of the task reports through here. The state and message are stored at once, on
     * the caller's thread. Listeners are called later through MainHandle.runOnMain, and only if
     * cancel is still false when the dispatch runs.
     */
    private void updateTaskListener(final int state, final String message) {
        log("updateTaskListener state = " + state2Str(state) + ", msg = " + message);
        if (state == 15){
            setHasNew(false);
        }
        // states from 13 on end the task
        if (state >= 13) {
            tryTimes = 10;

            // Only codes above 13 delete the downloaded binary. Code 13 leaves it in place.
            if (state > 13) {
                FileTools.delete(pluginBin);
            }
        }
        this.state = state;
        this.message = message;
        MainHandle.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cancel)
                    return;
                for (FileTaskListener listener : listenerList)
                    listener.omTaskStateChanged(state, message);
            }
        });
    }
    private void log(String msg){
        SLog.d("VciPlugin",msg);
    }
}
