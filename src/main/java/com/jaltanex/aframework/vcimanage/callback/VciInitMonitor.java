/*
 * Singleton that fans VCI initialization events out to every VciInitListener returned by
 * copyListenerList. These events are progress counts, the end result with its error code and
 * VciInfo, and firmware version answers per channel.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.upgrade.VersionData;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.welrorel.f7s.service.MultiListener;

public class VciInitMonitor extends MultiListener<VciInitListener> implements VciInitListener {

    private VciInitMonitor( ) { }

    private static  VciInitMonitor instance;

    /**
     * Lazily created on the first get() call and shared afterwards.
     */
    public static  VciInitMonitor get() {
        if (instance == null) {
            instance = new  VciInitMonitor();
        }
        return instance;
    }

    @Override
    protected Class<VciInitListener> getListenerType() {
        return VciInitListener.class;
    }

    @Override
    public void onVciInitProgress( long current, long total) {
        for (VciInitListener listener : copyListenerList()) {
            listener.onVciInitProgress(current, total);
        }
    }

    @Override
    public void onVciInitEnd(int error, VciInfo vciInfo) {
        for (VciInitListener listener : copyListenerList()) {
            listener.onVciInitEnd(error, vciInfo);
        }
    }

    @Override
    public void onFwVersionQueryResult(int channelId, VersionData versionData) {
        for (VciInitListener listener : copyListenerList()) {
            listener.onFwVersionQueryResult(channelId, versionData);
        }
    }
}
