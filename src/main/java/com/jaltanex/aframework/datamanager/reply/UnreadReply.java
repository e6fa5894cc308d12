package com.jaltanex.aframework.datamanager.reply;

import java.io.Serializable;

/**
 * One row of the unread-reply count (complain/countUnreadReply): a complaint record and how
 * many of its replies are still unread.
 */
public class UnreadReply implements Serializable {
    private int complainId;
    private int count;

    public int getComplainId() {
        return complainId;
    }

    public void setComplainId(int complainId) {
        this.complainId = complainId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "UnreadReply{" +
                "complainId=" + complainId +
                ", count=" + count +
                '}';
    }
}
