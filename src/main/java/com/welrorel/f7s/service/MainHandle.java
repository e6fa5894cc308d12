/*
 * Process-wide singleton that routes Messages to callbacks on the main thread according to their
 * what code. Callbacks register under one or more codes in a SparseArray of lists. handleMainMsg
 * dispatches directly when already on the main thread; otherwise it sends through a Handler bound
 * to the main looper. That Handler's handleMessage takes a snapshot of the list for the code and
 * calls each callback in turn. destroy clears the registry, drops the handler and resets the
 * instance, so the next getInstance builds a fresh one with empty registrations.
 */
package com.welrorel.f7s.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainHandle {

    private static volatile MainHandle instance = null;

    private Handler mHandler;

    /**
     * Keyed by msg.what. Each list holds a given callback at most once, in registration order,
     * which is also the order callbacks are called.
     */
    private SparseArray<List<HandlerCallback>> callbackListArr = new SparseArray<>();

    private MainHandle() {
        mHandler = new MainHandler(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully constructed
     * instance, and the lock keeps two threads from both creating one.
     */
    public static MainHandle getInstance() {
        if (instance == null) {
            synchronized (MainHandle.class) {
                if (instance == null) {
                    instance = new MainHandle();
                }
            }
        }
        return instance;
    }

    private void release() {
        if (callbackListArr != null) {
            callbackListArr.clear();
            callbackListArr = null;
        }
        mHandler = null;
    }

    public static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * A null callback or null code array is ignored. Registering with, for example, codes 1003 and
     * 1007 adds the same callback to both lists, and repeated registration under one code has no
     * effect.
     */
    public void registerCallback(HandlerCallback callback, int... msgWhats) {
        if (msgWhats == null || callback == null) {
            return;
        }
        for (int what : msgWhats) {
            addCallback(what, callback);
        }
    }

    private void addCallback(int what, HandlerCallback callback) {
        List<HandlerCallback> list = callbackListArr.get(what);
        if (list == null) {
            list = new ArrayList<>();
            callbackListArr.put(what, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Removes the callback from every code's list. Lists that become empty stay in the array, so
     * later registrations for those codes reuse them.
     */
    public void unregisterCallback(HandlerCallback callback) {
        if (callback == null) {
            return;
        }
        int n = callbackListArr.size();
        for (int i = 0; i < n; i++) {
            callbackListArr.valueAt(i).remove(callback);
        }
    }

    /**
     * On the main thread the callbacks run before this method returns. From any other thread the
     * message is queued and handled later, so the caller must not reuse the Message afterwards.
     */
    public void handleMainMsg(Message msg) {
        if (isMainThread()) {
            mHandler.handleMessage(msg);
        } else {
            mHandler.sendMessage(msg);
        }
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

    public void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns a copy, so callbacks may register or unregister during dispatch without disturbing
     * the loop. It yields an empty list for unknown codes and after release has nulled the
     * registry.
     */
    private List<HandlerCallback> getCallback(int what) {
        List<HandlerCallback> list = new ArrayList<>();
        SparseArray<List<HandlerCallback>> arr = callbackListArr;
        List<HandlerCallback> callbackList = arr != null ? arr.get(what) : null;
        if (callbackList != null) {
            list.addAll(callbackList);
        }
        return list;
    }

    private static class MainHandler extends Handler {

        /**
         * A weak reference keeps the handler from holding the singleton alive. Once the instance
         * is dropped and collected, queued messages find nothing and are ignored.
         */
        private WeakReference<MainHandle> mainHandle;

        private MainHandler(MainHandle handle) {
            super(Looper.getMainLooper());
            mainHandle = new WeakReference<>(handle);
        }

        @Override
        public void handleMessage(Message msg) {
            MainHandle handle = mainHandle.get();
            if (handle != null) {
                List<HandlerCallback> list = handle.getCallback(msg.what);
                for (HandlerCallback callback : list) {
                    if (callback != null) {
                        callback.onMessage(msg);
                    }
                }
            }
        }
    }
}
