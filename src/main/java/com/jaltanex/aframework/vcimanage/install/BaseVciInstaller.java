/*
 * Keeps a VCI descriptor together with the source of its firmware image and opens that image as a
 * stream for subclasses. TAG is taken from the runtime subclass name and replaces BaseInstaller's
 * tag.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class BaseVciInstaller extends BaseInstaller {
    protected final String TAG = this.getClass().getSimpleName();

    protected final VciInfo vciInfo;
    protected final String binFile;
    protected final boolean isAsset;

    public BaseVciInstaller(VciInfo vci, String binFile, boolean isAsset) {
        this.vciInfo = vci;
        this.binFile = binFile;
        this.isAsset = isAsset;
    }

    /**
     * A null or empty binFile falls back to the asset named by vciInfo; otherwise binFile is an
     * asset name when isAsset is set, and a file path when it is not. The caller must close the
     * stream.
     */
    protected InputStream createInputStream() throws IOException {
        InputStream inputStream;
        if (binFile == null || binFile.isEmpty()) {
            inputStream = LinkManager.get().getContext().getAssets().open(vciInfo.getAssertBinName());
        } else if (isAsset) {
            inputStream = LinkManager.get().getContext().getAssets().open(binFile);
        } else {
            inputStream = new FileInputStream(binFile);
        }
        return inputStream;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
