/*
 * Downloads an expansion package archive, unpacks it into the app data directory and reports each
 * stage to one listener on the main thread. startTask runs checkSn on a worker thread, which posts
 * getFiles to the main thread; the download's success callback calls install, and install's
 * extraction result either finishes the update or starts the download again. The package version
 * file is copied to a backup before extraction and copied back on failure, on cancel, or by the
 * constructor when a backup is left over. One tryTimes counter is shared by every retry path, and
 * the cancel flag is checked at each stage so late callbacks are ignored after cancelUpdate.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.help.Dict;
import com.jaltanex.aframework.help.Dtc;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.util.ArrayList;

public class PkgUpdateTask extends UpdateTask {

    private File pkg7z;
    private String oldVer = "V1.0";
    private String newVer = "V1.0";
    private String downloadUrl;
    /**
     * Last value passed to updateTaskListener or setState; getTaskState returns it.
     */
    private int state = 0;
    private String message ="";
    private FileTaskListener listener = null;
    /**
     * Bound to the main looper, so listener calls and posted getFiles retries run on the main
     * thread even when they start from worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancelUpdate and cleared only by startTask; each callback and stage checks it before
     * acting.
     */
    private boolean cancel = false;

    /**
     * Retry budget shared by checkSn, download errors and failed extractions; startTask resets it
     * to 10, so tries used by checkSn leave fewer for the later stages.
     */
    private int tryTimes = 3;

    private static PkgUpdateTask updateTask = null;

    public static PkgUpdateTask getInstance() {
        if (null == updateTask){
            synchronized(HelpUpdateTask.class) {
                if (null == updateTask){
                    updateTask = new PkgUpdateTask();
                }
            }
        }
        return updateTask;
    }
    private FileDownloader fileDownloader = null;
    private Un7zTools.Un7zTask un7zTask = null;

    /**
     * Any backup left by an interrupted install is copied back here; tmpFile and pkgFile are
     * already set, because field initializers run before the constructor body wherever they appear
     * in the source.
     */
    private PkgUpdateTask(){
        restoreFile();
    }

    private final File tmpFile = new File(GlobalVer.getAppContext().getFilesDir(),"/pkg_tmp/package_ver.back");
    private final File pkgFile = new File(GlobalVer.getPackageVerPath());

    /**
     * Saves the current package version file before extraction can overwrite it; when there is no
     * such file an empty backup is created, so restoreFile still finds a backup to copy.
     */
    private void backFile(){
        if (pkgFile.exists()){
            FileTools.syncCopyFile(pkgFile,tmpFile,null);
        }else{
            FileTools.createFile(tmpFile);
        }

        DebugLog.e("PkgUpdateTask", pkgFile.getAbsolutePath()+"->"+tmpFile.getAbsolutePath());
    }

    /**
     * Copies the backup over the package version file and deletes the backup, so a later call or
     * the next constructor run does nothing.
     */
    private void restoreFile(){
        if (tmpFile.exists()){
            DebugLog.e("PkgUpdateTask","tmpFile exists" + tmpFile.exists());
            FileTools.syncCopyFile(tmpFile,pkgFile,null);
            FileTools.delete(tmpFile);
        }
        DebugLog.e("PkgUpdateTask", "\ntmpFile.exists:"+tmpFile.exists()+ " path:"+
                tmpFile.getAbsolutePath()+
                "\n->\npkgFile.exists:"+pkgFile.exists()+" path:"+pkgFile.getAbsolutePath());
    }

    public String getOldVer() {
        return oldVer;
    }

    public void setOldVer(String oldVer) {
        this.oldVer = oldVer;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Only 2 and 0 change the hasNew flag (true and false); any other value just records the
     * state.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 2){
            setHasNew(true);
        }else if (state == 0){
            setHasNew(false);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setFileTaskListener(FileTaskListener listener){
        this.listener = listener;
    }

    /**
     * Updates the stored state and message at once and delivers them to the listener later through
     * the main-thread handler. For 15 the new version becomes the old one and hasNew is cleared;
     * 13 and above call changePermission, and values above 13 also delete the downloaded archive,
     * so 13 leaves it in place.
     */
    private void updateTaskListener(final int state, final String msg){
        if (state == 15){
            setOldVer(getNewVer());
            setHasNew(false);
        }
        if (state >= 13){
            if (state > 13) {
                FileTools.delete(pkg7z);
            }
            FcarApplication.getInstence().changePermission();
        }

        this.state = state;
        this.message = msg;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // After a cancel only state 16, the one cancelUpdate sends, still reaches the
                // listener.
                if (!cancel || state == 16) {
                    if (listener != null) {
                        listener.omTaskStateChanged(state, msg);
                    }
                }
            }
        });
    }

    @Override
    protected boolean checkSn() {
        boolean ret = false;
        updateTaskListener(4,"0");
        // Post-decrement: with tryTimes at 10 this allows 10 attempts, and a success on the first
        // leaves 9 for download and install retries.
        while (tryTimes-- >0){
            if (!FcarCommon.networkStatuIsOK()){
                updateTaskListener(13, "MSG_NetErr");
                return ret;
            }
            if (cancel){
                return ret;
            }
            int temp = Http.checkSn();

            if (cancel){
                return ret;
            }
            if (0 == temp){
                updateTaskListener(4,"100");
                // The download is started on the main thread and not inside this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFiles();
                    }
                });
                return true;
            }else if (-1 == temp){
                updateTaskListener(13,"MSG_VerifyErr");
                return ret;
            }else if (-2 == temp){
                if (!FcarCommon.networkStatuIsOK()){
                    updateTaskListener(13,"MSG_NetErr");
                    return ret;
                }
            }
            FcarCommon.threadSleep(5*1000);
        }
        updateTaskListener(13,"MSG_NetErr");
        return ret;
    }

    @Override
    protected boolean getFiles() {
        if (cancel){
            return false;
        }
        // The temporary path must have at least 150 MiB (157,286,400 bytes) free before any
        // download starts.
        if (new File(GlobalVer.getTmpPath()).getFreeSpace() < (150 * 1024 * 1024)){
            updateTaskListener(13,"MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()){
            updateTaskListener(13,"MSG_NetErr");
            return false;
        }
        // The archive name holds the current language and the target version, so each language and
        // version gets its own file in the resumable temporary path.
        pkg7z = new File(GlobalVer.getResumableTmpPath(),"expansionPkg_" +GlobalVer.getCurrLang()+"_"+getNewVer());
        fileDownloader= FileDownloader.download(downloadUrl, pkg7z, true, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                if (!cancel)
                updateTaskListener(9, "MSG_Started");
            }

            @Override
            public void onProgress(long current, long total) {
                if (!cancel)
                updateTaskListener(9, current+"/"+total);
            }

            @Override
            public void onSuccess(File file) {
                if (!cancel){
                    install(fileProvider);
                }
            }

            @Override
            public void onError() {
                if (!cancel){

                    // Retries sleep on a new thread and then post getFiles back to the main
                    // thread; with no network the task fails at once without using a try.
                    if (FcarCommon.networkStatuIsOK()){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (tryTimes-- >0){
                                    FcarCommon.threadSleep(5*1000);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getFiles();
                                        }
                                    });
                                }else{
                                    updateTaskListener(13, "MSG_NetErr");
                                }
                            }
                        }).start();
                    }else{
                        updateTaskListener(13, "MSG_NetErr");
                    }
                }
            }
        });
        return true;
    }

    private boolean isOnlyGasoline(){
        return GlobalVer.isC8_w();
    }

    @Override
    protected boolean install(String fileProvider) {
        if (cancel){
            return false;
        }

        // Needs free space of at least twice the archive size on its partition; for a 400 MB
        // archive that is 800 MB.
        if (pkg7z.getFreeSpace() < pkg7z.length()*2){
            updateTaskListener(13,"MSG_CapacityErr");
            return false;
        }
        // The backup must exist before extraction starts, since onResult and onCancel both restore
        // from it.
        backFile();

        ArrayList<String> lastCopy = new ArrayList<>();
        // The package version file path is handed to the extractor in the list named lastCopy.
        lastCopy.add(GlobalVer.getPackageVerPath());
        ArrayList<Un7zTools.RetainDir> retainDirs = null;
        // Only in this case is a RetainDir built, from the ECU data directory as parent and the
        // valid ECU data directory as child.
        if (isOnlyGasoline()){
            retainDirs = new ArrayList<>();
            Un7zTools.RetainDir retainDir = new Un7zTools.RetainDir();
            String ecuDataDir = GlobalVer.getEcuDataDir();
            retainDir.setParent(ecuDataDir);
            retainDir.setChild(GlobalVer.getValidEcuDataDir());
            retainDirs.add(retainDir);
        }
        un7zTask = Un7zTools.un7Z(pkg7z.getAbsolutePath(), GlobalVer.getDataDirPath(),
                null, lastCopy, retainDirs, true, new Un7zTools.DepressInterface() {
                    @Override
                    public void onPrepare() {
                        if (!cancel)
                        updateTaskListener(10, "MSG_Started");
                    }

                    @Override
                    public void onProgress(long current, long count) {
                        if (!cancel)
                        updateTaskListener(10,current+"/"+count);
                    }

                    @Override
                    public void onResult(int result) {
                        if (cancel){
                            return;
                        }
                        if (0 == result){
                            // Deleting the backup first means a later restart will not roll back a
                            // finished install.
                            FileTools.delete(tmpFile);
                            // Dtc and Dict are reinitialized on a worker thread, and state 15 is
                            // sent only after both finish.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Dtc.init();
                                    Dict.init();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateTaskListener(15, "");
                                        }
                                    });
                                }
                            }).start();
                        }else if (-2 == result){
                            updateTaskListener(13,"MSG_CapacityErr");
                        }else if (tryTimes-- >0){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FcarCommon.threadSleep(5*1000);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!cancel)
                                            getFiles();
                                        }
                                    });
                                }
                            }).start();
                        }else{
                            restoreFile();
                            updateTaskListener(13,"MSG_InstallErr");
                        }
                    }

                    @Override
                    public void onCancel() {
                        restoreFile();
                    }
                });
        // Returns false even after extraction starts; the outcome reaches the caller only through
        // the listener.
        return false;
    }

    @Override
    public void startTask() {
        cancel = false;
        // Clears a previous cancel and gives the new run a fresh budget of 10 tries before the
        // worker thread starts.
        tryTimes = 10;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FcarCommon.networkStatuIsOK()){
                    updateTaskListener(13,"MSG_NetErr");
                    return;
                }
                checkSn();
            }
        }).start();
    }

    @Override
    public void cancelUpdate() {
        // Set first, so callbacks fired while the downloader and extractor are stopping see it and
        // do nothing.
        cancel = true;
        if (null != fileDownloader){
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if (null != un7zTask){
            un7zTask.cancel();
            un7zTask = null;
        }
        updateTaskListener(16,"");
    }

    @Override
    public int getTaskState() {
        return state;
    }

}
