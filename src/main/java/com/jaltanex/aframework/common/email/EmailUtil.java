package com.jaltanex.aframework.common.email;

import java.io.File;
import java.util.List;

/**
 * One e-mail to send: recipients, subject, sender display name, text and attached files.
 */
public class EmailUtil {
    private List<String> sendTo;
    private String subTitle;
    private String displayName;
    private String content;
    private List<File> attachList;

    public List<String> getSendTo() {
        return sendTo;
    }

    public void setSendTo(List<String> sendTo) {
        this.sendTo = sendTo;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<File> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<File> attachList) {
        this.attachList = attachList;
    }
}
