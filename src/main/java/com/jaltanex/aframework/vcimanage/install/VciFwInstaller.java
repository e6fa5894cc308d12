/*
 * Installs VCI firmware on a worker thread. install picks a PDU, FOBD or normal installer from the
 * target VciInfo, and each one forwards its progress to notifyProgress. After a zero result that
 * was not cancelled, checkResult re-initialises the link, polls for the VCI to reappear, and
 * compares it and its version with the target. The final code is posted by notifyResult, and a
 * holder shared with the PDU installer lets outside callers answer its USB-link and wait requests.
 */
package com.jaltanex.aframework.vcimanage.install;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.upgrade.MultiSegmentProgressListener;
import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciInfo;

public class VciFwInstaller extends CancelableThread {
    private static final String TAG = "VciInstaller";
    private final VciInfo targetVciInfo;
    private final String newVciVersion;
    private final String binFile;
    private final boolean isAsset;
    private final boolean isRestore;
    private final InstallerHolder installerHolder = new InstallerHolder();

    public VciFwInstaller(VciInfo targetVciInfo, String newVciVer, String binFile, boolean isAsset) {
        this.targetVciInfo = targetVciInfo;
        this.newVciVersion = newVciVer;
        this.binFile = binFile;
        this.isAsset = isAsset;
        // Only a null bin file counts as restore here; an empty string is treated as an upgrade,
        // unlike VciFwInfo.isRestore.
        this.isRestore = binFile == null;
    }

    @Override
    public void run() {
        int error = install();
        if (isCancelled()) {// 取消
            error = VciErrorCode.CANCELED;
        }
        if (error == 0) {
            // binFile == null is the same test as isRestore, so restores skip the version
            // comparison.
            if (checkResult(binFile == null)) {
                error = 0;
            } else {
                error = VciErrorCode.FAILED;
            }
        }
        notifyResult(error);
    }

    private int install() {
        Log.d(TAG, "install targetVciInfo=" + targetVciInfo + ", isAsset = " + isAsset);
        // Checks run in order: no target fails at once, a restore needs an asset bin name, and an
        // upgrade needs a positive OSS child id. Only then is the style chosen, PDU before FOBD,
        // with the normal installer as the fallback.
        if (targetVciInfo == null) {
            return VciErrorCode.FAILED;
        } else if (isRestore && (targetVciInfo.getAssertBinName() == null || targetVciInfo.getAssertBinName().isEmpty())) {
            return VciErrorCode.RESTORE_NOT_SUPPORT;
        } else if (!isRestore && targetVciInfo.getOssUpgradeChildId() <= 0) {
            return VciErrorCode.UPGRADE_NOT_SUPPORT;
        } else if (targetVciInfo.pduStyle()) {
            return installPdu();
        } else if (targetVciInfo.fobdStyle()) {
            return installFobd();
        }
        return installVci();
    }

    private int installPdu() {
        return new PduVciInstaller(targetVciInfo, binFile, isAsset, installerHolder, new ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                notifyProgress(current, total);
            }
        }).install();
    }

    private int installVci() {
        Log.d(TAG, "installVci binFile=" + binFile);
        int result = new NormalVciInstaller(targetVciInfo, binFile, isAsset, new MultiSegmentProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                notifyProgress(current, total);
            }
        }).install();
        Log.d(TAG, "install result:" + result);
        return result;
    }

    private int installFobd() {
        boolean result = new FobdVciInstaller(targetVciInfo, binFile, isAsset, newVciVersion, new ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                notifyProgress(current, total);
            }
        }).install();
        Log.d(TAG, "install result:" + result);
        // The FOBD installer reports a boolean, which is mapped to 0 on success and -1 otherwise,
        // so run can treat all three paths alike.
        return result ? 0 : -1;
    }

    private boolean checkResult(boolean isRestore) {
        boolean ok = true;
        LinkManager.get().requestInit();
        VciInfo vciInfo = null;
        int maxTime = 20;
        // Polls once a second. maxTime is tested before it is decremented, so starting at 20 the
        // loop gives up after the 22nd empty poll, about 22 seconds. Cancelling ends the wait with
        // vciInfo possibly null, which fails the check.
        while (!isCancelled()) {
            FcarCommon.threadSleep(1000L);
            vciInfo = LinkManager.get().getVciInfo();
            if (vciInfo != null) {
                break;
            }
            if (maxTime-- < 0) {
                break;
            }
        }
        // The reappeared VciInfo is compared by reference with the target. Only then, and only for
        // an upgrade with a known new version, are both versions converted with getVersionFloat
        // and required to be equal.
        if (vciInfo == null || vciInfo != targetVciInfo) {
            ok = false;
        } else if (!isRestore && newVciVersion != null && !newVciVersion.isEmpty()) {
            float targetVer = FcarCommon.getVersionFloat(newVciVersion);
            float currentVer = FcarCommon.getVersionFloat(vciInfo.getVciVersion());
            if (targetVer != currentVer) {
                ok = false;
            }
        }
        return ok;
    }

    private void notifyProgress(long current, long total) {
        LinkManager.get().handleMainMsg(1005, new VciProgress(targetVciInfo, newVciVersion, isRestore, current, total));
    }

    private void notifyResult(int error) {
        LinkManager.get().handleMainMsg(1006, error, new VciProgress(targetVciInfo, newVciVersion, isRestore));
    }

    public boolean usbLinkAccept() {
        return installerHolder.usbLinkAccept();
    }

    public boolean releasePduInstallWait(int pduVer) {
        // Always answers true; the holder does the actual release.
        installerHolder.releasePduInstallWait(pduVer);
        return true;
    }

    public VciInfo getTargetVciInfo() {
        return targetVciInfo;
    }
}
