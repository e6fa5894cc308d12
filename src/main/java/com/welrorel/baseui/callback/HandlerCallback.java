/*
 * Declares one callback that receives an Android Message.
 */
package com.welrorel.baseui.callback;

import android.os.Message;

public interface HandlerCallback {

    /**
     * 消息的回调在这里
     * @param msg
     */
    void onMessage(Message msg);
}
