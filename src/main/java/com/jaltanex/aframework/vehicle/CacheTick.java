package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Time a cache database was last filled, with the app version code that filled it. The getCacheTick
 * methods of the databases count a tick as valid only while the app version is unchanged.
 */
@Table(name = "cache_tick")
public class CacheTick {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "tick")
    private long tick;
    /**
     * Added with a later schema version; CarMenuDb.onUpgrade adds the column to older files.
     */
    @Column(name = "app_ver_code")
    private int appVerCode;

    public int getId() {return this.id;}
    public CacheTick setId(int value) {this.id = value;return this;}

    public long getTick() {return this.tick;}
    public CacheTick setTick(long value) {this.tick = value;return this;}

    public int getAppVerCode() {return this.appVerCode;}
    public CacheTick setAppVerCode(int value) {this.appVerCode = value;return this;}

    @Override
    public String toString() {
        return "\n" +
                "    CacheTick{\n" +
                	"        id=" + id + "\n" +
                	"        tick=" + tick + "\n" +
                	"        appVerCode=" + appVerCode + "\n" +
                "    }CacheTick\n";
    }
}
