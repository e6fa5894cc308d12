/*
 * Runs the update screen for three things: the app APK through ApkUpdateTask, the data package
 * through NewDieselPkgUpdateTask, and the OBD/VCI firmware. onCreate binds the views, attaches
 * listeners to these singleton tasks, starts a version check and reads the firmware bundled in
 * assets/ota. Each task callback ends in updateView or updateVciUpdateView, which read the tasks'
 * current numeric state and set labels, buttons and progress bars to match. For a Fvag VCI, the
 * firmware update is a request/response exchange over BLE, with updateOBD sending the first
 * command and onBleReceive sending the rest; other VCIs use VciUpdateTask instead. onDestroy
 * removes the listeners again.
 */
package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.upgrade.ApkUpdateTask;
import com.jaltanex.aframework.upgrade.FileTaskListener;
import com.jaltanex.aframework.upgrade.NewDieselPkgUpdateTask;
import com.jaltanex.aframework.upgrade.VciUpdateTask;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.LinkBle;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.ble.FOBDInfo;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BufferCachePool;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.CheckUpdateTask;
import com.welrorel.mbfvag.tools.ota.BLECommand;
import com.welrorel.mbfvag.tools.ota.ByteUtil;
import com.welrorel.mbfvag.tools.ota.MyStringUtils;
import com.welrorel.mbfvag.tools.ota.OTARequest;

/**
 * APP更新与OBD更新界面
 *
 */

public class UpdateActivity extends BackBaseActivity {
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    protected Unbinder unbinder;
    private ApkUpdateTask apkUpdateTask;
    /**
     * Raised in onDestroy; the runnable posted by updateView checks it so callbacks that arrive
     * late do not touch views that are no longer bound.
     */
    private boolean exit = false;
    /**
     * Read once in onCreate. When it equals VciInfo.Fvag, checkOBDVersion scans the bundled
     * firmware and updateOBD takes the BLE OTA path.
     */
    private VciInfo currentVciInfo;

    /**
     * Created only when no old Fvag is connected, otherwise null. Every use checks for null, so in
     * that case the OBD row is driven by checkOBDUpdate instead.
     */
    private VciUpgradeViewUtil vciUpgradeViewUtil;

    /**
     * The "Date" views show the data package from NewDieselPkgUpdateTask and the "Apk" views show
     * ApkUpdateTask. The two switches in updateView fill them in.
     */
    @BindView(R.id.layoutUpdateDateTvVer)
    TextView layoutUpdateDateTvVer;
    @BindView(R.id.layoutUpdateDateTvProgress)
    TextView layoutUpdateDateTvProgress;
    @BindView(R.id.layoutUpdateDateProgress)
    ProgressBar layoutUpdateDateProgress;

    @BindView(R.id.layoutUpdateApkTvVer)
    TextView layoutUpdateApkTvVer;
    @BindView(R.id.layoutUpdateApkTvProgress)
    TextView layoutUpdateApkTvProgress;
    @BindView(R.id.layoutUpdateApkProgress)
    ProgressBar layoutUpdateApkProgress;
    @BindView(R.id.layoutUpdateDateBtUpdate)
    Button layoutUpdateDateBtUpdate;
    @BindView(R.id.layoutUpdateApkBtUpdate)
    Button layoutUpdateApkBtUpdate;

    /**
     * Enabled by checkOBDUpdate only when the bundled firmware is newer than the device's, and
     * disabled again once an OTA exchange completes.
     */
    @BindView(R.id.layoutUpdateOBDBtUpdate)
    Button layoutUpgradeObdBtn;
    @BindView(R.id.layoutUpdateOBDTvVer)
    TextView layoutUpdateOBDTvVer;
    @BindView(R.id.layoutUpdateOBDTvProgress)
    TextView layoutUpdateOBDTvProgress;
    @BindView(R.id.layoutUpdateOBDProgress)
    ProgressBar layoutUpdateOBDProgress;

    private static final String TAG = "FVGA_UPGRADE";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        unbinder = ButterKnife.bind(this);
        setTitle((TextView) this.findViewById(R.id.titleText),R.string.setting_item_Update);
        setBackImg(this.findViewById(R.id.titleIcon));
        apkUpdateTask = ApkUpdateTask.getInstance();
        // The same authority string is passed to FcarCommon.installApk in downLoadApk.
        apkUpdateTask.setFileProvider("com.welrorel.mbfvag.fileProvider");
        apkUpdateTask.setFileTaskListener(updateTaskListener);
        NewDieselPkgUpdateTask.getInstance().addFileTaskListener(loadDatelistener);
        exit = false;
        currentVciInfo = VciOperator.getVciInfo();
        if (!LinkManager.get().oldFvagConnected()) {
            vciUpgradeViewUtil = new VciUpgradeViewUtil(currentVciInfo, layoutUpdateOBDTvVer, layoutUpdateOBDProgress, layoutUpdateOBDTvProgress, layoutUpgradeObdBtn);
        }
        Log.d(TAG, "currentVciInfo = " + currentVciInfo);

        // Draws the OBD row from whatever state VciUpdateTask already holds, before the version
        // check answers.
        updateVciUpdateView();
        registerFileTaskListener();
        checkUpdate();
        // Runs synchronously here, so iVersion is already set when onResume calls checkVersion and
        // compares against it.
        checkOBDVersion();
    }

    /**
     * Two-digit firmware version taken from the asset names, shown as tens.units (23 is shown as
     * "2.3"). It stays 0 when no matching BIN/PKG pair is found.
     */
    private int iVersion = 0;
    /**
     * Asset names under "ota" that updateOBD hands to OTARequest.
     */
    private String binFileName;
    private String pkgFileName;

    /**
     * Classifies each asset in "ota" by its last three characters, ignoring case, so the last BIN
     * and the last PKG listed win. iVersion is accepted only when both versions are equal and
     * positive. For example, BIN 23 with PKG 23 gives 23, while 23 with 22 leaves iVersion
     * unchanged.
     */
    private void checkOBDVersion() {
        if (currentVciInfo == VciInfo.Fvag) {
            try {
                String[] files = this.getAssets().list("ota");

                int iVerBin = 0, iVerPkg = 0;
                for (int i = 0; i < files.length; i++) {
                    String file = files[i];
                    String ext = file.substring(file.length() - 3).toUpperCase();
                    if (ext.equals("BIN")) {
                        binFileName = file;
                        iVerBin = MyStringUtils.getIntVerFromFileName(file);

                    } else if (ext.equals("PKG")) {
                        pkgFileName = file;
                        iVerPkg = MyStringUtils.getIntVerFromFileName(file);

                    }
                }
                Log.d(TAG, "iVerBin = " + iVerBin + ", iVerPkg=" + iVerPkg);
                if (iVerBin == iVerPkg) {
                    if (iVerBin > 0) {
                        iVersion = iVerBin;
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * The progress dialog shown here is dismissed by fileTaskListener on its first callback,
     * whatever the state.
     */
    private void checkUpdate() {
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask(currentVciInfo, fileTaskListener);
        checkUpdateTask.startTask();
        mBaseProgressDialog.show();

    }

    public void registerFileTaskListener() {
        // This call sets the listener rather than adding one, and unRegisterFileTaskListener
        // clears it by passing null.
        VciUpdateTask.getInstance().setFileTaskListener(vciUpgradeListener);
    }

    public void unRegisterFileTaskListener() {
        VciUpdateTask.getInstance().setFileTaskListener(null);
    }

    @Override
    protected void onResume() {
        // The check is repeated each time the screen comes back to the foreground, for example
        // after the BLE link has been re-established.
        super.onResume();
        checkVersion();
    }

    /**
     * Acts only when an old Fvag is connected over BLE. An empty FOBD_VIN is treated as "device
     * info not read yet". In that case readInfo runs on a worker thread, and the comparison is
     * then posted back to the UI thread because it touches views.
     */
    private void checkVersion() {
        if (!LinkManager.get().oldFvagConnected()) {
            Log.d(TAG, "checkVersion 1111");
        } else {
            if (LinkBle.getInstance().isConnected()) {
                Log.d(TAG, "checkVersion 2222 FOBDInfo.FOBD_VIN = " + FOBDInfo.FOBD_VIN);
                if (!TextUtils.isEmpty(FOBDInfo.FOBD_VIN)) {
                    checkOBDUpdate();

                } else {
                    showProgressDialog();
                    // 先读取OBD信息，再检查版本
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            FOBDInfo.readInfo();
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkOBDUpdate();
                                }
                            });
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * FOBD_VERSION is split on "V", and ver[1] is the text after the first V ("V2.1" gives ["",
     * "2.1"]). Trace: with iVersion 23, localVer is "2.3", and 2.3 > 2.1 shows "V2.3" and enables
     * the button. With iVersion 0, localVer is "0.0", which never exceeds a positive device
     * version.
     */
    private void checkOBDUpdate() {
        Log.d(TAG, "checkOBDUpdate 2222 FOBDInfo.FOBD_VERSION = " + FOBDInfo.FOBD_VERSION);
        if (LinkManager.get().oldFvagConnected() && !TextUtils.isEmpty(FOBDInfo.FOBD_VERSION)) {
            String[] ver = FOBDInfo.FOBD_VERSION.split("V");
            String localVer = "" + iVersion / 10 + "." + iVersion % 10;
            Log.d(TAG, "checkOBDUpdate localVer = " + localVer + ", vci ver = " + ver[1]);
            if (Float.parseFloat(localVer) > Float.parseFloat(ver[1])) {
                layoutUpdateOBDTvVer.setText("V" + iVersion / 10 + "." + iVersion % 10);
                layoutUpgradeObdBtn.setEnabled(true);
            } else {
                //当前已是最新版本，无法更新!
                layoutUpdateOBDTvVer.setText(getString(R.string.update_activity_dialog_no_new_ver));
                layoutUpgradeObdBtn.setEnabled(false);
            }
        } else {
            Log.d(TAG, "checkOBDUpdate 333 ");
        }
    }


    /**
     * Maps a task's error message to a string resource. Null or any unrecognized message falls
     * back to the generic install error.
     */
    private static int err2Str(String msg) {
        int resId = R.string.Update_Install_Err;
        if (msg != null) {
            switch (msg) {
                case "MSG_NetErr":
                    resId = R.string.update_activity_dialog_error_retry;
                    break;
                case "MSG_CapacityErr":
                    resId = R.string.Update_Capacity_Err;
                    break;
            }
        }
        return resId;
    }

    /**
     * Pushes a snapshot of VciUpdateTask's state, message, progress and new version into the view
     * helper. It does nothing when the helper was never created.
     */
    private void updateVciUpdateView() {
        if (vciUpgradeViewUtil != null) {
            VciUpdateTask task = VciUpdateTask.getInstance();
            vciUpgradeViewUtil.updateView(task.getTaskState(), task.getMessage(), task.getProgress(), task.getNewVer());
        }
    }


    /**
     * Always posts to the UI thread because task listeners call it. The runnable reads each task's
     * live state when it runs, not the state that triggered the callback. A state with no case
     * leaves the views as they were.
     */
    private void updateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!exit) {
                    switch (apkUpdateTask.getTaskState()) {
                        case 0://空闲

                            layoutUpdateApkTvVer.setText(getString(R.string.update_activity_dialog_no_new_ver));
                            layoutUpdateApkBtUpdate.setEnabled(false);
                            break;
                        case 2://待下载

                            // getFilesize is in bytes and is divided twice by 1024 to give
                            // megabytes before roundingOff formats it.
                            layoutUpdateApkTvVer.setText(apkUpdateTask.getNewVer() + "   " + FcarCommon.roundingOff(apkUpdateTask.getFilesize() / 1024.0 / 1024.0) + "M");
                            layoutUpdateApkBtUpdate.setEnabled(true);

                            break;
                        case 9://下载中
                            // The dialog shown by downLoadApk closes once the download is actually
                            // running.
                            mBaseProgressDialog.dismiss();
                            layoutUpdateApkTvVer.setText(apkUpdateTask.getNewVer() + "   " + FcarCommon.roundingOff(apkUpdateTask.getFilesize() / 1024.0 / 1024.0) + "M");
                            layoutUpdateApkBtUpdate.setText(getString(R.string.update_activity_dialog_msg_downloading));
                            layoutUpdateApkBtUpdate.setEnabled(false);
                            layoutUpdateApkBtUpdate.setSelected(true);
                            layoutUpdateApkProgress.setVisibility(View.VISIBLE);
                            layoutUpdateApkTvProgress.setVisibility(View.VISIBLE);
                            String progressString = ApkUpdateTask.getInstance().getMessage();
                            int progress = 0;
                            // The task message carries "current/total", so "512/2048" gives 25.
                            // Any other message leaves the bar at 0.
                            if (!TextUtils.isEmpty(progressString) && progressString.contains("/")) {
                                float cur = Float.valueOf(progressString.split("/")[0]);
                                float total = Float.valueOf(progressString.split("/")[1]);
                                progress = (int) (cur / total * 100);
                            }
                            layoutUpdateApkTvProgress.setText(progress + "%");
                            layoutUpdateApkProgress.setMax(100);
                            layoutUpdateApkProgress.setProgress(progress);
                            break;
                        case 10://下载完成
                            layoutUpdateApkTvVer.setText(apkUpdateTask.getNewVer() + "   " + FcarCommon.roundingOff(apkUpdateTask.getFilesize() / 1024.0 / 1024.0) + "M");
                            layoutUpdateApkBtUpdate.setText(getString(R.string.update_activity_dialog_msg_install));
                            layoutUpdateApkBtUpdate.setEnabled(true);
                            layoutUpdateApkProgress.setVisibility(View.GONE);
                            layoutUpdateApkTvProgress.setVisibility(View.GONE);
                            layoutUpdateApkBtUpdate.setEnabled(true);
                            break;
                        case 13://错误
                            layoutUpdateApkTvVer.setText(apkUpdateTask.getNewVer() + "   " + FcarCommon.roundingOff(apkUpdateTask.getFilesize() / 1024.0 / 1024.0) + "M");
                            mBaseProgressDialog.dismiss();
                            layoutUpdateApkBtUpdate.setText(getString(R.string.setting_item_Update));
                            layoutUpdateApkBtUpdate.setEnabled(true);
                            layoutUpdateApkProgress.setVisibility(View.GONE);
                            layoutUpdateApkTvProgress.setVisibility(View.GONE);
                            break;
                        case 15://最新版本
                            layoutUpdateApkTvVer.setText(apkUpdateTask.getNewVer() + "   " + FcarCommon.roundingOff(apkUpdateTask.getFilesize() / 1024.0 / 1024.0) + "M");
                            layoutUpdateApkBtUpdate.setText(getString(R.string.update_activity_dialog_msg_install));
                            layoutUpdateApkBtUpdate.setEnabled(true);
                            layoutUpdateApkProgress.setVisibility(View.GONE);
                            layoutUpdateApkTvProgress.setVisibility(View.GONE);
                            break;
                    }

                    // States 5 (downloading) and 7 (unpacking) reuse the same "current/total"
                    // parsing.
                    switch (NewDieselPkgUpdateTask.getInstance().getTaskState()) {
                        case 0:
                            layoutUpdateDateTvVer.setText(getString(R.string.update_activity_dialog_no_new_ver));
                            layoutUpdateDateBtUpdate.setEnabled(false);
                            break;
                        case 2:
                            // The target version stores its size as a string, so it is parsed with
                            // Long.parseLong before the megabyte conversion.
                            layoutUpdateDateTvVer.setText(NewDieselPkgUpdateTask.getInstance().getTargetVersion().getVersionName() + "   " + FcarCommon.roundingOff(Long.parseLong(NewDieselPkgUpdateTask.getInstance().getTargetVersion().getFilesize()) / 1024.0 / 1024.0) + "M");
                            layoutUpdateDateBtUpdate.setEnabled(true);
                            break;
                        case 5://下载中
                            mBaseProgressDialog.dismiss();
                            layoutUpdateDateTvVer.setText(FcarCommon.roundingOff(Long.parseLong(NewDieselPkgUpdateTask.getInstance().getTargetVersion().getFilesize()) / 1024.0 / 1024.0) + "M");
                            layoutUpdateDateBtUpdate.setText(getString(R.string.update_activity_dialog_msg_downloading));
                            layoutUpdateDateBtUpdate.setEnabled(false);
                            layoutUpdateDateBtUpdate.setSelected(true);
                            layoutUpdateDateProgress.setVisibility(View.VISIBLE);
                            layoutUpdateDateTvProgress.setVisibility(View.VISIBLE);
                            String downProgressString = NewDieselPkgUpdateTask.getInstance().getMessage();
                            int downProgress = 0;
                            if (!TextUtils.isEmpty(downProgressString) && downProgressString.contains("/")) {
                                float cur = Float.valueOf(downProgressString.split("/")[0]);
                                float total = Float.valueOf(downProgressString.split("/")[1]);
                                downProgress = (int) (cur / total * 100);
                            }
                            layoutUpdateDateTvProgress.setText(downProgress + "%");
                            layoutUpdateDateProgress.setMax(100);
                            layoutUpdateDateProgress.setProgress(downProgress);
                            break;
                        case 7://解压中
                            mBaseProgressDialog.dismiss();
                            layoutUpdateDateTvVer.setText(FcarCommon.roundingOff(Long.parseLong(NewDieselPkgUpdateTask.getInstance().getTargetVersion().getFilesize()) / 1024.0 / 1024.0) + "M");
                            layoutUpdateDateBtUpdate.setText(getString(R.string.update_activity_dialog_msg_installing));
                            layoutUpdateDateBtUpdate.setEnabled(false);
                            layoutUpdateDateProgress.setVisibility(View.VISIBLE);
                            layoutUpdateDateTvProgress.setVisibility(View.VISIBLE);
                            String uncompressProgressString = NewDieselPkgUpdateTask.getInstance().getMessage();
                            int uncompressProgress = 0;
                            if (!TextUtils.isEmpty(uncompressProgressString) && uncompressProgressString.contains("/")) {
                                float cur = Float.valueOf(uncompressProgressString.split("/")[0]);
                                float total = Float.valueOf(uncompressProgressString.split("/")[1]);
                                uncompressProgress = (int) (cur / total * 100);
                            }
                            layoutUpdateDateTvProgress.setText(uncompressProgress + "%");
                            layoutUpdateDateProgress.setMax(100);
                            layoutUpdateDateProgress.setProgress(uncompressProgress);
                            break;
                        case 13://错误
                            mBaseProgressDialog.dismiss();
                            // The error state takes its version and size from getTargetVer and
                            // getTargetSize, not from the target version object used by the other
                            // cases.
                            layoutUpdateDateTvVer.setText(NewDieselPkgUpdateTask.getInstance().getTargetVer() + "   " + FcarCommon.roundingOff(NewDieselPkgUpdateTask.getInstance().getTargetSize() / 1024.0 / 1024.0) + "M");
                            layoutUpdateDateBtUpdate.setText(getString(R.string.setting_item_Update));
                            layoutUpdateDateBtUpdate.setEnabled(true);
                            layoutUpdateDateProgress.setVisibility(View.GONE);
                            layoutUpdateDateTvProgress.setVisibility(View.GONE);
                            break;
                        case 15://最新版本
                            mBaseProgressDialog.dismiss();
                            layoutUpdateDateTvVer.setText(getString(R.string.update_activity_dialog_no_new_ver));
                            layoutUpdateDateBtUpdate.setText(getString(R.string.setting_item_Update));
                            layoutUpdateDateBtUpdate.setEnabled(false);
                            layoutUpdateDateProgress.setVisibility(View.GONE);
                            layoutUpdateDateTvProgress.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    /**
     * 文件下载进度监听
     */
    private FileTaskListener updateTaskListener = new FileTaskListener() {
        @Override
        public void omTaskStateChanged(int state, String msg) {
            // State 13 is the error state and raises a toast. Storing msg on the task lets
            // updateView read it back as the "current/total" progress text in state 9.
            if (state == 13) {
                ToastHelper.show(err2Str(msg), Toast.LENGTH_SHORT);
            }
            ApkUpdateTask.getInstance().setMessage(msg);
            updateView();
        }
    };

    /**
     * Added to the data package task in onCreate and removed in onDestroy, so a destroyed screen
     * stops getting callbacks.
     */
    private FileTaskListener loadDatelistener = new FileTaskListener() {
        @Override
        public void omTaskStateChanged(int state, String msg) {
            if (state == 13) {
                ToastHelper.show(err2Str(msg), Toast.LENGTH_SHORT);
            }
            updateView();
        }
    };

    @OnClick(R.id.layoutUpdateApkBtUpdate)
    public void downLoadApk() {

        // An APK that is already downloaded is installed directly. Otherwise the download starts,
        // and the dialog closes when updateView sees state 9 or 13.
        if (ApkUpdateTask.getInstance().isNewFile()) {//直接更新
            FcarCommon.installApk(ApkUpdateTask.getInstance().getApkFile(), "com.welrorel.mbfvag.fileProvider");
        } else {
            //显示提示框
            mBaseProgressDialog.show();
            ApkUpdateTask.getInstance().startTask();

        }
    }

    /**
     * 文件版本检查监听
     */
    private FileTaskListener fileTaskListener = new FileTaskListener() {
        @Override
        public void omTaskStateChanged(int state, String msg) {
            // Closes the dialog from checkUpdate. On an error only a toast is shown and neither
            // row is redrawn.
            mBaseProgressDialog.dismiss();
            if (state == 13) {
                ToastHelper.show(R.string.update_activity_dialog_error_retry, Toast.LENGTH_SHORT);
            } else {
                updateView();
                updateVciUpdateView();
            }
        }
    };

    private FileTaskListener vciUpgradeListener = new FileTaskListener() {
        @Override
        public void omTaskStateChanged(int state, String msg) {
            // Ignores the state and message and re-reads everything from VciUpdateTask.
            updateVciUpdateView();
        }
    };

    @OnClick(R.id.layoutUpdateDateBtUpdate)
    public void downLoadDate() {
        mBaseProgressDialog.show();
        // The target version is cleared before startTask runs.
        NewDieselPkgUpdateTask.getInstance().setTargetVersion(null);
        NewDieselPkgUpdateTask.getInstance().startTask();

    }

    /**
     * 更新OBD
     */
    @OnClick(R.id.layoutUpdateOBDBtUpdate)
    public void updateOBD() {
        // For Fvag, only the first OTA command is sent here: getCommand(null) is the opening
        // request. Each later command is sent from onBleReceive in reply to the device. Other VCIs
        // report their progress through vciUpgradeListener.
        if (currentVciInfo == VciInfo.Fvag) {
            showProgressDialog(getString(R.string.obd_update) + "...");
            otaRequest = new OTARequest();
            otaRequest.binFileName = binFileName;
            otaRequest.pkgFileName = pkgFileName;
            BLECommand bleCommand = (BLECommand) otaRequest.getCommand(null);
            byte[] cmd = ByteUtil.arrayListToBytes(bleCommand.getData());
            DebugLog.d("updateOBD", Hex.toString(cmd));
            LinkBle.getInstance().sendALLByte(cmd);
        } else {
            VciUpdateTask.getInstance().startTask();
        }
    }

    /**
     * Collects one device response across several BLE callbacks. It is null between responses.
     */
    private BLECommand receivingCommand;
    /**
     * Null until updateOBD runs on the Fvag path. Until then onBleReceive never opens a command,
     * so incoming data is ignored.
     */
    private OTARequest otaRequest;

    @Override
    public void onBleReceive(byte[] bytes) {
        super.onBleReceive(bytes);
        // Reads everything buffered in the pool, so the bytes argument is only passed on to super.
        byte[] bs = BufferCachePool.getInstance().readAllData();
        Log.d(TAG, "onReceive: " + Hex.toString(bs));
        if (receivingCommand == null) {
            // A new response is opened only when a chunk starts with the command header. Chunks
            // that arrive mid-stream with no open response are dropped.
            if (otaRequest != null && BLECommand.isCommandBeginBytes(bs)) {
                receivingCommand = new BLECommand(new byte[0]);
            }
        }

        if (receivingCommand != null) {
            receivingCommand.appendBytes(bs);
            // onResponse is called after every appended chunk. If it reports the request
            // unfinished, the next command is built from this response and sent at once.
            boolean isRequestFinished = otaRequest.onResponse(receivingCommand);
            if (!isRequestFinished) {
                BLECommand bleCommand = (BLECommand) otaRequest.getCommand(receivingCommand);
                byte[] cmd = ByteUtil.arrayListToBytes(bleCommand.getData());
                DebugLog.d("updateSend", Hex.toString(cmd));
                LinkBle.getInstance().sendALLByte(cmd);
            } else {
                // On completion the device link is dropped on the UI thread and updateVciState
                // refreshes the connection display.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        layoutUpgradeObdBtn.setEnabled(false);
                        ToastHelper.show(getString(R.string.update_completed));
                        //刷新成功后，断开蓝牙
                        LinkBle.getInstance().disconnect();
                        updateVciState();
                    }
                });
            }
            // Once the response holds all its bytes it is released, so the next header can open a
            // fresh one.
            if (receivingCommand.isBytesFillEnough()) {
                receivingCommand = null;
            }
        }


    }

    @Override
    protected void onDestroy() {
        // The VCI and data pack listeners are cleared because the singleton tasks outlive this
        // activity. exit is raised last, so late updateView posts skip the unbound views.
        if (vciUpgradeViewUtil != null) {
            vciUpgradeViewUtil.release();
        }
        unRegisterFileTaskListener();
        NewDieselPkgUpdateTask.getInstance().removeFileTaskListener(loadDatelistener);
        super.onDestroy();
        // Unbinder.EMPTY is ButterKnife's placeholder when nothing was bound, so only a real
        // binding is unbound.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        exit = true;
    }
}
