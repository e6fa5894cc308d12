/*
 * Persists lock timing values as rows of the lock_data table through xUtils column mapping, one
 * field per column. Apart from plain accessors, the only logic is toString, which prints each tick
 * both raw and as a date.
 */
package com.jaltanex.aframework.lock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "lock_data")
public class LockParam implements Serializable {
    /**
     * Row key for xUtils. The table uses the name attributes given in these annotations, not the
     * field names, so renaming a field does not change the schema.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "expired_tick")
    private long expiredTick;
    @Column(name = "s_base_tick")
    private long serverBaseTick;

    @Column(name = "l_base_tick")
    private long localBaseTick;

    @Column(name = "last_run_tick")
    private long lastRunTick;

    @Column(name = "data_valid")
    private boolean dataValid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getExpiredTick() {
        return expiredTick;
    }

    public void setExpiredTick(long expiredTick) {
        this.expiredTick = expiredTick;
    }

    public long getServerBaseTick() {
        return serverBaseTick;
    }

    public void setServerBaseTick(long serverBaseTick) {
        this.serverBaseTick = serverBaseTick;
    }

    public long getLocalBaseTick() {
        return localBaseTick;
    }

    public void setLocalBaseTick(long localBaseTick) {
        this.localBaseTick = localBaseTick;
    }

    public long getLastRunTick() {
        return lastRunTick;
    }

    public void setLastRunTick(long lastRunTick) {
        this.lastRunTick = lastRunTick;
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }


    @Override
    public String toString() {
        // SimpleDateFormat.format treats each long as milliseconds since the epoch and renders it
        // in the device's default time zone, so the same row prints different dates on devices in
        // different zones. A formatter created per call is never shared between threads, which
        // SimpleDateFormat does not support.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return "LockParam{" +
                "id=" + id +
                ", expiredTick=" + expiredTick + " " + sdf.format(expiredTick) +
                ", serverBaseTick=" + serverBaseTick + " " + sdf.format(serverBaseTick) +
                ", localBaseTick=" + localBaseTick + " " + sdf.format(localBaseTick) +
                ", lastRunTick=" + lastRunTick + " " + sdf.format(lastRunTick) +
                ", dataValid=" + dataValid +
                '}';
    }
}
