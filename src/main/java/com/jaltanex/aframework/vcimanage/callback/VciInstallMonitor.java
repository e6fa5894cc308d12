/*
 * Singleton that forwards VCI firmware install progress and completion to every VciInstallListener
 * returned by copyListenerList, in the order that list gives, with the arguments unchanged.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.vcimanage.VciInfo;
import com.welrorel.f7s.service.MultiListener;

public class VciInstallMonitor extends MultiListener<VciInstallListener> implements VciInstallListener{

    private VciInstallMonitor( ) { }

    private static  VciInstallMonitor instance;

    /**
     * Created on the first get() call; later calls reuse it.
     */
    public static  VciInstallMonitor get() {
        if (instance == null) {
            instance = new  VciInstallMonitor();
        }
        return instance;
    }

    @Override
    protected Class<VciInstallListener> getListenerType() {
        return VciInstallListener.class;
    }

    @Override
    public void onVciFwInstallProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total) {
        for (VciInstallListener listener : copyListenerList()) {
            listener.onVciFwInstallProgress(vciInfo,targetVer,isRestore,current,total);
        }
    }

    @Override
    public void onVciFwInstallEnd(int error, VciInfo vciInfo, String targetVer, boolean isRestore) {
        for (VciInstallListener listener : copyListenerList()) {
            listener.onVciFwInstallEnd(error,vciInfo,targetVer,isRestore);
        }
    }
}
