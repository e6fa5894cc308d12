/*
 * Callback that receives the Messages a CarAuthHandler forwards.
 */
package com.jaltanex.aframework.auth;

import android.os.Message;

public interface MessageProcessor {
    void processMessage(Message msg);
}
