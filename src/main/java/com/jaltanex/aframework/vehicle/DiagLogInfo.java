/*
 * One row of the diag_log table, recording one saved diagnostic log copy and mapped by xUtils
 * column annotations. Setters return this so DiagLogDb can build a row in one chained expression.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "diag_log")
public class DiagLogInfo implements Serializable {
    /**
     * Primary key; DiagLogDb collects these values to delete rows beyond its cap.
     */
    @Column(isId = true, name = "id")
    private int id;

    @Column(name = "car_id")
    private String carId;

    @Column(name = "car_name")
    private String carName;

    @Column(name = "type")
    private String type;

    @Column(name = "ver")
    private String ver;

    /**
     * Epoch milliseconds at save time. DiagLogDb orders by this column to decide which rows to
     * drop.
     */
    @Column(name = "time")
    private long time;

    /**
     * Absolute path of the copied log file. That file is deleted when its row is trimmed.
     */
    @Column(name = "log")
    private String log;

    public int getId() {
        return id;
    }

    public DiagLogInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getCarId() {
        return carId;
    }

    public DiagLogInfo setCarId(String carId) {
        this.carId = carId;
        return this;
    }

    public String getCarName() {
        return carName;
    }

    public DiagLogInfo setCarName(String carName) {
        this.carName = carName;
        return this;
    }

    public String getType() {
        return type;
    }

    public DiagLogInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getVer() {
        return ver;
    }

    public DiagLogInfo setVer(String ver) {
        this.ver = ver;
        return this;
    }

    public long getTime() {
        return time;
    }

    public DiagLogInfo setTime(long time) {
        this.time = time;
        return this;
    }

    public String getLog() {
        return log;
    }

    public DiagLogInfo setLog(String log) {
        this.log = log;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    DiagLogInfo{\n" +
                "        id=" + id + "\n" +
                "        carId=\"" + carId + "\"\n" +
                "        carName=\"" + carName + "\"\n" +
                "        type=\"" + type + "\"\n" +
                "        ver=\"" + ver + "\"\n" +
                "        time=" + time + "\n" +
                "        log=\"" + log + "\"\n" +
                "    }DiagLogInfo\n";
    }
}
