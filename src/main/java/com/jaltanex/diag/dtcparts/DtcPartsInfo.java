/*
 * Holds one trouble-code record (VIN, fault code, fittingName, fault description, check time and
 * deviceSn) that xUtils maps to the DtcPartsInfo table and fastjson serializes for upload. Setters
 * return this, so a record can be built in one chained expression before it is passed to
 * DtcPartsInfoPostMgr.addInfo.
 */
package com.jaltanex.diag.dtcparts;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DtcPartsInfo")
public class DtcPartsInfo implements Serializable {
    static final String ID = "id";
    static final String CHECK_TIME = "checkTime";

    /**
     * This field is left out of JSON, so uploaded batches carry no local row key. isId makes it
     * the xUtils primary key, which the poster also uses to order its batches.
     */
    @JSONField(serialize = false)
    @Column(name = ID, isId = true)
    private long id;
    @Column(name = "vin")
    private String vin;
    @Column(name = "faultCode")
    private String faultCode;
    @Column(name = "fittingName")
    private String fittingName;
    @Column(name = "faultDesc")
    private String faultDesc;
    @Column(name = "checkTime")
    private String checkTime;
    @Column(name = "deviceSn")
    private String deviceSn;

    public long getId() {
        return id;
    }

    public DtcPartsInfo setId(long id) {
        this.id = id;
        return this;
    }

    public String getVin() {
        return vin;
    }

    public DtcPartsInfo setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public DtcPartsInfo setFaultCode(String faultCode) {
        this.faultCode = faultCode;
        return this;
    }

    public String getFittingName() {
        return fittingName;
    }

    public DtcPartsInfo setFittingName(String fittingName) {
        this.fittingName = fittingName;
        return this;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public DtcPartsInfo setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
        return this;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public DtcPartsInfo setCheckTime(String checkTime) {
        this.checkTime = checkTime;
        return this;
    }

    public DtcPartsInfo updateCheckTime() {
        return setCheckTime(dateStr());
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public DtcPartsInfo setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        return this;
    }

    public static String dateStr() {
        return dateStr(new Date());
    }
    public static String dateStr(long timeStamp) {
        return dateStr(new Date(timeStamp));
    }

    /**
     * A new SimpleDateFormat is built on each call because instances are not thread-safe, and this
     * method is reached from the poster thread as well as from callers. The zero-padded pattern
     * puts the largest unit first, so two stamps compare as strings in time order, which
     * deleteExpired relies on. It uses the default locale and time zone.
     */
    private static String dateStr(Date date) {
        //将时间转换为字符串
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    @Override
    public String toString() {
        return "\n    DtcPartsInfo{" +
                "\n        vin=\"" + vin + "\"" +
                "\n        faultCode=\"" + faultCode + "\"" +
                "\n        fittingName=\"" + fittingName + "\"" +
                "\n        faultDesc=\"" + faultDesc + "\"" +
                "\n        checkTime=\"" + checkTime + "\"" +
                "\n        deviceSn=\"" + deviceSn + "\"" +
                "\n    }DtcPartsInfo\n";
    }
}
