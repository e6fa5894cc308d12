/*
 * Runs a plugin firmware install on its own thread. It hands the bin file to a CanFdInstaller,
 * with itself as the progress listener, then reads the plugin info back over the link to confirm
 * the result. Progress and the final error code are posted through LinkManager.handleMainMsg, each
 * wrapped in a VciProgress built from this plugin, the target version and the restore flag.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.ILink;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciLog;
import com.jaltanex.aframework.vcimanage.VciOperator;

public class PluginFwInstaller extends CancelableThread implements ProgressListener {
    private static final String TAG = "PluginFwInstaller";
    /**
     * The link is fetched once, when the installer is built, and checkResult later reads the
     * plugin back through it.
     */
    private final ILink link = LinkManager.get().getLink();
    private final PluginInfo pluginInfo;
    private final String targetVer;
    private final String binFile;
    private final boolean isAsset;
    private final boolean isRestore;

    public PluginFwInstaller(PluginInfo pluginInfo, String binFile, String targetVer, boolean isAsset) {
        this.pluginInfo = pluginInfo;
        this.targetVer = targetVer;
        this.binFile = binFile;
        this.isAsset = isAsset;
        // An absent or empty bin file means restore, and a restore skips the version check after
        // install.
        this.isRestore = binFile == null || binFile.isEmpty();
    }

    @Override
    public void run() {
        int error = new CanFdInstaller(pluginInfo, binFile, isAsset, this).install();
        // Cancellation overrides whatever the install returned, so a cancelled run never reaches
        // the read-back check.
        if (isCancelled()) {
            error = VciErrorCode.CANCELED;
        }
        if (error == 0) {
            if (checkResult()) {
                error = 0;
            } else {
                error = VciErrorCode.FAILED;
            }
        }
        notifyResult(error);
    }

    private boolean checkResult() {
        boolean ok = true;
        // This local shadows the field. The read-back is compared by reference with the field, and
        // the version is checked only when they match.
        PluginInfo pluginInfo = VciOperator.readPluginInfo(link);
        VciLog.d(TAG, "checkResult PluginInfo after upgrade = " + pluginInfo);
        if (pluginInfo != this.pluginInfo) {//读到的模块与目标模块不一致，则固件升级失败
            ok = false;
        } else if (!isRestore && targetVer != null && !targetVer.isEmpty()) {//如果是升级，则check版本
            float targetVer = FcarCommon.getVersionFloat(this.targetVer);
            float currentVer = FcarCommon.getVersionFloat(pluginInfo.getVersion());
            if (targetVer != currentVer) {
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public void onProgress(long current, long total) {
        LinkManager.get().handleMainMsg(1008, new VciProgress(pluginInfo, targetVer, isRestore, current, total));
    }

    private void notifyResult(int error) {
        LinkManager.get().handleMainMsg(1009, error, new VciProgress(pluginInfo, targetVer, isRestore));
    }
}
