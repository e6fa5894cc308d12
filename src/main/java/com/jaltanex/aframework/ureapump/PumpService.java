/*
 * Reports VCI and pump state to client processes through a binder: onBind hands every client the
 * same stub. Each stub method reads shared state from VciOperator, the LinkManager link,
 * FcarApplication.carMenu or GlobalVer, and maps it to a small int, boolean or string. The calls
 * need no particular order. activeMachine asks VciOperator to activate the VCI, and updatePumpApk
 * copies a supplied APK to the pump path and installs it through the plugin manager.
 */
package com.jaltanex.aframework.ureapump;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;

public class PumpService extends Service {

    /**
     * One stub instance is created with the service and returned to every binding client. Calls
     * from other processes run on binder threads, so these methods read the shared VCI and link
     * state from those threads.
     */
    private PumpInterface.Stub stub = new PumpInterface.Stub() {
        @Override
        public int updatePumpMachine(String path) throws RemoteException {
            return -1;
        }

        @Override
        public int activeMachine() throws RemoteException {
            // Maps the activation outcome to 0 when activeVci succeeds and 1 when it fails.
            boolean active = VciOperator.activeVci();
            return active ? 0 : 1;
        }

        @Override
        public String getHardVer() throws RemoteException {
            return VciOperator.getVciVersion();
        }

        @Override
        public boolean isPump() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            // Enum identity comparison, so a null VciInfo simply yields false, as does any VCI
            // type other than these two.
            return vciInfo == VciInfo.PumpVci || vciInfo == VciInfo.UreaVci;
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return LinkManager.get().getLink().isConnected();
        }

        @Override
        public boolean isActived() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            // The null check covers the case where no VCI info has been read yet, which then
            // counts as not active.
            return vciInfo != null && vciInfo.isInWorkMode();
        }

        @Override
        public boolean isSupportPump() throws RemoteException {
            return FcarApplication.carMenu.isSupportPump();
        }

        @Override
        public int updatePumpApk(String path) throws RemoteException {
            int res = 0;
            // Deletes the old file at the pump path before copying, so the installer below reads
            // the newly copied APK at that fixed path.
            FileTools.delete(GlobalVer.getPumpPath());
            FileTools.syncCopyFile(new File(path), new File(GlobalVer.getPumpPath()), null);
            try {
                // 2: replace an existing installation
                int result = PluginManager.getInstance().installPackage(GlobalVer.getPumpPath(), 2);
                DebugLog.e("PumpService","result "+result);
                // Any installer result other than 1 is reported as failure code 1, and so is an
                // exception thrown by the install. The method returns 0 only on result 1.
                if (result != 1){
                    res = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = 1;
            }
            return res;
        }

        @Override
        public String getConfigId() throws RemoteException {
            DebugLog.e("getConfigId","id = "+FcarApplication.carMenu.getMenuId());
            return FcarApplication.carMenu.getMenuId();
        }

        @Override
        public boolean isMainActivityRunning() throws RemoteException {
            return true;
        }

        @Override
        public int getLinkMode() throws RemoteException {
            int mode = 0;
            // Returns 0 whenever the link is down. When connected, MODE_BLUE gives 1, MODE_USB
            // gives 2, and any other mode stays 0.
            if (LinkManager.get().getLink().isConnected()) {
                if (LinkManager.get().getLink().getLinkMode() == LinkManager.MODE_BLUE) {
                    mode = 1;
                } else if (LinkManager.get().getLink().getLinkMode() == LinkManager.MODE_USB) {
                    mode = 2;
                }
            }
            return mode;
        }

        @Override
        public String getsn() throws RemoteException {
            return GlobalVer.getSerialNumber();
        }

        @Override
        public int getPumpType() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            // Codes: 1 for PumpVci, 2 for UreaVci, 3 for a UreaVci with a qualifying serial
            // number, and 0 for anything else, including null.
            if (vciInfo == VciInfo.PumpVci) {
                return 1;
            } else if (vciInfo == VciInfo.UreaVci) {
                //尿素泵
                if (vciInfo.getVciSN() != null && vciInfo.getVciSN().length() == 16) {
                    // Only a 16-character serial is examined. substring(10, 12) takes the 11th and
                    // 12th characters; if they are "B2" the type is 3, otherwise the urea VCI
                    // falls through to 2.
                    String subSNStr = vciInfo.getVciSN().substring(10, 12);
                    if (subSNStr.equals("B2")) {
                        return 3;
                    }
                }
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public String getVciSn() throws RemoteException {
            // Starts as an empty string, so a client gets "" rather than null when no VCI info is
            // available.
            String vciSn = "";
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null) {
                vciSn = vciInfo.getVciSN();
            }
            return vciSn;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
