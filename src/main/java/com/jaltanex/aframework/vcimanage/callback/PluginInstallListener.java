/*
 * Callbacks for firmware install on a plugin: progress as current out of total, and an end call
 * that carries an error code.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.vcimanage.PluginInfo;

public interface PluginInstallListener {
    //固件升级
    void onPluginFwInstallProgress(PluginInfo pluginInfo, String targetVer, boolean isRestore, long current, long total);

    void onPluginFwInstallEnd(int error, PluginInfo pluginInfo, String targetVer, boolean isRestore);
}
