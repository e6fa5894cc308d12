/*
 * Serializable holder for a complaint to send: a send type, a title and a description, plus two
 * flags for attaching the log and a screenshot. Setters return this so a caller can build one in a
 * single chained expression. toString prints an indented multi-line block for logging.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class ComplainInfo implements Serializable {

    private int sendType;
    private String description;
    private String title;
    /**
     * Both attachment flags start true, so they stay on unless a caller turns them off through the
     * setters.
     */
    private boolean attachLog = true;
    private boolean attachScreenshot= true;

    public int getSendType() {
        return sendType;
    }

    public ComplainInfo setSendType(int sendType) {
        this.sendType = sendType;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ComplainInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ComplainInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean getAttachLog() {
        return attachLog;
    }

    public ComplainInfo setAttachLog(boolean attachLog) {
        this.attachLog = attachLog;
        return this;
    }

    public boolean getAttachScreenshot() {
        return attachScreenshot;
    }

    public ComplainInfo setAttachScreenshot(boolean attachScreenshot) {
        this.attachScreenshot = attachScreenshot;
        return this;
    }

    @Override
    public String toString() {
        return "\n    ComplainInfo{\n" +
                "        sendType=" + sendType + "\n" +
                "        description=\"" + description + "\"\n" +
                "        title=\"" + title + "\"\n" +
                "        attachLog=" + attachLog + "\n" +
                "        attachScreenshot=" + attachScreenshot + "\n" +
                "    }ComplainInfo\n";
    }
}
