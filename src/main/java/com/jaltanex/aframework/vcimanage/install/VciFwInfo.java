/*
 * Mutable holder for one VCI firmware job: the VCI to flash, the bin file, whether that file is an
 * asset, and the new version. Setters return the same object, so calls can be chained.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.vcimanage.VciInfo;

public class VciFwInfo {

    private VciInfo vciInfo;
    private String binFile;
    private boolean isAsset;
    private String newVersion;

    public VciFwInfo(VciInfo vciInfo) {
        // With no bin file and no version, the result reports isRestore as true and isAsset as
        // false.
        this(vciInfo, null, false, null);
    }

    public VciFwInfo(VciInfo vciInfo, String binFile, String newVersion) {
        // The three-argument form always marks the file as not an asset.
        this(vciInfo, binFile, false, newVersion);
    }

    public VciFwInfo(VciInfo vciInfo, String binFile, boolean isAsset, String newVersion) {
        this.vciInfo = vciInfo;
        this.binFile = binFile;
        this.isAsset = isAsset;
        this.newVersion = newVersion;
    }

    public VciInfo getVciInfo() {
        return vciInfo;
    }

    public VciFwInfo setVciInfo(VciInfo vciInfo) {
        this.vciInfo = vciInfo;
        return this;
    }

    public String getBinFile() {
        return binFile;
    }

    public VciFwInfo setBinFile(String binFile) {
        this.binFile = binFile;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public VciFwInfo setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public boolean getAsset() {
        return isAsset;
    }

    public VciFwInfo setAsset(boolean asset) {
        isAsset = asset;
        return this;
    }

    /**
     * Derived on each call rather than stored, so setBinFile with null or an empty string turns
     * the job into a restore.
     */
    public boolean isRestore() {
        return binFile == null || binFile.isEmpty();
    }

    @Override
    public String toString() {
        return "\n    VciFwInfo{" +
                "\n        vciInfo=" + vciInfo +
                "\n        binFile=\"" + binFile + '\"' +
                "\n        isAsset=" + isAsset +
                "\n        newVersion=\"" + newVersion + '\"' +
                "\n    }VciFwInfo\n";
    }
}
