/*
 * Mutable carrier for one feedback report: vehicle details, device and software version strings,
 * contact data, a list of attachments, two int codes and a send mode. Every setter returns this,
 * so a report is filled by one chained expression such as new
 * ComplainBean().setTitle(t).setVin(v).setAttach(list). No field is checked or defaulted except
 * sendType, so any String left unset stays null. Being Serializable, the whole bean can be written
 * out, attachments included, provided the List implementation given to setAttach is itself
 * serializable.
 */
package com.welrorel.http.bean;

import java.io.Serializable;
import java.util.List;

public class ComplainBean implements Serializable {
    
    /**
     * All String fields are free text that nothing here parses or validates, so values such as
     * year and volume are kept exactly as given rather than as numbers.
     */
    private String title;
    private String description;
    private String contact;
    private String carType;
    private String year;
    private String vin;
    private String engine;
    private String volume;
    private String connector;
    private String userName;
    private String serial;
    private String firewareVersion;
    private String appVersion;
    private String lowerpcVersion;
    private String cardataVersion;
    private String note;
    private String carPath;
    private String diagnosisTitle;
    private String vciType;
    private String address;
    private String brand;
    private String type;
    private String email;

    /**
     * Plain int codes with no initializer, so both start at 0 until set.
     */
    private int complainFrom;
    private int handerResult;

    /**
     * Typed to the abstract AttachBean, so each element is some subclass instance; setAttach
     * stores the caller's list reference directly, so later changes to that list show up here.
     */
    private List<AttachBean> attach;
    /**
     * Starts at SEND_TYPE_DEFAULT, which is 0, the same value an unset int would hold; the
     * initializer keeps the default tied to the constant.
     */
    private int sendType=SEND_TYPE_DEFAULT;

    /**
     * The two send modes this class declares; setSendType accepts any int and does not compare it
     * against them.
     */
    public static final int SEND_TYPE_DEFAULT=0;
    public static final int SEND_TYPE_AUTO=1;

    public String getTitle() {
        return title;
    }

    public ComplainBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ComplainBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getContact() {
        return contact;
    }

    public ComplainBean setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public String getCarType() {
        return carType;
    }

    public ComplainBean setCarType(String carType) {
        this.carType = carType;
        return this;
    }

    public String getYear() {
        return year;
    }

    public ComplainBean setYear(String year) {
        this.year = year;
        return this;
    }

    public String getVin() {
        return vin;
    }

    public ComplainBean setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public String getEngine() {
        return engine;
    }

    public ComplainBean setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public String getVolume() {
        return volume;
    }

    public ComplainBean setVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public String getConnector() {
        return connector;
    }

    public ComplainBean setConnector(String connector) {
        this.connector = connector;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ComplainBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getSerial() {
        return serial;
    }

    public ComplainBean setSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public String getFirewareVersion() {
        return firewareVersion;
    }

    public ComplainBean setFirewareVersion(String firewareVersion) {
        this.firewareVersion = firewareVersion;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ComplainBean setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getLowerpcVersion() {
        return lowerpcVersion;
    }

    public ComplainBean setLowerpcVersion(String lowerpcVersion) {
        this.lowerpcVersion = lowerpcVersion;
        return this;
    }

    public String getCardataVersion() {
        return cardataVersion;
    }

    public ComplainBean setCardataVersion(String cardataVersion) {
        this.cardataVersion = cardataVersion;
        return this;
    }

    public String getNote() {
        return note;
    }

    public ComplainBean setNote(String note) {
        this.note = note;
        return this;
    }

    public String getCarPath() {
        return carPath;
    }

    public ComplainBean setCarPath(String carPath) {
        this.carPath = carPath;
        return this;
    }

    public String getDiagnosisTitle() {
        return diagnosisTitle;
    }

    public ComplainBean setDiagnosisTitle(String diagnosisTitle) {
        this.diagnosisTitle = diagnosisTitle;
        return this;
    }

    public String getVciType() {
        return vciType;
    }

    public ComplainBean setVciType(String vciType) {
        this.vciType = vciType;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller editing it changes this bean.
     */
    public List<AttachBean> getAttach() {
        return attach;
    }

    public ComplainBean setAttach(List<AttachBean> attach) {
        this.attach = attach;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ComplainBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public ComplainBean setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getType() {
        return type;
    }

    public ComplainBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ComplainBean setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * There is no getter for complainFrom in this class; the value set here is read back only
     * through toString.
     */
    public ComplainBean setComplainFrom(int from) {
        this.complainFrom = from;
        return this;
    }

    public int getHanderResult() {
        return handerResult;
    }

    public ComplainBean setHanderResult(int ret) {
        this.handerResult = ret;
        return this;
    }

    public int getSendType() {
        return sendType;
    }

    /**
     * Any int is stored as given, including values other than SEND_TYPE_DEFAULT and
     * SEND_TYPE_AUTO.
     */
    public ComplainBean setSendType(int sendType) {
        this.sendType = sendType;
        return this;
    }

    /**
     * Builds a multi-line dump with each String field on its own line, indented eight spaces and
     * wrapped in double quotes, so a title of Noise prints as title="Noise", a null field as
     * "null" in quotes and an empty one as "". sendType is quoted too, while complainFrom and
     * handerResult are printed bare. attach prints through List.toString, which calls each
     * AttachBean.toString and so nests its block inside this one; a null list prints as
     * attach=null.
     */
    @Override
    public String toString() {
        return  "\n    ComplainBean{\n" +
                "        title=\"" + title + '\"' +
                "\n        description=\"" + description + '\"' +
                "\n        contact=\"" + contact + '\"' +
                "\n        carType=\"" + carType + '\"' +
                "\n        year=\"" + year + '\"' +
                "\n        vin=\"" + vin + '\"' +
                "\n        engine=\"" + engine + '\"' +
                "\n        volume=\"" + volume + '\"' +
                "\n        connector=\"" + connector + '\"' +
                "\n        userName=\"" + userName + '\"' +
                "\n        serial=\"" + serial + '\"' +
                "\n        firewareVersion=\"" + firewareVersion + '\"' +
                "\n        appVersion=\"" + appVersion + '\"' +
                "\n        lowerpcVersion=\"" + lowerpcVersion + '\"' +
                "\n        cardataVersion=\"" + cardataVersion + '\"' +
                "\n        note=\"" + note + '\"' +
                "\n        carPath=\"" + carPath + '\"' +
                "\n        diagnosisTitle=\"" + diagnosisTitle + '\"' +
                "\n        vciType=\"" + vciType + '\"' +
                "\n        address=\"" + address + '\"' +
                "\n        brand=\"" + brand + '\"' +
                "\n        type=\"" + type + '\"' +
                "\n        sendType=\"" + sendType + '\"' +
                "\n        email=\"" + email + '\"' +
                "\n        attach="+attach
                +"\n        complainFrom="+complainFrom
                +"\n        handerResult="+handerResult
                +"\n    }ComplainBean\n"
                ;
    }

}
