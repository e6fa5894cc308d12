/*
 * Base for cancelable background tasks that report back by posting Messages to a Handler. The
 * Handler is held only through a weak reference, so a running task does not keep it alive; once it
 * has been collected, every send is silently dropped.
 */
package com.jaltanex.aframework.auth;

import android.os.Handler;

import com.jaltanex.aframework.process.CancelableThread;

import java.lang.ref.WeakReference;

abstract class BaseHandlerTask extends CancelableThread {
    private WeakReference<Handler> handlerRef;

    BaseHandlerTask(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    /**
     * arg2 is always 0 in this overload; only this overload also checks that the reference field
     * itself is non-null.
     */
    void sendMsg(int what, int arg1) {
        if(handlerRef != null){
            Handler handler = handlerRef.get();
            if(handler != null){
                handler.obtainMessage(what, arg1, 0).sendToTarget();
            }
        }
    }

    void sendMsg(int what, Object obj) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    void sendMsg(int what, int arg1, int arg2) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    /**
     * Sends both an int and an object, with arg2 fixed at 0.
     */
    void sendMsg(int what, int arg1, Object obj) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
