/*
 * Mutable, serializable record of one device entry with its vehicle, location and diagnosis
 * details, built through setters that each return this for chaining. Like KabaNetDevice, it takes
 * its identity from deviceCoding alone, and equals and hashCode ignore every other field. Lists of
 * these arrive inside NetDeviceListData, and this equality lets List.contains or indexOf find an
 * entry by its coding. Unlike KabaNetDevice, it does not implement NetVci.
 */
package com.jaltanex.aframework.user;

import android.text.TextUtils;

import java.io.Serializable;

public class NetDevice implements Serializable{
    private String address;
    private String applyPhone;
    private String applyTime;
    private String carBrand;
    private String carKind;
    /**
     * carKindId is a String here, while KabaNetDevice holds it as an int, so copying between the
     * two needs an explicit conversion that can fail on non-numeric text.
     */
    private String carKindId;
    private String deviceCoding;
    private String diagnosisEnd;
    /**
     * Ids in this class are long, so values past the int range fit, unlike the int reportId in
     * KabaNetDevice.
     */
    private long diagnosisId;
    private String diagnosisResult;
    private String diagnosisStart;
    private String icid;
    /**
     * id is a separate number from deviceCoding and takes no part in equality, so two entries with
     * different ids but the same coding are equal.
     */
    private long id;
    /**
     * An unset location reads back as 0.0 for both coordinates.
     */
    private double lat;
    private double lng;
    private String optor;
    private String padSn;
    private String plateNo;
    private String remark;
    private long reportId;
    private int status;
    private int sysId;
    private String vin;

    public String getAddress() {
        return address;
    }

    public NetDevice setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public NetDevice setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
        return this;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public NetDevice setApplyTime(String applyTime) {
        this.applyTime = applyTime;
        return this;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public NetDevice setCarBrand(String carBrand) {
        this.carBrand = carBrand;
        return this;
    }

    public String getCarKind() {
        return carKind;
    }

    public NetDevice setCarKind(String carKind) {
        this.carKind = carKind;
        return this;
    }

    public String getCarKindId() {
        return carKindId;
    }

    public NetDevice setCarKindId(String carKindId) {
        this.carKindId = carKindId;
        return this;
    }

    public String getDeviceCoding() {
        return deviceCoding;
    }

    /**
     * Change the coding before storing the object in a hashed collection, because a later change
     * moves its hash and lookups for it fail.
     */
    public NetDevice setDeviceCoding(String deviceCoding) {
        this.deviceCoding = deviceCoding;
        return this;
    }

    public String getDiagnosisEnd() {
        return diagnosisEnd;
    }

    public NetDevice setDiagnosisEnd(String diagnosisEnd) {
        this.diagnosisEnd = diagnosisEnd;
        return this;
    }

    public long getDiagnosisId() {
        return diagnosisId;
    }

    public NetDevice setDiagnosisId(long diagnosisId) {
        this.diagnosisId = diagnosisId;
        return this;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public NetDevice setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
        return this;
    }

    public String getDiagnosisStart() {
        return diagnosisStart;
    }

    public NetDevice setDiagnosisStart(String diagnosisStart) {
        this.diagnosisStart = diagnosisStart;
        return this;
    }

    public String getIcid() {
        return icid;
    }

    public NetDevice setIcid(String icid) {
        this.icid = icid;
        return this;
    }

    public long getId() {
        return id;
    }

    public NetDevice setId(long id) {
        this.id = id;
        return this;
    }

    public double getLat() {
        return lat;
    }

    public NetDevice setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLng() {
        return lng;
    }

    public NetDevice setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public String getOptor() {
        return optor;
    }

    public NetDevice setOptor(String optor) {
        this.optor = optor;
        return this;
    }

    public String getPadSn() {
        return padSn;
    }

    public NetDevice setPadSn(String padSn) {
        this.padSn = padSn;
        return this;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public NetDevice setPlateNo(String plateNo) {
        this.plateNo = plateNo;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public NetDevice setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public long getReportId() {
        return reportId;
    }

    public NetDevice setReportId(long reportId) {
        this.reportId = reportId;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public NetDevice setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getSysId() {
        return sysId;
    }

    public NetDevice setSysId(int sysId) {
        this.sysId = sysId;
        return this;
    }

    public String getVin() {
        return vin;
    }

    public NetDevice setVin(String vin) {
        this.vin = vin;
        return this;
    }

    /**
     * Compares deviceCoding only, with a getClass check so subclasses never match.
     * TextUtils.equals counts two nulls as equal, so every NetDevice without a coding equals every
     * other one. In a list of three such rows, indexOf returns 0 for each of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetDevice that = (NetDevice) o;
        return TextUtils.equals(deviceCoding, that.getDeviceCoding());
    }

    /**
     * Returns 0 for a null coding, which matches equals treating all null codings as one value.
     */
    @Override
    public int hashCode() {
        return deviceCoding == null ? 0 : deviceCoding.hashCode();
    }


    /**
     * Dumps one field per line, quoting String values, including carKindId, and leaving numbers
     * bare. A null String shows as "null" in quotes. The leading newline makes each device start
     * on a fresh line when NetDeviceListData prints a List of them.
     */
    @Override
    public String toString() {
        return "\n" +
                "    NetDevice{" + "\n" +
                "        address=" + "\"" + address + "\"" + "\n" +
                "        applyPhone=" + "\"" + applyPhone + "\"" + "\n" +
                "        applyTime=" + "\"" + applyTime + "\"" + "\n" +
                "        carBrand=" + "\"" + carBrand + "\"" + "\n" +
                "        carKind=" + "\"" + carKind + "\"" + "\n" +
                "        carKindId=" + "\"" + carKindId + "\"" + "\n" +
                "        deviceCoding=" + "\"" + deviceCoding + "\"" + "\n" +
                "        diagnosisEnd=" + "\"" + diagnosisEnd + "\"" + "\n" +
                "        diagnosisId=" + diagnosisId + "\n" +
                "        diagnosisResult=" + "\"" + diagnosisResult + "\"" + "\n" +
                "        diagnosisStart=" + "\"" + diagnosisStart + "\"" + "\n" +
                "        icid=" + "\"" + icid + "\"" + "\n" +
                "        id=" + id + "\n" +
                "        lat=" + lat + "\n" +
                "        lng=" + lng + "\n" +
                "        optor=" + "\"" + optor + "\"" + "\n" +
                "        padSn=" + "\"" + padSn + "\"" + "\n" +
                "        plateNo=" + "\"" + plateNo + "\"" + "\n" +
                "        remark=" + "\"" + remark + "\"" + "\n" +
                "        reportId=" + reportId + "\n" +
                "        status=" + status + "\n" +
                "        sysId=" + sysId + "\n" +
                "        vin=" + "\"" + vin + "\"" + "\n" +
                "    }NetDevice" + "\n";
    }
}
