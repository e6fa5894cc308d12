/*
 * Installs plugin firmware over the link: it resets the plugin, initializes it, sends a start
 * command and expects the 0x30/0xA5 reply, then has PluginImgSender stream the image while
 * reporting progress. Each failing step returns its own VciErrorCode constant at once. On success
 * the method waits 5 seconds and returns 0.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.ILink;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.install.plugin.PluginImgSender;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class CanFdInstaller extends BaseInstaller implements ImageProvider {
    private final ILink link;

    private final PluginInfo pluginInfo;
    private final String binFile;
    private final boolean isAsset;
    private final ProgressListener progressListener;
    CanFdInstaller(PluginInfo pluginInfo, String binFile, boolean isAsset, ProgressListener progressListener) {
        // The link is fetched once here and used for the reset, while the framed exchanges
        // inherited from BaseInstaller look up the current link each time.
        this.link = LinkManager.get().getLink();
        this.pluginInfo = pluginInfo;
        this.binFile = binFile;
        this.isAsset = isAsset;
        this.progressListener = progressListener;
    }

    public int install() {
        int result = 0;
        VciOperator.resetPlugin(link);

        if (!VciOperator.initPlugin()) {
            return VciErrorCode.INIT_PLUGIN_ERROR;
        }

        if (!startPluginInstall()) {
            return VciErrorCode.PLUGIN_START_INSTALL_ERROR;
        }

        // This object serves as both the proxy for framed exchanges and the ImageProvider that
        // supplies the image stream.
        PluginImgSender pluginImgSender = new PluginImgSender(this, this, progressListener);
        if (!pluginImgSender.sendImg()) {
            return VciErrorCode.PLUGIN_INSTALL_ERROR;
        }

        threadSleep(5000);
        return result;
    }

    private boolean startPluginInstall() {
        //《A5 A5 00 0A 30 00 00 07 FF FF FF AA 55 00 C2》
        byte[] buf = sendRecvFrame(Hex.parse("A5 A5 00 0A 30 00 00 07 FF FF FF AA 55 00 C2"), 5 * 1000);
        // A reply passes only if its checksum is valid, byte 4 is 0x30 and the second-to-last byte
        // is 0xA5; no frame within 5 seconds gives null and false.
        return (checkBuf(buf, (byte) 0x30, (byte) 0xA5));
    }

    @Override
    public InputStream createInputStream() throws IOException {
        InputStream is;
        if (isAsset) {
            is = LinkManager.get().getContext().getAssets().open(binFile);
        } else {
            is = new FileInputStream(binFile);
        }
        return is;
    }

    @Override
    public String getTag(){
        return "PluginFwInstaller";
    }
}
