/*
 * Abstract serializable attachment holding a file name; subclasses add their own fields and supply
 * the part of toString that prints them.
 */
package com.welrorel.http.bean;

import java.io.Serializable;

/**
 * desc:    附件
 */
public abstract class AttachBean implements Serializable {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public AttachBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public String toString() {
        return "\n    AttachBean{\n" +
                "        fileName=\"" + fileName + '\"' +
                "\n" + getSubStr() +
                "    }AttachBean\n";
    }

    /**
     * Inserted between the fileName line and the closing line of toString; end it with a newline
     * so "}AttachBean" starts on a fresh line.
     */
    protected abstract String getSubStr();
}
