package com.jaltanex.diag.data;

import java.io.Serializable;

/**
 * Body of message 30102, a request from the diagnosis program to let the user pick a file: the
 * dialog title, the directory to start in and the file suffix to offer.
 */
public class FileSelectorParam implements Serializable {
    private String title;
    private String path;
    private String suffix;

    public String getTitle() {
        return title;
    }

    public FileSelectorParam setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPath() {
        return path;
    }

    public FileSelectorParam setPath(String path) {
        this.path = path;
        return this;
    }

    public String getSuffix() {
        return suffix;
    }

    public FileSelectorParam setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    public String toString() {
        return "\n    FileSelectorParam{\n" +
                "        title=\"" + title + "\"\n" +
                "        path=\"" + path + "\"\n" +
                "        suffix=\"" + suffix + "\"\n" +
                "    }FileSelectorParam\n";
    }
}
