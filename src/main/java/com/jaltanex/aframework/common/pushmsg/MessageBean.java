package com.jaltanex.aframework.common.pushmsg;

import android.text.TextUtils;

import com.jaltanex.aframework.setting.LangHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**消息盒子数据实体类*/
public class MessageBean {
    /**
     * Table and column names used to store messages.
     */
    public final static String TABLENAME = "messageTable";
    public final static String COL_ID = "id";
    public final static String COL_TIME = "time";
    public final static String COL_READ = "read";
    public final static String COL_CONTENT = "content";
    public final static String COL_MSGID = "messageID";

    public final static int READ_FLAG_YES = 0;
    public final static int READ_FLAG_NO = 1;

    /**
     * READ_FLAG_YES is 0, so a new bean counts as read until setRead is called.
     */
    private int read = READ_FLAG_YES;
    private long time;
    private int id;
    /** 消息内容 */
    private String content;
    /** 消息ID */
    private int msgID;

    /** 业务相关参数 */
    public class MessageUtil{
        /** 消息内容 */
        private Map<String,MessageContent> msgContent;
        /** 消息ID */
        private int MsgID;

        public Map<String, MessageContent> getMsgContent() {
            return msgContent;
        }

        public MessageUtil setMsgContent(Map<String, MessageContent> msgContent) {
            this.msgContent = msgContent;
            return this;
        }

        public int getMsgID() {
            return MsgID;
        }

        public MessageUtil setMsgID(int msgID) {
            MsgID = msgID;
            return this;
        }
    }

    public String getContent() {
        return content;
    }

    public MessageBean setContent(String content) {
        this.content = content;
        return this;
    }

    public int getRead() {
        return read;
    }

    public MessageBean setRead(int read) {
        this.read = read;
        return this;
    }

    public long getTime() {
        return time;
    }

    public MessageBean setTime(long time) {
        this.time = time;
        return this;
    }

    public int getId() {
        return id;
    }

    public MessageBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getMsgID() {
        return msgID;
    }

    public MessageBean setMsgID(int MsgId) {
        msgID = MsgId;
        return this;
    }
    /**获取当前语言的msgContent*/
    static public MessageContent getMsgContent(MessageBean msg){
        return (msg!=null)?getMsgContent(msg.getContent()):null;
    }
    /**获取当前语言的msgContent*/
    static public MessageContent getMsgContent(String content){
        Map<String, MessageContent> map = getContentFromJson(content);
        String lang = LangHelper.getLangFromSp();
        return (map!=null && map.containsKey(lang))?map.get(lang):null;
    }
    /**从json文本中解析MessageContent对象*/
    static public Map<String, MessageContent> getContentFromJson(String content) {
        Map<String, MessageContent> map;
        try {
            // Parse errors are swallowed and yield null, so callers only ever receive a map or
            // null.
            map = TextUtils.isEmpty(content)?null:new Gson().fromJson(content, new TypeToken<Map<String,MessageContent>>(){}.getType());
        }catch (JsonSyntaxException e){
            map = null;
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBean that = (MessageBean) o;

        // Equality and hashCode use only msgID. Beans with the same msgID are equal even if their
        // id, content, time or read flag differ, so sets and maps keep one per msgID.
        return msgID == that.msgID;
    }

    @Override
    public int hashCode() {
        return msgID;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "read=" + read +
                ", time=" + time +
                ", id=" + id +
                ", MsgID=" + msgID +
                ", content='" + content + '\'' +
                '}';
    }
}
