/*
 * Holds shared wait state for the PDU install: a countdown of USB link accepts and an atomic wait
 * mode that install polls until it is cleared. usbLinkAccept decrements first and accepts once the
 * count reaches zero; e.g. count 2 gives false, then true. Release only clears a matching mode.
 */
package com.jaltanex.aframework.vcimanage.install;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

class InstallerHolder {

    private int usbWaitCount = 0;

    private final AtomicInteger pduInstallWaitMode = new AtomicInteger(0);

    boolean usbLinkAccept() {
        Log.d("LinkManager", "usbWaitCount = " + usbWaitCount);
        --usbWaitCount;
        return usbWaitCount <= 0;
    }

    void setUsbWaitCount(int usbWaitCount) {
        this.usbWaitCount = usbWaitCount;
    }

    void setPduInstallWait(int mode) {
        if (mode > 0) {
            pduInstallWaitMode.set(mode);
        }
    }

    void releasePduInstallWait(int mode) {
        if (pduInstallWaitMode.get() == mode) {
            pduInstallWaitMode.set(0);
        }
    }

    boolean isPduInstallWait() {
        return pduInstallWaitMode.get() != 0;
    }
}
