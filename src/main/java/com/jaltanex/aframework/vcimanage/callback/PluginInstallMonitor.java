/*
 * Singleton that forwards plugin firmware install progress and completion to every
 * PluginInstallListener returned by copyListenerList, with unchanged arguments, so an install
 * reports each step once here.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.welrorel.f7s.service.MultiListener;

public class PluginInstallMonitor extends MultiListener<PluginInstallListener> implements PluginInstallListener{

    private PluginInstallMonitor( ) { }

    private static  PluginInstallMonitor instance;

    /**
     * Created lazily on the first get() call and reused afterwards.
     */
    public static  PluginInstallMonitor get() {
        if (instance == null) {
            instance = new  PluginInstallMonitor();
        }
        return instance;
    }

    @Override
    protected Class<PluginInstallListener> getListenerType() {
        return PluginInstallListener.class;
    }

    @Override
    public void onPluginFwInstallProgress(PluginInfo pluginInfo, String targetVer, boolean isRestore, long current, long total) {
        // Every listener gets the same plugin, target version, restore flag and counts.
        for (PluginInstallListener listener : copyListenerList()) {
            listener.onPluginFwInstallProgress(pluginInfo,targetVer,isRestore,current,total);
        }
    }

    @Override
    public void onPluginFwInstallEnd(int error, PluginInfo pluginInfo, String targetVer, boolean isRestore) {
        for (PluginInstallListener listener : copyListenerList()) {
            listener.onPluginFwInstallEnd(error,pluginInfo,targetVer,isRestore);
        }
    }

}
