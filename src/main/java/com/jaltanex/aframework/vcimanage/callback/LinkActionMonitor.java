/*
 * Singleton that relays link actions and connection state to every LinkActionListener returned by
 * copyListenerList. It passes each call's arguments through unchanged, in the order that list
 * gives.
 */
package com.jaltanex.aframework.vcimanage.callback;

import android.content.Intent;

import com.welrorel.f7s.service.MultiListener;

public class LinkActionMonitor extends MultiListener<LinkActionListener> implements LinkActionListener {

    private static LinkActionMonitor instance;

    private LinkActionMonitor() { }

    /**
     * Created on the first get() call and reused afterwards.
     */
    public static LinkActionMonitor get() {
        if (instance == null) {
            instance = new LinkActionMonitor();
        }
        return instance;
    }

    @Override
    protected Class<LinkActionListener> getListenerType() {
        return LinkActionListener.class;
    }

    @Override
    public void onLinkAction(Intent linkServiceIntent) {
        for (LinkActionListener listener : copyListenerList()) {
            listener.onLinkAction(linkServiceIntent);
        }
    }

    @Override
    public void onLinkConnectState(int linkMode, boolean preConnect, boolean isConnected, String listenerTag) {
        for (LinkActionListener listener : copyListenerList()) {
            listener.onLinkConnectState(linkMode, preConnect, isConnected, listenerTag);
        }
    }
}
