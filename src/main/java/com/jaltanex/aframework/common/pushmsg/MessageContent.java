package com.jaltanex.aframework.common.pushmsg;

/**
 * The text of a pushed message in one language (parsed by Gson from the message JSON).
 */
public class MessageContent {
    /** 消息标题 */
    private String title;
    /** 消息内容 */
    private String content;

    public String getTitle() {
        return title;
    }

    public MessageContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MessageContent setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "MessageContent{title='" + title + "', content='" + content + "'}";
    }
}
