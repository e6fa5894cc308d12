/*
 * Callbacks for VCI firmware install: progress as current out of total, and an end call that
 * carries an error code.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.vcimanage.VciInfo;

public interface VciInstallListener {
    //固件升级
    void onVciFwInstallProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total);

    void onVciFwInstallEnd(int error, VciInfo vciInfo, String targetVer, boolean isRestore);
}
