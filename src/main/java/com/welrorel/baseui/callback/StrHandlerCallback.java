package com.welrorel.baseui.callback;

import android.os.Message;

/**
 * Same as HandlerCallback, but also passes the key the listener was registered under.
 */
public interface StrHandlerCallback {

    /**
     * 消息的回调在这里
     * @param msg
     * @param key 消息的注册字符key
     */
    void onMessage(String key, Message msg);
}
