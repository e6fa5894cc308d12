/*
 * Process-wide dispatcher that delivers lock messages on the main thread to callbacks registered
 * per message code. Senders call a handleMainMsg overload: on the main thread the message is
 * handled at once, and from any other thread it is queued on a main-looper Handler. Dispatch works
 * on a copy of the callback list, so callbacks may unregister while being notified. destroy clears
 * all callbacks and drops the singleton, so the next getInstance starts empty.
 */
package com.jaltanex.aframework.lock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class LockHandle {
    /**
     * Callbacks keyed by Message.what; addCallback keeps each callback at most once per code.
     */
    private SparseArray<List<LockHandleCb>> callbackListArr = new SparseArray<>();
    private Handler mHandler;

    static final int LOCK_PARAM_QUERY_END = 10001;

    private LockHandle() {
        mHandler = new MainHandler(this);
    }

    Handler getHandler() {
        return mHandler;
    }

    private static class MainHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep the LockHandle alive; a message that
         * arrives after it is collected is ignored.
         */
        private WeakReference<LockHandle> mainHandle;

        private MainHandler(LockHandle handle) {
            super(Looper.getMainLooper());
            mainHandle = new WeakReference<>(handle);
        }

        @Override
        public void handleMessage(Message msg) {
            LockHandle handle = mainHandle.get();
            if (handle != null) {
                List<LockHandleCb> list = handle.getCallback(msg.what);
                for (LockHandleCb cb : list) {
                    if (cb != null) {
                        cb.onMessage(msg);
                    }
                }
            }
        }
    }

    private List<LockHandleCb> getCallback(int what) {
        List<LockHandleCb> list = new ArrayList<>();
        List<LockHandleCb> handleCbList = callbackListArr.get(what);
        if (handleCbList != null) {
            list.addAll(handleCbList);
        }
        return list;
    }

    private static LockHandle instance = null;

    static LockHandle getInstance() {
        if (instance == null) {
            instance = new LockHandle();
        }
        return instance;
    }

    /**
     * Leaves this object unusable; only destroy calls it, and destroy also clears the singleton.
     */
    private void release() {
        if (callbackListArr != null) {
            callbackListArr.clear();
            callbackListArr = null;
        }
        mHandler = null;
    }

    static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Adds the same callback under each code given; for example, registerCallback(cb, A, B) files
     * cb under both A and B.
     */
    void registerCallback(LockHandleCb cb, int... what) {
        if (what != null && cb != null) {
            for (int i : what) {
                addCallback(i, cb);
            }
        }
    }

    private void addCallback(int what, LockHandleCb cb) {
        List<LockHandleCb> cbs = callbackListArr.get(what);
        if (cbs == null) {
            cbs = new ArrayList<>();
            callbackListArr.put(what, cbs);
        }

        if (!cbs.contains(cb)) {
            cbs.add(cb);
        }
    }

    /**
     * Removes the callback from every code's list, while the emptied lists stay in the map.
     */
    void unregisterCallback(LockHandleCb cb) {
        if (cb != null) {
            int n = callbackListArr.size();
            for (int i = 0; i < n; i++) {
                callbackListArr.valueAt(i).remove(cb);
            }
        }
    }

    void handleMainMsg(Message msg) {
        if (isMainThread()) {
            // Runs synchronously on the caller's stack, so every callback finishes before
            // handleMainMsg returns.
            mHandler.handleMessage(msg);
        } else {
            // Queued for the main looper, so the callbacks run only after this call returns.
            mHandler.sendMessage(msg);
        }
    }

    private Message createMsg(int what, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (obj != null) {
            msg.obj = obj;
        }
        return msg;
    }

    void handleMainMsg(int what, int arg1, int arg2, Object obj) {
        handleMainMsg(createMsg(what, arg1, arg2, obj));
    }

    /**
     * These overloads fill any omitted argument with 0 and any omitted obj with null.
     */
    void handleMainMsg(int what, int arg1, Object obj) {
        handleMainMsg(what, arg1, 0, obj);
    }

    void handleMainMsg(int what, Object obj) {
        handleMainMsg(what, 0, 0, obj);
    }

    void handleMainMsg(int what, int arg1) {
        handleMainMsg(what, arg1, 0, null);
    }

    void handleMainMsg(int what) {
        handleMainMsg(what, 0, 0, null);
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
