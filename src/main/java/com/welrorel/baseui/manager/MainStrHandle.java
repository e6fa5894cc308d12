/*
 * Delivers messages identified by a string name to the callbacks registered for that name, always
 * on the main thread. The name travels in the message's data Bundle under MAIN_HANDLE_MSG_NAME,
 * while what is fixed at 0. A caller on the main thread has its callbacks run at once; other
 * threads have the Message queued to a Handler bound to the main Looper. A lazily built singleton
 * owns the name-to-callbacks HashMap that registration and dispatch share. destroy() clears it,
 * and the next get() starts over with no registrations.
 */
package com.welrorel.baseui.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrorel.baseui.callback.StrHandlerCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主线程异步更新UI
 */
public class MainStrHandle {
    /**
     * Bundle key for the message name; a Message passed straight to handleMainMsg(Message) needs
     * this key set, or its callbacks are never called.
     */
    public final static String MAIN_HANDLE_MSG_NAME = "msg_name";

    private Handler mHandler;

    /**
     * Keyed by name; each list holds a callback at most once. A null or empty name can be stored
     * here, but dispatch skips such names, so their callbacks never run.
     */
    private HashMap<String, List<StrHandlerCallback>> callbackListArr = new HashMap<>();

    private MainStrHandle() {
        super();
        mHandler = new MainHandler(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    private static MainStrHandle instance = null;

    /**
     * Synchronized so that concurrent first calls produce only one instance.
     */
    public static synchronized MainStrHandle get() {
        if (instance == null) {
            instance = new MainStrHandle();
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
     * @param msgNames
     */
    public void registerCallback(StrHandlerCallback callback, String... msgNames) {
        if (msgNames != null && callback != null) {
            for (String what : msgNames) {
                addCallback(what, callback);
            }
        }
    }

    /**
     * 添加回调
     *
     * @param msgName
     * @param callback
     */
    private void addCallback(String msgName, StrHandlerCallback callback) {
        List<StrHandlerCallback> list = callbackListArr.get(msgName);
        if (list == null) {
            list = new ArrayList<>();
            callbackListArr.put(msgName, list);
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
    public void unregisterCallback(StrHandlerCallback callback) {
        if (callback != null) {
            // Removes the callback from every name's list; lists left empty remain in the map.
            for (List<StrHandlerCallback> cblist : callbackListArr.values()) {
                cblist.remove(callback);
            }
        }
    }

    /**
     * On the main thread callbacks run before this returns; otherwise the message is queued and
     * must not be reused by the caller.
     */
    public void handleMainMsg(Message msg) {
        if (isMainThread()) {
            mHandler.handleMessage(msg);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    private Message createMsg(String what, int arg1, int arg2, Object object) {
        Message msg = new Message();
        // The name, not what, identifies the message here.
        msg.what = 0;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (object != null) {
            msg.obj = object;
        }
        // For example, handleMainMsg("login", 1) gives arg1=1, arg2=0, obj=null and a Bundle
        // holding "login" under msg_name.
        Bundle data = new Bundle();
        data.putString(MAIN_HANDLE_MSG_NAME, what);
        msg.setData(data);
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
    public void handleMainMsg(String what, int arg1, int arg2, Object object) {
        this.handleMainMsg(createMsg(what, arg1, arg2, object));
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param arg1
     * @param object
     */
    public void handleMainMsg(String what, int arg1, Object object) {
        this.handleMainMsg(what, arg1, 0, object);
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param object
     */
    public void handleMainMsg(String what, Object object) {
        this.handleMainMsg(what, 0, 0, object);
    }

    /**
     * 处理在主线程
     *
     * @param what
     * @param arg1
     */
    public void handleMainMsg(String what, int arg1) {
        this.handleMainMsg(what, arg1, 0, null);
    }

    /**
     * 处理在主线程
     *
     * @param what
     */
    public void handleMainMsg(String what) {
        this.handleMainMsg(what, 0, 0, null);
    }

    //判断是否在主线程中
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取回调方法
     *
     * @param msgName
     * @return
     */
    private List<StrHandlerCallback> getCallback(String msgName) {
        // A copy is returned, so callbacks can register or unregister during dispatch without
        // changing the list being iterated; after release() it is empty.
        List<StrHandlerCallback> list = new ArrayList<>();
        List<StrHandlerCallback> callbackList =
                callbackListArr == null ? null : callbackListArr.get(msgName);
        if (callbackList != null) {
            list.addAll(callbackList);
        }
        return list;
    }

    private static class MainHandler extends Handler {
        private WeakReference<MainStrHandle> mainHandle;

        private MainHandler(MainStrHandle handle) {
            super(Looper.getMainLooper());
            mainHandle = new WeakReference<>(handle);
        }

        @Override
        public void handleMessage(Message msg) {
            MainStrHandle handle = mainHandle.get();
            if (handle != null) {
                Bundle data = msg.getData();
                if (data != null) {
                    // Android's getData() supplies an empty Bundle when none was set, so a message
                    // without a name yields null here and is skipped.
                    String msgName = data.getString(MAIN_HANDLE_MSG_NAME);
                    if (msgName != null && !msgName.isEmpty()) {
                        List<StrHandlerCallback> list = handle.getCallback(msgName);
                        for (StrHandlerCallback cb : list) {
                            if (cb != null) {
                                // Each callback receives the name as well as the message, since
                                // one callback may be registered under several names.
                                cb.onMessage(msgName, msg);
                            }
                        }
                    }
                }
            }
        }
    }
}
