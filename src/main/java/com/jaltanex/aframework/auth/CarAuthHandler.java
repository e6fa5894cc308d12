/*
 * Handler that passes each message it receives to a MessageProcessor held weakly. The constants
 * are the what codes that the tasks post and the processor switches on.
 */
package com.jaltanex.aframework.auth;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CarAuthHandler extends Handler {
    static final int SUPER_AUTH_LOGIN_RESULT = 10001;
    static final int MSG_CAR_AUTH_PROGRESS = 10002;
    static final int MSG_CAR_AUTH_COMPLETE = 10003;
    /**
     * Once the processor has been collected, incoming messages are ignored.
     */
    private WeakReference<MessageProcessor> processorRef;

    CarAuthHandler(MessageProcessor processor) {
        this.processorRef = new WeakReference<>(processor);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageProcessor processor = processorRef.get();
        if (processor != null) {
            processor.processMessage(msg);
        }
    }
}
