/*
 * Holds where one image starts inside the plugin image stream and how many bytes it spans;
 * PluginImgSender fills it from the stream's leading index and later reads it.
 */
package com.jaltanex.aframework.vcimanage.install.plugin;

public class ImageInfo {

    private long offset;

    private long length;

    public long getOffset() {
        return offset;
    }

    public ImageInfo setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public long getLength() {
        return length;
    }

    public ImageInfo setLength(long length) {
        this.length = length;
        return this;
    }

    @Override
    public String toString() {
        return "\n    ImageInfo{" +
                "\n        offset=" + offset +
                "\n        length=" + length +
                "\n    }ImageInfo\n";
    }
}
