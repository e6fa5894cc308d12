/*
 * Serializable reply record holding a complaint id, content and an attachment, all as plain
 * Strings set through chained setters.
 */
package com.welrorel.http.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {

    private String complainid;

    private String content;

    /**
     * A single String, unlike the attachment list that ComplainBean holds.
     */
    private String attach;

    public String getComplainid() {
        return complainid;
    }

    public ReplyBean setComplainid(String complainid) {
        this.complainid = complainid;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ReplyBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getAttach() {
        return attach;
    }

    public ReplyBean setAttach(String attach) {
        this.attach = attach;
        return this;
    }

    /**
     * One-line form with single quotes around complainid and content but none around attach,
     * unlike the multi-line dumps of the other beans.
     */
    @Override
    public String toString() {
        return "ReplyBean{" +
                "complainid='" + complainid + '\'' +
                ", content='" + content + '\'' +
                ", attach=" + attach +
                '}';
    }
}
