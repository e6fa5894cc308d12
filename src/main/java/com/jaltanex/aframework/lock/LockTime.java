/*
 * Holds two millisecond timestamps, a lock time and a server time, with accessors and a toString
 * that prints each both raw and as a local date.
 */
package com.jaltanex.aframework.lock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LockTime implements Serializable {
    private long willLockTime;
    private long serverTime;

    public long getWillLockTime() {
        return willLockTime;
    }

    public void setWillLockTime(long willLockTime) {
        this.willLockTime = willLockTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public String toString() {
        // Each value is formatted by its own new SimpleDateFormat in the default locale and time
        // zone, treating the long as epoch milliseconds.
        return "LockTime{" +
                "willLockTime=" + willLockTime + " " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(willLockTime) +
                ", serverTime=" + serverTime + " " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(serverTime) +
                '}';
    }
}
