/*
 * Keeps a 30-minute window for super authorization, measured on the monotonic elapsed-realtime
 * clock. The tick starts at minus the window, so superAuthValid is false until updateSuperAuth is
 * called. For example, an update at 10,000 ms stays valid while elapsed time is below 1,810,000
 * ms.
 */
package com.jaltanex.aframework.auth;

import android.os.SystemClock;

public class SuperAuthMgr {
    public static final String SUPER_AUTH_COMPLETE = "com.jaltanex.super_auth_complete";
    public static final String NOTIFY_TEST_SN = "com.jaltanex.super_auth_test_sn";
    private static final int SUPER_AUTH_EXPIRED_TICK = 1000 * 60 * 30;// 30分钟
    private static SuperAuthMgr instance;
    private long superAuthTick = -SUPER_AUTH_EXPIRED_TICK;

    private SuperAuthMgr() {
    }

    public static SuperAuthMgr get() {
        if (instance == null) {
            instance = new SuperAuthMgr();
        }
        return instance;
    }

    void updateSuperAuth() {
        superAuthTick = SystemClock.elapsedRealtime();
    }

    boolean superAuthValid() {
        return SystemClock.elapsedRealtime() - superAuthTick < SUPER_AUTH_EXPIRED_TICK;
    }
}
