/*
 * Row of the feedback table, mapped by xUtils annotations, plus three fields that are not stored.
 * FeedbackMgr.createNew fills the time, name and log path and inserts it; FeedbackDbMgr reads it
 * back, optionally with its attachments, and FeedbackSender turns it into an upload request. The
 * sent and modifyTime fields drive FeedbackMgr's send queue.
 */
package com.welrorel.mbfvag.feedback.db;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = DbKey.TABLE_FEED_BACK)
public class FeedbackBean implements Serializable {
    /**
     * Generated by the database when createNew calls saveBindingId; 0 until then.
     */
    @Column(name = DbKey.ID, isId = true)
    private int id;
    /**
     * createNew sets this to Feedback_ plus the yyyyMMddHHmmss creation time; FeedbackSender sends
     * it as the complaint title.
     */
    @Column(name = DbKey.NAME)
    private String name;
    /**
     * Creation time in epoch milliseconds; getFeedbackList sorts on it and createNew uses it as
     * the expiry cutoff.
     */
    @Column(name = DbKey.TIME)
    private long time;
    /**
     * sendComplete marks the record sent only if the stored value still equals the value held by
     * the bean that was uploaded.
     */
    @Column(name = DbKey.MODIFY_TIME)
    private long modifyTime;
    @Column(name = DbKey.BRAND)
    private String brand;
    @Column(name = DbKey.MODEL)
    private String model;
    /**
     * Sent to the server as the complaint's volume.
     */
    @Column(name = DbKey.CAPACITY)
    private String capacity;
    @Column(name = DbKey.YEAR)
    private String year;
    @Column(name = DbKey.LOG_PATH)
    private String logPath;
    @Column(name = DbKey.DESCRIPTION)
    private String description;
    /**
     * When true, sendNext skips the record without uploading; set from the upload outcome in
     * sendComplete.
     */
    @Column(name = DbKey.SENT)
    private boolean sent;
    private String timeStr;
    private String logName;

    /**
     * Filled only by FeedbackDbMgr.getFeedbackWithAttach; null on beans from other queries, which
     * FeedbackSender checks for.
     */
    private List<FeedAttachBean> feedAttachBeanList;

    public FeedbackBean() {
    }

    public int getId() {
        return id;
    }

    public FeedbackBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public FeedbackBean setName(String name) {
        this.name = name;
        return this;
    }

    public long getTime() {
        return time;
    }

    public FeedbackBean setTime(long time) {
        this.time = time;
        return this;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public FeedbackBean setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public FeedbackBean setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getModel() {
        return model;
    }

    public FeedbackBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getCapacity() {
        return capacity;
    }

    public FeedbackBean setCapacity(String capacity) {
        this.capacity = capacity;
        return this;
    }

    public String getYear() {
        return year;
    }

    public FeedbackBean setYear(String year) {
        this.year = year;
        return this;
    }

    public String getLogPath() {
        return logPath;
    }

    public FeedbackBean setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public FeedbackBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean getSent() {
        return sent;
    }

    public FeedbackBean setSent(boolean sent) {
        this.sent = sent;
        return this;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public FeedbackBean setTimeStr(String timeStr) {
        this.timeStr = timeStr;
        return this;
    }

    public String getLogName() {
        return logName;
    }

    public FeedbackBean setLogName(String logName) {
        this.logName = logName;
        return this;
    }

    public List<FeedAttachBean> getFeedAttachBeanList() {
        return feedAttachBeanList;
    }

    public FeedbackBean setFeedAttachBeanList(List<FeedAttachBean> feedAttachBeanList) {
        this.feedAttachBeanList = feedAttachBeanList;
        return this;
    }

    /**
     * Only the name, the two times and the log path are printed; FeedbackDbMgr.save logs this
     * string.
     */
    @Override
    public String toString() {
        return "\n    FeedbackBean{" +
                "\n        name=\"" + name + "\"" +
                "\n        time=" + time +
                "\n        modifyTime=" + modifyTime +
                "\n        logPath=\"" + logPath + "\"" +
                "\n    }FeedbackBean\n";
    }
}
