/*
 * Lets subclasses subscribe to sets of broadcast actions: each registerReceiver call builds one
 * receiver for all the given actions, forwards what it receives to onBroadReceive, and stores it
 * so that all of them are unregistered after super.onDestroy.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;

/**
 * ============================================
 * Tips: 基础Activity类
 * ============================================
 */
public abstract class BaseReceiverActivity extends AppCompatActivity {
    /**
     * Created on the first registration; stays null if nothing was registered.
     */
    private LinkedList<BaseBroadReceiver> receiverList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiverAll();
    }

    /**
     * 广播接收器
     */
    private class BaseBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers registered on a context run on the main thread by default, so
            // onBroadReceive may touch views directly.
            onBroadReceive(intent);
        }
    }

    /**
     * 接收到广播
     *
     * @param intent
     */
    @CallSuper
    protected void onBroadReceive(Intent intent) {

    }

    /**
     * 注册广播接收者
     *
     * @param actions 注册的广播列表
     */
    protected void registerReceiver(String... actions) {
        // A null or empty action list registers nothing.
        if (actions == null || actions.length <= 0) {
            return;
        }
        if (receiverList == null) {
            receiverList = new LinkedList<>();
        }
        IntentFilter filter = new IntentFilter();
        for (String str : actions) {
            filter.addAction(str);
        }
        // Each call adds a separate receiver, so an action registered in two calls reaches
        // onBroadReceive once per matching receiver.
        BaseBroadReceiver broadReceiver = new BaseBroadReceiver();
        this.registerReceiver(broadReceiver, filter);
        receiverList.add(broadReceiver);
    }

    /**
     * 反注册所有的广播接收者
     */
    private void unregisterReceiverAll() {
        if (receiverList != null) {
            while (receiverList.size() > 0) {
                try {
                    // Always removes the head; an exception from one receiver is logged and the
                    // loop continues with the rest.
                    this.unregisterReceiver(receiverList.remove(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
