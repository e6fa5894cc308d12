/*
 * Delivers integer-tagged messages to the callbacks registered for that tag, always on the main
 * thread. A caller on the main thread has its callbacks run at once, before the call returns,
 * while any other thread has the Message queued to a Handler bound to the main Looper.
 * Registration and dispatch share one SparseArray of callback lists owned by a lazily built
 * singleton. destroy() clears that map and drops the handler, and the next get() builds a fresh
 * instance with no registrations.
 */
package com.welrorel.baseui.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.welrorel.baseui.callback.HandlerCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主线程异步更新UI
 */
public class MainHandle {
    private Handler mHandler;

    /**
     * Keyed by message what; addCallback's contains check keeps a callback at most once per list,
     * though one callback may sit in several lists.
     */
    private SparseArray<List<HandlerCallback>> callbackListArr = new SparseArray<>();

    private MainHandle() {
        super();
        // The handler keeps only a weak reference back, so messages waiting on the main looper do
        // not by themselves keep this instance reachable.
        mHandler = new MainHandler(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    private static MainHandle instance = null;

    /**
     * Synchronized so that two threads calling get() for the first time still end up with a single
     * instance.
     */
    public static synchronized MainHandle get() {
        if (instance == null) {
            instance = new MainHandle();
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

    /**
     * -销毁
     */
    public static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * 注册接收消息标识
     *
     * @param callback
     * @param msgWhats
     */
    public void registerCallback(HandlerCallback callback, int... msgWhats) {
        // A null callback or null tag array is ignored; registering the same callback twice for
        // one tag adds it only once.
        if (msgWhats != null && callback != null) {
            for (int what : msgWhats) {
                addCallback(what, callback);
            }
        }
    }

    /**
     * 添加回调
     *
     * @param what
     * @param callback
     */
    private void addCallback(int what, HandlerCallback callback) {
        List<HandlerCallback> list = callbackListArr.get(what);
        if (list == null) {
            list = new ArrayList<HandlerCallback>();
            callbackListArr.put(what, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * 解注册接收消息标识
     *
     * @param callback
     */
    public void unregisterCallback(HandlerCallback callback) {
        if (callback != null) {
            // The callback is removed from every tag's list, but lists left empty stay in the map.
            int n = callbackListArr.size();
            for (int i = 0; i < n; i++) {
                List<HandlerCallback> cblist = callbackListArr.valueAt(i);
                cblist.remove(callback);
            }
        }
    }

    /**
     * On the main thread dispatch is synchronous; from a worker thread the message is queued and
     * handled later, so the caller must not reuse it afterwards.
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

    /**
     * 处理在主线程
     *
     * @param what
     * @param arg1
     * @param arg2
     * @param object
     */
    public void handleMainMsg(int what, int arg1, int arg2, Object object) {
        this.handleMainMsg(createMsg(what, arg1, arg2, object));
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param arg1
     * @param object
     */
    public void handleMainMsg(int what, int arg1, Object object) {
        // For example, handleMainMsg(5, 2, x) becomes what=5, arg1=2, arg2=0, obj=x.
        this.handleMainMsg(what, arg1, 0, object);
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param object
     */
    public void handleMainMsg(int what, Object object) {
        this.handleMainMsg(what, 0, 0, object);
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param arg1
     */
    public void handleMainMsg(int what, int arg1) {
        this.handleMainMsg(what, arg1, 0, null);
    }

    /**
     * 处理在主线程
     *
     * @param what
     */
    public void handleMainMsg(int what) {
        this.handleMainMsg(what, 0, 0, null);
    }

    //判断是否在主线程中
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取回调方法
     *
     * @param what
     * @return
     */
    private List<HandlerCallback> getCallback(int what) {
        // Dispatch iterates this copy, so a callback that registers or unregisters during
        // onMessage cannot change the list being walked; after release() the map is null and the
        // copy is simply empty.
        List<HandlerCallback> list = new ArrayList<HandlerCallback>();
        List<HandlerCallback> callbackList = callbackListArr == null ? null : callbackListArr.get(what);
        if (callbackList != null) {
            list.addAll(callbackList);
        }
        return list;
    }

    private static class MainHandler extends Handler {
        private WeakReference<MainHandle> mainHandle;

        private MainHandler(MainHandle handle) {
            super(Looper.getMainLooper());
            mainHandle = new WeakReference<MainHandle>(handle);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the instance has been collected, the message is dropped without calling anything.
            MainHandle handle = mainHandle.get();
            if (handle != null) {
                List<HandlerCallback> list = handle.getCallback(msg.what);
                for (HandlerCallback cb : list) {
                    if (cb != null) {
                        cb.onMessage(msg);
                    }
                }
            }
        }
    }
}
