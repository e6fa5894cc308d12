/*
 * Plain data holder for a login result: a numeric code, a DataBean payload, a message and a total,
 * with setters that return this for chaining. The constants name three code values to compare
 * against getCode. DataBean holds a device record's serial, device number, and creation, update
 * and expiration times. It keeps them as strings just as they were set, with no parsing or format
 * checks.
 */
package com.welrorel.mbfvag.common.bean;

public class LoginBean {


    /**
     * 0 is the success code. 4053 and 4054 are the two other outcomes named here; any other code
     * has no constant.
     */
    public static final int LOGIN_RESULT_CODE_SUCCESS = 0;
    public static final int LOGIN_RESULT_CODE_BINDED = 4053;
    public static final int LOGIN_RESULT_CODE_EXPIRATION = 4054;

    /**
     * An int field, so an unset code reads as 0, the same as LOGIN_RESULT_CODE_SUCCESS.
     */
    private int code;
    /**
     * Null until set, so check it before reading DataBean fields.
     */
    private DataBean data;
    private String msg;
    private int total;


    public int getCode() {
        return code;
    }

    public LoginBean setCode(int code) {
        this.code = code;
        return this;
    }

    public DataBean getData() {
        return data;
    }

    public LoginBean setData(DataBean data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public LoginBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public LoginBean setTotal(int total) {
        this.total = total;
        return this;
    }

    /**
     * Prints data through DataBean.toString, or "null" when unset.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                ", total=" + total +
                '}';
    }


    /**
     * Static nested class, so it can be built without a LoginBean instance.
     */
    public static class DataBean {

        private String createTime;
        private String deviceNo;
        /**
         * Kept as an unparsed string. No date format is checked or converted here.
         */
        private String expirationTime;
        private String sn;
        private String updateTime;

        public String getCreateTime() {
            return createTime;
        }

        public DataBean setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public DataBean setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
            return this;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public DataBean setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public String getSn() {
            return sn;
        }

        public DataBean setSn(String sn) {
            this.sn = sn;
            return this;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public DataBean setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "createTime='" + createTime + '\'' +
                    ", deviceNo='" + deviceNo + '\'' +
                    ", expirationTime='" + expirationTime + '\'' +
                    ", sn='" + sn + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }
}
