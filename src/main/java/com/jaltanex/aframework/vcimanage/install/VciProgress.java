/*
 * Value object carried with install progress and result messages. It describes either a VCI job or
 * a plugin job, together with the target version, the restore flag and a current/total count.
 * Setters return the same object so calls can be chained.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.jaltanex.aframework.vcimanage.VciInfo;

public class VciProgress {
    private VciInfo vciInfo;
    private PluginInfo pluginInfo;
    private String targetVer;
    private boolean isRestore;
    /**
     * The counts are those given to the installer's progress listener; both stay 0 in result
     * messages.
     */
    private long current, total;

    public VciProgress(VciInfo vciInfo, String targetVer, boolean isRestore) {
        // The three-argument forms set current and total to 0; notifyResult in both installers
        // uses them.
        this(vciInfo, targetVer, isRestore, 0, 0);
    }

    public VciProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total) {
        // Leaves pluginInfo null, so a consumer can tell a VCI job from a plugin job by which of
        // the two is set.
        this(vciInfo, (PluginInfo) null, targetVer, isRestore, current, total);
    }

    public VciProgress(PluginInfo pluginInfo, String targetVer, boolean isRestore) {
        this(pluginInfo, targetVer, isRestore, 0, 0);
    }

    public VciProgress(PluginInfo pluginInfo, String targetVer, boolean isRestore, long current, long total) {
        // Mirror of the VCI form: here vciInfo stays null.
        this((VciInfo) null, pluginInfo, targetVer, isRestore, current, total);
    }

    /**
     * Only this constructor assigns every field; each public one routes through it and supplies
     * exactly one of vciInfo and pluginInfo.
     */
    private VciProgress(VciInfo vciInfo, PluginInfo pluginInfo, String targetVer, boolean isRestore, long current, long total) {
        this.vciInfo = vciInfo;
        this.pluginInfo = pluginInfo;
        this.targetVer = targetVer;
        this.isRestore = isRestore;
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public VciProgress setCurrent(long current) {
        this.current = current;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public VciProgress setTotal(long total) {
        this.total = total;
        return this;
    }

    public String getTargetVer() {
        return targetVer;
    }

    public VciProgress setTargetVer(String targetVer) {
        this.targetVer = targetVer;
        return this;
    }

    public boolean getRestore() {
        return isRestore;
    }

    public VciProgress setRestore(boolean restore) {
        isRestore = restore;
        return this;
    }

    public VciInfo getVciInfo() {
        return vciInfo;
    }

    public VciProgress setVciInfo(VciInfo vciInfo) {
        this.vciInfo = vciInfo;
        return this;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public VciProgress setPluginInfo(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
        return this;
    }

    @Override
    public String toString() {
        return "\n    VciProgress{" +
                "\n        vciInfo=" + vciInfo +
                "\n        pluginInfo=" + pluginInfo +
                "\n        targetVer=\"" + targetVer + '\"' +
                "\n        isRestore=" + isRestore +
                "\n        current=" + current +
                "\n        total=" + total +
                "\n    }VciProgress\n";
    }
}
