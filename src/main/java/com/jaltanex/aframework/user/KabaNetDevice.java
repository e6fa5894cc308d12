/*
 * Mutable record of one work order and its vehicle, device, provider and diagnosis details, filled
 * through setters that each return this so calls can be chained. It serves as a NetVci by mapping
 * getDId to deviceCoding, getOrderNo to orderBillNo and getPlateNo to plateNo. Identity rests on
 * deviceCoding alone: equals and hashCode ignore every other field, so two orders with the same
 * coding count as one in sets and maps. toString prints all fields as an indented block, one field
 * per line, for logs.
 */
package com.jaltanex.aframework.user;

import android.text.TextUtils;

/**
 * kaba 的工单
 */
public class KabaNetDevice implements NetVci {
    public static final String DUMMY_DEVICE = "861881051243435";
    /**
     * Every field starts unset, with object references as null and numbers as 0 or 0.0, so a
     * getter cannot tell a missing value from a real zero. Because NetVci extends Serializable,
     * this class is serializable, and every field here is a primitive or a String, which Java
     * serializes without further work.
     */
    private String acceptTime;
    private String address;
    private String applyPhone;
    private String applyTime;
    private String assignTime;
    private String assigner;
    private String carBrand;
    /**
     * Numeric ids such as this one are int, while diagnosisOrderId below is long, so values beyond
     * the int range cannot be held here.
     */
    private int carId;
    private String carImg;
    private String carKind;
    private int carKindId;
    private String carOwner;
    private int carOwnerId;
    private String carRegistMan;
    private String clientOkTime;
    private String completeTime;
    private String deviceCoding;
    private int deviceId;
    private String diagnosisEnd;
    /**
     * This is the only long field, so it can keep order ids above 2147483647 that an int field
     * would not hold.
     */
    private long diagnosisOrderId;
    private String diagnosisResult;
    private String diagnosisStart;
    private int distance;
    private String drivingLicenseImg;
    private String drivingLicenseImg2;
    private String engineModel;
    /**
     * Status codes are plain ints with no named constants here, and 0 is also what an order reads
     * whose status was never set.
     */
    private int fixStatus;
    private int kbyjUserId;
    /**
     * Coordinates are stored as double, and an unset position reads back as 0.0 and 0.0 rather
     * than as absent.
     */
    private double lat;
    private String licenseRegistTime;
    private double lng;
    private String nameplate;
    private String orderBillNo;
    private int orderReceType;
    private String otherNote;
    private String padSn;
    /**
     * This is a single String, not a list, so any splitting into several pictures is left to
     * whoever reads the value.
     */
    private String pics;
    private String plateNo;
    private int providerID;
    private String providerName;
    private String providerPhone;
    private int regionID;
    private String remark;
    private int reportId;
    private int serverType;
    private int status;
    private int totalAmt;
    private String vin;

    /**
     * Getters return the stored value without conversion, and time fields such as this one stay as
     * the String received, so parsing and time zones are left to the caller.
     */
    public String getAcceptTime() {
        return acceptTime;
    }

    /**
     * Setters assign the argument as given, with no null or format check, and return this so calls
     * chain; for example, new KabaNetDevice().setDeviceCoding("A1").setOrderBillNo("B2") builds
     * one object in a single expression.
     */
    public KabaNetDevice setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public KabaNetDevice setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public KabaNetDevice setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
        return this;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public KabaNetDevice setApplyTime(String applyTime) {
        this.applyTime = applyTime;
        return this;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public KabaNetDevice setAssignTime(String assignTime) {
        this.assignTime = assignTime;
        return this;
    }

    public String getAssigner() {
        return assigner;
    }

    public KabaNetDevice setAssigner(String assigner) {
        this.assigner = assigner;
        return this;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public KabaNetDevice setCarBrand(String carBrand) {
        this.carBrand = carBrand;
        return this;
    }

    public int getCarId() {
        return carId;
    }

    public KabaNetDevice setCarId(int carId) {
        this.carId = carId;
        return this;
    }

    public String getCarImg() {
        return carImg;
    }

    public KabaNetDevice setCarImg(String carImg) {
        this.carImg = carImg;
        return this;
    }

    public String getCarKind() {
        return carKind;
    }

    public KabaNetDevice setCarKind(String carKind) {
        this.carKind = carKind;
        return this;
    }

    public int getCarKindId() {
        return carKindId;
    }

    public KabaNetDevice setCarKindId(int carKindId) {
        this.carKindId = carKindId;
        return this;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public KabaNetDevice setCarOwner(String carOwner) {
        this.carOwner = carOwner;
        return this;
    }

    public int getCarOwnerId() {
        return carOwnerId;
    }

    public KabaNetDevice setCarOwnerId(int carOwnerId) {
        this.carOwnerId = carOwnerId;
        return this;
    }

    public String getCarRegistMan() {
        return carRegistMan;
    }

    public KabaNetDevice setCarRegistMan(String carRegistMan) {
        this.carRegistMan = carRegistMan;
        return this;
    }

    public String getClientOkTime() {
        return clientOkTime;
    }

    public KabaNetDevice setClientOkTime(String clientOkTime) {
        this.clientOkTime = clientOkTime;
        return this;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public KabaNetDevice setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
        return this;
    }

    public String getDeviceCoding() {
        return deviceCoding;
    }

    /**
     * Changing deviceCoding changes equals and hashCode, so set it before the object becomes a
     * HashSet element or HashMap key. Changing it afterwards leaves the entry in the bucket of the
     * old hash, where lookups miss it.
     */
    public KabaNetDevice setDeviceCoding(String deviceCoding) {
        this.deviceCoding = deviceCoding;
        return this;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public KabaNetDevice setDeviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDiagnosisEnd() {
        return diagnosisEnd;
    }

    public KabaNetDevice setDiagnosisEnd(String diagnosisEnd) {
        this.diagnosisEnd = diagnosisEnd;
        return this;
    }

    public long getDiagnosisOrderId() {
        return diagnosisOrderId;
    }

    public KabaNetDevice setDiagnosisOrderId(long diagnosisOrderId) {
        this.diagnosisOrderId = diagnosisOrderId;
        return this;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public KabaNetDevice setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
        return this;
    }

    public String getDiagnosisStart() {
        return diagnosisStart;
    }

    public KabaNetDevice setDiagnosisStart(String diagnosisStart) {
        this.diagnosisStart = diagnosisStart;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public KabaNetDevice setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public String getDrivingLicenseImg() {
        return drivingLicenseImg;
    }

    public KabaNetDevice setDrivingLicenseImg(String drivingLicenseImg) {
        this.drivingLicenseImg = drivingLicenseImg;
        return this;
    }

    public String getDrivingLicenseImg2() {
        return drivingLicenseImg2;
    }

    public KabaNetDevice setDrivingLicenseImg2(String drivingLicenseImg2) {
        this.drivingLicenseImg2 = drivingLicenseImg2;
        return this;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public KabaNetDevice setEngineModel(String engineModel) {
        this.engineModel = engineModel;
        return this;
    }

    public int getFixStatus() {
        return fixStatus;
    }

    public KabaNetDevice setFixStatus(int fixStatus) {
        this.fixStatus = fixStatus;
        return this;
    }

    public int getKbyjUserId() {
        return kbyjUserId;
    }

    public KabaNetDevice setKbyjUserId(int kbyjUserId) {
        this.kbyjUserId = kbyjUserId;
        return this;
    }

    public double getLat() {
        return lat;
    }

    public KabaNetDevice setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public String getLicenseRegistTime() {
        return licenseRegistTime;
    }

    public KabaNetDevice setLicenseRegistTime(String licenseRegistTime) {
        this.licenseRegistTime = licenseRegistTime;
        return this;
    }

    public double getLng() {
        return lng;
    }

    public KabaNetDevice setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public String getNameplate() {
        return nameplate;
    }

    public KabaNetDevice setNameplate(String nameplate) {
        this.nameplate = nameplate;
        return this;
    }

    public String getOrderBillNo() {
        return orderBillNo;
    }

    /**
     * orderBillNo is also what getOrderNo returns through the NetVci interface.
     */
    public KabaNetDevice setOrderBillNo(String orderBillNo) {
        this.orderBillNo = orderBillNo;
        return this;
    }

    public int getOrderReceType() {
        return orderReceType;
    }

    public KabaNetDevice setOrderReceType(int orderReceType) {
        this.orderReceType = orderReceType;
        return this;
    }

    public String getOtherNote() {
        return otherNote;
    }

    public KabaNetDevice setOtherNote(String otherNote) {
        this.otherNote = otherNote;
        return this;
    }

    public String getPadSn() {
        return padSn;
    }

    public KabaNetDevice setPadSn(String padSn) {
        this.padSn = padSn;
        return this;
    }

    public String getPics() {
        return pics;
    }

    public KabaNetDevice setPics(String pics) {
        this.pics = pics;
        return this;
    }


    /**
     * 当前对象属于 NetVci 的子类
     */
    @Override
    public String getPlateNo() {
        // Returns the stored plate as it is, so the NetVci view sees null until setPlateNo runs.
        return plateNo;
    }

    /**
     * Satisfies NetVci by delegating to getOrderBillNo rather than reading the field, so a
     * subclass that overrides getOrderBillNo also changes this result.
     */
    @Override
    public String getOrderNo() {
        return getOrderBillNo();
    }

    /**
     * Setting the plate also changes what getPlateNo reports through NetVci, but leaves equals and
     * hashCode untouched, since they use deviceCoding alone.
     */
    public KabaNetDevice setPlateNo(String plateNo) {
        this.plateNo = plateNo;
        return this;
    }

    public int getProviderID() {
        return providerID;
    }

    public KabaNetDevice setProviderID(int providerID) {
        this.providerID = providerID;
        return this;
    }

    public String getProviderName() {
        return providerName;
    }

    public KabaNetDevice setProviderName(String providerName) {
        this.providerName = providerName;
        return this;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public KabaNetDevice setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
        return this;
    }

    public int getRegionID() {
        return regionID;
    }

    public KabaNetDevice setRegionID(int regionID) {
        this.regionID = regionID;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public KabaNetDevice setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public int getReportId() {
        return reportId;
    }

    public KabaNetDevice setReportId(int reportId) {
        this.reportId = reportId;
        return this;
    }

    public int getServerType() {
        return serverType;
    }

    public KabaNetDevice setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public KabaNetDevice setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getTotalAmt() {
        return totalAmt;
    }

    public KabaNetDevice setTotalAmt(int totalAmt) {
        this.totalAmt = totalAmt;
        return this;
    }

    public String getVin(){
        return vin;
    }

    public KabaNetDevice setVin(String vin){
        this.vin = vin;
        return this;
    }

    /**
     * Equality compares deviceCoding only. It tests getClass rather than instanceof, so an
     * instance of a subclass never equals a plain KabaNetDevice. TextUtils.equals treats two nulls
     * as equal, so two objects that both lack a deviceCoding are equal. For example, orders "A"
     * and "B" with deviceCoding null are equal, and a set would keep just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KabaNetDevice that = (KabaNetDevice) o;
        return TextUtils.equals(deviceCoding, that.getDeviceCoding());
    }

    /**
     * Hashes the same field that equals compares and gives 0 for a null deviceCoding, so objects
     * that are equal always share a hash code, as HashMap and HashSet need.
     */
    @Override
    public int hashCode() {
        return deviceCoding != null ? deviceCoding.hashCode() : 0;
    }


    /**
     * Builds a multi-line dump that opens with a newline and puts each field on its own line,
     * indented eight spaces. String values are wrapped in double quotes and numbers are left bare.
     * A null String prints as the quoted text "null", for example plateNo="null", which looks the
     * same as a plate whose text is null. The closing }KabaNetDevice line marks where the block
     * ends when several are logged together.
     */
    @Override
    public String toString() {
        return "\n" +
                "    KabaNetDevice{" + "\n" +
                "        acceptTime=" + "\"" + acceptTime + "\"" + "\n" +
                "        address=" + "\"" + address + "\"" + "\n" +
                "        applyPhone=" + "\"" + applyPhone + "\"" + "\n" +
                "        applyTime=" + "\"" + applyTime + "\"" + "\n" +
                "        assignTime=" + "\"" + assignTime + "\"" + "\n" +
                "        assigner=" + "\"" + assigner + "\"" + "\n" +
                "        carBrand=" + "\"" + carBrand + "\"" + "\n" +
                "        carId=" + carId + "\n" +
                "        carImg=" + "\"" + carImg + "\"" + "\n" +
                "        carKind=" + "\"" + carKind + "\"" + "\n" +
                "        carKindId=" + carKindId + "\n" +
                "        carOwner=" + "\"" + carOwner + "\"" + "\n" +
                "        carOwnerId=" + carOwnerId + "\n" +
                "        carRegistMan=" + "\"" + carRegistMan + "\"" + "\n" +
                "        clientOkTime=" + "\"" + clientOkTime + "\"" + "\n" +
                "        completeTime=" + "\"" + completeTime + "\"" + "\n" +
                "        deviceCoding=" + "\"" + deviceCoding + "\"" + "\n" +
                "        deviceId=" + deviceId + "\n" +
                "        diagnosisEnd=" + "\"" + diagnosisEnd + "\"" + "\n" +
                "        diagnosisOrderId=" + diagnosisOrderId + "\n" +
                "        diagnosisResult=" + "\"" + diagnosisResult + "\"" + "\n" +
                "        diagnosisStart=" + "\"" + diagnosisStart + "\"" + "\n" +
                "        distance=" + distance + "\n" +
                "        drivingLicenseImg=" + "\"" + drivingLicenseImg + "\"" + "\n" +
                "        drivingLicenseImg2=" + "\"" + drivingLicenseImg2 + "\"" + "\n" +
                "        engineModel=" + "\"" + engineModel + "\"" + "\n" +
                "        fixStatus=" + fixStatus + "\n" +
                "        kbyjUserId=" + kbyjUserId + "\n" +
                "        lat=" + lat + "\n" +
                "        licenseRegistTime=" + "\"" + licenseRegistTime + "\"" + "\n" +
                "        lng=" + lng + "\n" +
                "        nameplate=" + "\"" + nameplate + "\"" + "\n" +
                "        orderBillNo=" + "\"" + orderBillNo + "\"" + "\n" +
                "        orderReceType=" + orderReceType + "\n" +
                "        otherNote=" + "\"" + otherNote + "\"" + "\n" +
                "        padSn=" + "\"" + padSn + "\"" + "\n" +
                "        pics=" + "\"" + pics + "\"" + "\n" +
                "        plateNo=" + "\"" + plateNo + "\"" + "\n" +
                "        providerID=" + providerID + "\n" +
                "        providerName=" + "\"" + providerName + "\"" + "\n" +
                "        providerPhone=" + "\"" + providerPhone + "\"" + "\n" +
                "        regionID=" + regionID + "\n" +
                "        remark=" + "\"" + remark + "\"" + "\n" +
                "        reportId=" + reportId + "\n" +
                "        serverType=" + serverType + "\n" +
                "        status=" + status + "\n" +
                "        totalAmt=" + totalAmt + "\n" +
                "        vin=" + "\"" + vin + "\"" + "\n" +
                "    }KabaNetDevice" + "\n";
    }



    /**
     * Satisfies NetVci with deviceCoding, the same value that equals and hashCode use, so two
     * objects with the same NetVci id are also equal.
     */
    @Override
    public String getDId() {
        return getDeviceCoding();
    }
}
