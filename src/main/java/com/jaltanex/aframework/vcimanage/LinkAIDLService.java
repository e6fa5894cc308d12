/*
 * Bound Android service that hands clients a binder exposing the active VCI link. The data calls
 * (recv, recvFrame, send, the buffer clears and close) look up the current VciInfo and touch
 * LinkManager's link only while it reports work mode; otherwise they return 0 or do nothing. Each
 * ByTag variant first asks VciLockManager whether the tag holds the lock and then calls the
 * untagged method, so both checks apply. Callback registration, acquire and release go to
 * VciLockManager, Bluetooth calls go to LinkBluetooth, and vciAcquire refuses while the VCI
 * reports itself busy.
 */
package com.jaltanex.aframework.vcimanage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.jaltanex.aframework.common.AppUtils;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;

public class LinkAIDLService extends Service {
    /**
     * Public and static, so any code can change it without a service instance. getVciState reports
     * it unless a diag struct exists, and vciAcquire goes on only when the reported value is 0.
     */
    public static int vciState = 0;

    /**
     * A single binder per service; onBind returns it for every bind, so all clients share it.
     */
    private AidlLink.Stub aidlLink = new AidlLink.Stub(){
        @Override
        public int recv(byte[] buf) throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            // A null VciInfo or one outside work mode yields 0 without touching the link.
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                return LinkManager.get().getLink().recv(buf);
            } else {
                return 0;
            }
        }

        @Override
        public int recvFrame(byte[] rev, int maxLen, int timeout) throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                return LinkManager.get().getLink().recvFrame(rev,maxLen,timeout);
            } else {
                return 0;
            }
        }

        @Override
        public void send(byte[] data) throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                LinkManager.get().getLink().send(data);
            }
        }

        // Unlike the data calls, this and getLinkMode skip the work-mode check and query the link
        // directly.
        @Override
        public boolean isConnected() throws RemoteException {
            return LinkManager.get().getLink().isConnected();
        }

        @Override
        public void cleanInput() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                LinkManager.get().getLink().cleanInput();
            }
        }

        @Override
        public void cleanOutput() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                LinkManager.get().getLink().cleanOutput();
            }
        }

        @Override
        public void close() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if (vciInfo != null && vciInfo.isInWorkMode()) {
                LinkManager.get().getLink().close();
            }
        }

        @Override
        public int getLinkMode() throws RemoteException {
            return LinkManager.get().getLink().getLinkMode();
        }

        @Override
        public int getLinkStyle() throws RemoteException {
            // Read from a static on VciInfo, so it answers even when getVciInfo returns null.
            return VciInfo.getVciStyle();
        }

        @Override
        public String getVciVer() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            // Each VciInfo getter here returns an empty string rather than null when no VciInfo
            // exists.
            if(vciInfo == null)return "";
            return vciInfo.getVciVersion();
        }

        @Override
        public String getVciName() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if(vciInfo == null)return "";
            // The reported name is the output of VciInfo's toString.
            return vciInfo.toString();
        }

        @Override
        public String getVciType() throws RemoteException {
            VciInfo vciInfo = VciOperator.getVciInfo();
            if(vciInfo == null)return "";
            return vciInfo.getVciType();
        }

        @Override
        public int getVciState() throws RemoteException {
            // A present diag struct forces 1, overriding whatever vciState holds.
            return FcarApplication.getInstence().hasDiagStruct() ? 1 : vciState;
        }

        @Override
        public boolean connectBtDevice(String btDevice) throws RemoteException {
            return LinkBluetooth.getInstance().connect(btDevice);
        }

        @Override
        public String getDefaultBtDevice() throws RemoteException {
            return LinkBluetooth.getInstance().getDefaultBtDeviceInfo();
        }

        @Override
        public boolean usbAttached() throws RemoteException {
            return LinkManager.get().getAttachedUsbDevice() != null;
        }

        @Override
        public boolean closeBtLink() throws RemoteException {
            LinkBluetooth.getInstance().close();
            return true;
        }

        @Override
        public boolean switchMode(int mode) throws RemoteException {
            // switchMode is forwarded only when the mode differs; the result is true in both
            // cases.
            if(LinkManager.get().getLink().getLinkMode() != mode){
                LinkManager.get().switchMode(mode);
            }
            return true;
        }

        @Override
        public String getVciShowName() throws RemoteException {
            return FcarApplication.getInstence().getVciShowName();
        }

        @Override
        public float getObdVoltage() throws RemoteException {
            // No work-mode or lock check; getObdVoltageByTag adds the lock check in front of this.
            return VciOperator.getOBDVoltage();
        }

        @Override
        public void registerCB(String packageName, IVciLinkCallback cb) throws RemoteException {
            VciLockManager.get().registerCB(packageName,cb);
        }

        @Override
        public void unregisterCB(String packageName) throws RemoteException {
            VciLockManager.get().unregisterCB(packageName);
        }

        @Override
        public boolean vciAcquire(String packageName) throws RemoteException {
            // Acquire is refused before VciLockManager is consulted when the reported state is
            // non-zero or AppUtils.isTMPSHoldVci is true. Example: with a diag struct present,
            // getVciState returns 1, so this returns false.
            if(getVciState()!=0 || AppUtils.isTMPSHoldVci(FcarApplication.getInstence())){
                return false;
            }
            return VciLockManager.get().vciAcquire(packageName);
        }

        @Override
        public boolean vciRelease(String packageName) throws RemoteException {
            return VciLockManager.get().vciRelease(packageName);
        }

        @Override
        public int recvByTag(String tag, byte[] buf) throws RemoteException {
            // The tag check runs first, then recv repeats the work-mode check, so 0 comes back if
            // either one fails.
            if(VciLockManager.get().tagAcquired(tag)){
                return recv(buf);
            } else {
                return 0;
            }
        }

        @Override
        public int recvFrameByTag(String tag, byte[] rev, int maxLen, int timeout) throws RemoteException {
            if(VciLockManager.get().tagAcquired(tag)){
                return recvFrame(rev,maxLen,timeout);
            }else{
                return 0;
            }
        }

        @Override
        public void sendByTag(String tag, byte[] data) throws RemoteException {
            if(VciLockManager.get().tagAcquired(tag)){
                send(data);
            }
        }

        @Override
        public void cleanInputByTag(String tag) throws RemoteException {
            if(VciLockManager.get().tagAcquired(tag)){
                cleanInput();
            }
        }

        @Override
        public void cleanOutputByTag(String tag) throws RemoteException {
            if(VciLockManager.get().tagAcquired(tag)){
                cleanOutput();
            }
        }

        @Override
        public float getObdVoltageByTag(String tag) throws RemoteException {
            // Without the lock this returns 0.0f and does not read the voltage.
            if(VciLockManager.get().tagAcquired(tag)){
                return getObdVoltage();
            }else{
                return 0.0f;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return aidlLink;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.d("fcar","LinkAIDLService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("fcar","LinkAIDLService onDestroy");
    }
}
