package com.welrorel.http.bean;

/**
 * desc:    反馈附件, fileName is the OSS key of the uploaded file
 */
public class ComplainAttachBean extends AttachBean {

    private int complainFileType;

    public ComplainAttachBean setComplainFileType(int complainFileType) {
        this.complainFileType = complainFileType;
        return this;
    }

    @Override
    protected String getSubStr() {
        return "        complainFileType=" + complainFileType + "\n";
    }
}
