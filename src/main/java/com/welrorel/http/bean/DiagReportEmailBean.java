/*
 * Serializable carrier for a report email: two int codes, a subject, a body, a recipient address,
 * a personal string and a list of EmailAttachBean files, all filled through chained setters that
 * return this.
 */
package com.welrorel.http.bean;

import java.io.Serializable;
import java.util.List;

public class DiagReportEmailBean implements Serializable {
    /**
     * Plain ints with no initializer, so both read 0 until set; nothing here limits their range.
     */
    private int region;
    private int server;
    private String topic;
    private String content;
    private String toEmail;
    private String personal;
    /**
     * Held as the caller's list reference; getFiles returns that same list, not a copy.
     */
    private List<EmailAttachBean> files;

    public int getRegion() {
        return region;
    }

    public DiagReportEmailBean setRegion(int region) {
        this.region = region;
        return this;
    }

    public int getServer() {
        return server;
    }

    public DiagReportEmailBean setServer(int server) {
        this.server = server;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public DiagReportEmailBean setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DiagReportEmailBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getToEmail() {
        return toEmail;
    }

    public DiagReportEmailBean setToEmail(String toEmail) {
        this.toEmail = toEmail;
        return this;
    }

    public String getPersonal() {
        return personal;
    }

    public DiagReportEmailBean setPersonal(String personal) {
        this.personal = personal;
        return this;
    }

    public List<EmailAttachBean> getFiles() {
        return files;
    }

    public DiagReportEmailBean setFiles(List<EmailAttachBean> files) {
        this.files = files;
        return this;
    }

    /**
     * files prints through List.toString, which calls each EmailAttachBean.toString, so attachment
     * blocks appear nested in this dump. The String fields are wrapped in double quotes, so a null
     * topic prints as "null" and an empty one as "".
     */
    @Override
    public String toString() {
        return "\n    DiagReportEmailBean{\n        region="
                +region
                +"\n        server="+server
                +"\n        topic="+'\"'+topic+'\"'
                +"\n        content="+'\"'+content+'\"'
                +"\n        toEmail="+'\"'+toEmail+'\"'
                +"\n        personal="+'\"'+personal+'\"'
                +"\n        files="+files
                +"\n    }DiagReportEmailBean\n";
    }
}
