/*
 * Mutable holder for the progress of a VCI version change: device info, target version, a restore
 * flag, and current/total counters. Each setter returns the same object so calls can be chained,
 * and toString prints every field except vciInfo.
 */
package com.jaltanex.aframework.vcimanage;

public class VciProgress {
    private VciInfo vciInfo;
    private String targetVer;
    private boolean isRestore;
    /**
     * The counters have no bound or ratio checks, and the short constructor leaves total at 0, so
     * any code dividing current by total must handle zero.
     */
    private long current, total;

    /**
     * Starts the counters at 0 of 0.
     */
    public VciProgress(VciInfo vciInfo, String targetVer, boolean isRestore) {
        this(vciInfo, targetVer, isRestore, 0, 0);
    }

    public VciProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total) {
        this.vciInfo   = vciInfo;
        this.targetVer = targetVer;
        this.isRestore = isRestore;
        this.current   = current;
        this.total     = total;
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

    @Override
    public String toString() {
        // Multi-line layout meant for log output.
        return "\n    VciProgress{\n" +
                "        targetVer=\"" + targetVer + "\"\n" +
                "        isRestore=" + isRestore + "\n" +
                "        current=" + current + "\n" +
                "        total=" + total + "\n" +
                "    }VciProgress\n";
    }
}
