/*
 * Holds one stored reply from the reply_content table and, through ReplyDataImpl, also serves as
 * an IReplyData list item whose view type is its type column. List data is packed into
 * semicolon-joined strings: attach holds local file paths and replyImageArray holds image
 * addresses. Helpers split these strings back into lists and build attach from a list of files.
 * The replyimg1 to replyimg3 setters feed replyImageArray, and equality and hashing rest on
 * replyId alone.
 */
package com.jaltanex.aframework.datamanager.reply;

import android.text.TextUtils;

import com.jaltanex.aframework.datamanager.FeedBack;
import com.jaltanex.aframework.datamanager.FeedBackHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 反馈回复内容
 */
@Table(name = "reply_content")
public class ReplyContent extends ReplyDataImpl implements Serializable {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "attach")
    private String attach;
    @Column(name = "complain_id")
    private int complainId;
    @Column(name = "content")
    private String content;
    @Column(name = "create_time")
    private String createTime;
    @Column(name = "feedback_dir")
    private String feedbackDir;
    private String replyimg1;
    private String replyimg2;
    private String replyimg3;
    @Column(name = "reply_id")
    private int replyId;
    @Column(name = "reply_image_array")
    private String replyImageArray;
    @Column(name = "status")
    private int status;
    @Column(name = "type")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReplyImageArray() {
        return replyImageArray;
    }

    public void setReplyImageArray(String replyImageArray) {
        this.replyImageArray = replyImageArray;
    }

    /**
     * Empty pieces are skipped, so "a;;b;" gives [a, b]; a null or empty array gives an empty
     * list.
     */
    public List<String> imageUrlListFromArray() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(replyImageArray)) {
            for (String s : replyImageArray.split(";")) {
                if (!TextUtils.isEmpty(s))
                    list.add(s);
            }
        }
        return list;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Each piece becomes a File as it stands; split drops trailing empty strings, so "/x/a.jpg;"
     * gives one file, while empty text gives none.
     */
    public List<File> fileListFromAttach() {
        List<File> list = new ArrayList<>();
        if (!TextUtils.isEmpty(attach)) {
            for (String s : attach.split(";")) {
                list.add(new File(s));
            }
        }
        return list;
    }

    /**
     * 把文件路径以分号拼接后存放到附件字段中
     * @param list
     */

    public void fileListToAttach(List<File> list) {
        // Each path is followed by ";", so [/x/a.jpg] stores "/x/a.jpg;"; a null or empty list
        // stores "", which fileListFromAttach reads back as no files.
        String result = "";

        if (list != null) {
            for (File file : list) {
                result += file.getAbsolutePath() + ";";
            }
        }
        setAttach(result);
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getComplainId() {
        return complainId;
    }

    public void setComplainId(int complainId) {
        this.complainId = complainId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String replyContent) {
        this.content = replyContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int replyType) {
        this.type = replyType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int replystatus) {
        this.status = replystatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFeedbackDir() {
        return feedbackDir;
    }

    public void setFeedbackDir(String feedbackDir) {
        this.feedbackDir = feedbackDir;
    }

    public String getReplyimg1() {
        return replyimg1;
    }

    public void setReplyimg1(String replyimg1) {
        this.replyimg1 = replyimg1;
        addReplyImage(replyimg1);
    }

    public String getReplyimg2() {
        return replyimg2;
    }

    public void setReplyimg2(String replyimg2) {
        this.replyimg2 = replyimg2;
        addReplyImage(replyimg2);
    }

    public String getReplyimg3() {
        return replyimg3;
    }

    public void setReplyimg3(String replyimg3) {
        this.replyimg3 = replyimg3;
        addReplyImage(replyimg3);
    }

    /**
     * This appends rather than replaces, so each setReplyimg call adds one entry; calling the same
     * setter twice leaves both values in the array.
     */
    private void addReplyImage(String replyImage) {
        if (replyImageArray == null) {
            replyImageArray = "";
        }
        replyImageArray += replyImage + ";";
    }

    @Override
    public String toString() {
        return "ReplyContent{" +
                "id=" + id +
                ", replyImageArray='" + replyImageArray + '\'' +
                ", attach='" + attach + '\'' +
                ", replyId=" + replyId +
                ", complainId=" + complainId +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", feedbackDir='" + feedbackDir + '\'' +
                '}';
    }

    @Override
    public FeedBack getFeedback() {
        // The feedback is loaded again from its directory on every call; the result is null when
        // no directory is stored.
        return !TextUtils.isEmpty(feedbackDir) ? FeedBackHelper.openFeedback(new File(feedbackDir)) : null;
    }

    @Override
    public ReplyContent getReplyContent() {
        return this;
    }

    @Override
    public int getViewType() {
        // ReplyDataImpl reads this value: type 0 makes its attachment list start from attach.
        return type;
    }

    @Override
    public int hashCode() {
        // This matches equals, which compares only replyId, so two records with the same replyId
        // but different content count as one element in hash-based collections.
        return replyId;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplyContent that = (ReplyContent) o;

        if (replyId != that.getReplyId()) return false;
        return true;
    }
}
