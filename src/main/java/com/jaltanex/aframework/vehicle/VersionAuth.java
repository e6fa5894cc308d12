/*
 * Carries a license serial number, a language and three flags (data valid, authorized, vehicle
 * dictionary lacking) between Android components as a Parcelable. Instances are filled through
 * chained setters that return this, and all but one are package-private, so outside code can only
 * change the dictionary flag. The receiving side rebuilds the object through CREATOR.
 * writeToParcel and the Parcel constructor must handle the same five values in the same order, or
 * every later field is read from the wrong position.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本密钥信息
 */
public class VersionAuth implements Parcelable {

    private String licenseSn;
    private String lang;
    private boolean dataValid;
    private boolean auth;
    private boolean dictLack;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any flag byte other than 0
     * is read back as true.
     */
    private VersionAuth(Parcel in) {
        licenseSn = in.readString();
        lang = in.readString();
        dataValid = in.readByte() != 0;
        auth = in.readByte() != 0;
        dictLack = in.readByte() != 0;
    }

    /**
     * Package-private, so code outside this package gets instances only through CREATOR.
     */
    VersionAuth(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(licenseSn);
        dest.writeString(lang);
        // Each boolean takes one byte, 1 for true and 0 for false, which the constructor decodes
        // with != 0.
        dest.writeByte((byte) (dataValid ? 1 : 0));
        dest.writeByte((byte) (auth ? 1 : 0));
        dest.writeByte((byte) (dictLack ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<VersionAuth> CREATOR = new Creator<VersionAuth>() {
        @Override
        public VersionAuth createFromParcel(Parcel in) {
            return new VersionAuth(in);
        }

        @Override
        public VersionAuth[] newArray(int size) {
            return new VersionAuth[size];
        }
    };

    /**
     * 获取密钥号
     * @return 密钥号
     */
    public String getLicenseSn(){
        return  licenseSn;
    }

    /**
     * 设置密钥号
     * @param licenseSn 密钥号
     */
    VersionAuth setLicenseSn(String licenseSn){
        this.licenseSn=licenseSn;
        return this;
    }

    /**
     * 获取语言
     * @return 语言
     */
    public String getLang(){
        return lang;
    }

    /**
     * 设置语言
     * @param lang 语言
     */
    VersionAuth setLang(String lang){
        this.lang=lang;
        return this;
    }

    /**
     * 获取数据有效性
     * @return true：有效，false：无效
     */
    public boolean getDataValid(){
        return dataValid;
    }

    /**
     * 设置数据有效性
     * @param dataValid true：有效，false：无效
     */
    VersionAuth setDataValid(boolean dataValid){
        this.dataValid=dataValid;
        return this;
    }

    /**
     * 获取版本授权
     * @return true：已授权，false：未授权
     */
    public boolean getAuth(){
        return auth;
    }

    /**
     * 设置版本授权
     * @param auth true：已授权，false：未授权
     */
    VersionAuth setAuth(boolean auth){
        this.auth=auth;
        return this;
    }
    /**
     * 获取是否缺少车型
     *
     * @return true：缺少，false：没有缺少
     */
    public boolean getDictLack() {
        return dictLack;
    }

    /**
     * 设置是否缺少车型
     * @param dictLack true：缺少，false：没有缺少
     */
    public VersionAuth setDictLack(boolean dictLack) {
        // Unlike the other setters this one is public, so code outside the package can change this
        // flag.
        this.dictLack = dictLack;
        return this;
    }

    @Override
    public String toString() {
        return "VersionAuth{" +
                "licenseSn='" + licenseSn + '\'' +
                ", lang='" + lang + '\'' +
                ", dataValid=" + dataValid +
                ", auth=" + auth +
                ", dictLack=" + dictLack +
                '}';
    }
}
