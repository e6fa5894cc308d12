/*
 * Connects the shared LockMgr to an ILockUI: start stores the UI, registers a callback and starts
 * LockMgr, and destroy removes the callback and stops it. Each query result, success or failure,
 * runs checkExpired, which combines LockMgr's state with network status to show the locked screen,
 * ask for network, or do nothing. UI calls are skipped while no UI is set.
 */
package com.jaltanex.aframework.lock;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;

public class OverseaLockMgr {
    private static final String TAG = "OverseaLockProxy";

    private ILockUI lockUI;
    private LockCallback lockCallback = new LockCallback();
    private LockMgr lockMgr = LockMgr.getMgr();


    public static OverseaLockMgr get() {
        return OverseasLockMgrHolder.instance;
    }

    private OverseaLockMgr() {
    }

    public void start(ILockUI lockUI) {
        this.lockUI = lockUI;
        lockMgr.addListener(lockCallback);
        if (lockMgr.localTimeValid()) {
            lockMgr.updateRunTime();
        }
        lockMgr.start();
    }

    public void destroy() {
        lockMgr.removeListener(lockCallback);
        lockMgr.stop();
    }

    /**
     * checkLocalTime only reaches the log; the decision uses LockMgr state alone. Offline with
     * valid data, an untrusted local clock asks for network unless the lock is permanent, while a
     * trusted clock shows the lock screen once expired. Online, expiry with valid data is enough.
     * Invalid data never locks or prompts.
     */
    private void checkExpired(boolean checkLocalTime) {
        DebugLog.d(TAG, "DebugLog checkExpired:" + checkLocalTime);
        closeRequestNetWorkUi();
        //无网络
        if (!FcarCommon.networkStatuIsOK()) {
            if (lockMgr.dataValid()) {
                if (!lockMgr.localTimeValid()) {
                    if (!lockMgr.isPermanent()) {
                        showNetworkDialog();
                    }
                } else if (lockMgr.isExpired()) {
                    showLockedUi();
                }
            }
        } else {//有网络
            if (lockMgr.dataValid()) {
                if (lockMgr.isExpired()) {
                    showLockedUi();
                }
            }
        }
    }

    private void showLockedUi() {
        if (lockUI != null) {
            lockUI.showLockedUi();
        }
    }

    private void showRequestNetWorkUi() {
        if (lockUI != null) {
            lockUI.showRequestNetWorkUi();
        }
    }

    private void closeRequestNetWorkUi() {
        if (lockUI != null) {
            lockUI.closeRequestNetWorkUi();
        }
    }

    private void showNetworkDialog() {
        DebugLog.d("OverseasLockMgr", "DebugLog showNetworkDialog:" + FcarCommon.networkStatuIsOK());
        //若有网络立即请求重新验证，否则弹框提示
        if (FcarCommon.networkStatuIsOK()) {
            lockMgr.startQuery();
        } else {
            showRequestNetWorkUi();
        }
    }


    private class LockCallback implements LockListener {
        @Override
        public void onLocalTimeDiff(long diff) {
            DebugLog.d("LockCallback", "DebugLog onLocalTimeDiff:" + diff);
        }

        @Override
        public void onQuerySuccess() {
            DebugLog.d("LockCallback", "DebugLog onQuerySuccess:");
            checkExpired(false);
        }

        @Override
        public void onQueryFailed() {
            DebugLog.d("LockCallback", "DebugLog onQueryFailed:");
            checkExpired(true);
        }
    }

    /**
     * Created when get() first touches this holder; JVM class initialisation makes that single
     * creation thread-safe.
     */
    private static class OverseasLockMgrHolder {
        private static OverseaLockMgr instance = new OverseaLockMgr();
    }
}
