/*
 * Receiver for messages that LockHandle dispatches, by what code, on the main thread.
 */
package com.jaltanex.aframework.lock;

import android.os.Message;

interface LockHandleCb {
    void onMessage(Message msg);
}
