/*
 * Declares a callback interface that receives action intents from the link and connection-state
 * changes with a listener tag.
 */
package com.jaltanex.aframework.vcimanage.callback;

import android.content.Intent;

/**
 * 监听诊断流程的相关动作
 */
public interface LinkActionListener {

    void onLinkAction(Intent linkServiceIntent);         //收到链路传过来的action

    void onLinkConnectState(int linkMode, boolean preConnect, boolean isConnected, String listenerTag);

}
