/*
 * Row of the attachment table, mapped by xUtils annotations: one file belonging to a feedback
 * record. FeedbackDbMgr reads these by feedbackId into FeedbackBean's list, and FeedbackSender
 * uploads each filePath.
 */
package com.welrorel.mbfvag.feedback.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = DbKey.TABLE_ATTACH)
public class FeedAttachBean implements Serializable {
    /**
     * isId makes this the primary key; addAttach2Feedback resets it to 0 so saveBindingId inserts
     * a new row and writes the generated id back.
     */
    @Column(name = DbKey.ID, isId = true)
    private int id;
    /**
     * Matches FeedbackBean.id; getAttachList and deleteAttach select on it.
     */
    @Column(name = DbKey.FEEDBACK_ID)
    private int feedbackId;

    @Column(name = DbKey.FILE_PATH)
    private String filePath;
    @Column(name = DbKey.FILE_TYPE)
    private int fileType;
    /**
     * deleteExpiredFeedback removes attachment rows whose time is below its cutoff, independently
     * of their feedback row.
     */
    @Column(name = DbKey.TIME)
    private long time;

    public FeedAttachBean() {
    }

    public int getId() {
        return id;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public FeedAttachBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public FeedAttachBean setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public FeedAttachBean setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public int getFileType() {
        return fileType;
    }

    public FeedAttachBean setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public long getTime() {
        return time;
    }

    public FeedAttachBean setTime(long time) {
        this.time = time;
        return this;
    }

    @Override
    public String toString() {
        return "\n    FeedAttachBean{" +
                "\n        id=" + id +
                "\n        feedbackId=" + feedbackId +
                "\n        filePath=\"" + filePath + "\"" +
                "\n        fileType=" + fileType +
                "\n        time=" + time +
                "\n    }FeedAttachBean\n";
    }
}
