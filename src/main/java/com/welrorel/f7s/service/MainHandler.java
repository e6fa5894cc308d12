/*
 * Abstract Handler bound to the main looper. Every message, whether sent through the Handler or
 * run inline, ends in the subclass's onMessageOnMainThread. handleMainMsg and runOnMain run work
 * immediately when called on the main thread and enqueue it otherwise, so the work always runs on
 * the main thread.
 */
package com.welrorel.f7s.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    private Message createMsg(int what, int arg1, int arg2, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (object != null) {
            msg.obj = object;
        }
        return msg;
    }

    /**
     * Final, so subclasses must handle messages in onMessageOnMainThread and cannot bypass it.
     */
    @Override
    public final void handleMessage(Message msg) {
        onMessageOnMainThread(msg);
    }

    protected abstract void onMessageOnMainThread(Message msg);

    /**
     * Called on the main thread, the message is handled before this returns. Called from another
     * thread, it is queued and this returns at once.
     */
    public void handleMainMsg(Message msg) {
        if (isMainThread()) {
            handleMessage(msg);
        } else {
            sendMessage(msg);
        }
    }

    public void handleMainMsg(int what, int arg1, int arg2, Object object) {
        handleMainMsg(createMsg(what, arg1, arg2, object));
    }

    public void handleMainMsg(int what, int arg1, Object object) {
        handleMainMsg(what, arg1, 0, object);
    }

    public void handleMainMsg(int what, Object object) {
        handleMainMsg(what, 0, 0, object);
    }

    public void handleMainMsg(int what, int arg1) {
        handleMainMsg(what, arg1, 0, null);
    }

    public void handleMainMsg(int what) {
        handleMainMsg(what, 0, 0, null);
    }

    /**
     * Same rule for Runnables: the Runnable runs inline on the main thread and is posted to the
     * main looper from any other thread.
     */
    public void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
