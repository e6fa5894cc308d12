/*
 * Serializable holder for a plugin firmware update: the plugin, the image path and whether it is
 * an asset, the target version and a download URL. Each setter returns this, so calls can be
 * chained. Serializing it also serializes the held PluginInfo.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.vcimanage.PluginInfo;

import java.io.Serializable;

/**
 * 插件固件更新所需要的信息
 */
public class PluginFwInfo implements Serializable {

    private PluginInfo pluginInfo;
    private String binFile;
    private boolean isAsset;
    private String targetVer; //目标版本
    private String downloadUrl; //下载URL

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public PluginFwInfo setPluginInfo(PluginInfo info) {
        pluginInfo = info;
        return this;
    }

    public String getBinFile() {
        return binFile;
    }

    public PluginFwInfo setBinFile(String binFile) {
        this.binFile = binFile;
        return this;
    }

    public boolean getAsset() {
        return isAsset;
    }

    public PluginFwInfo setAsset(boolean asset) {
        isAsset = asset;
        return this;
    }

    public String getTargetVer() {
        return targetVer;
    }

    public PluginFwInfo setTargetVer(String targetVer) {
        this.targetVer = targetVer;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public PluginFwInfo setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * A null or empty image path counts as a restore.
     */
    public boolean isRestore() {
        return binFile == null || binFile.isEmpty();
    }

    @Override
    public String toString() {
        // The text is labelled CanfdInstallInfo and leaves out downloadUrl.
        return "\n" +
                "    CanfdInstallInfo{\n" +
                "        canfdInfo=" + pluginInfo + "\n" +
                "        binFile=\"" + binFile + "\"\n" +
                "        isAsset=" + isAsset + "\n" +
                "        targetVer=\"" + targetVer + "\"\n" +
                "    }CanfdInstallInfo\n";
    }
}
