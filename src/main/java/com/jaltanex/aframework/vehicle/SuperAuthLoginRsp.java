/*
 * Holds a login response with a success flag, a message, an integer data value and a token. It
 * decides authorization from the flag and data. Setters return this for chaining, and toString
 * lists each field on its own line.
 */
package com.jaltanex.aframework.vehicle;

/**
 * 超级授权登陆返回结果
 */
public class SuperAuthLoginRsp {
    private boolean success;
    private String msg;
    private int data;
    private String token;

    public boolean getSuccess() {return this.success;}
    public SuperAuthLoginRsp setSuccess(boolean value) {this.success = value;return this;}

    public String getMsg() {return this.msg;}
    public SuperAuthLoginRsp setMsg(String value) {this.msg = value;return this;}

    public int getData() {return this.data;}
    public SuperAuthLoginRsp setData(int value) {this.data = value;return this;}

    public String getToken() {return this.token;}
    public SuperAuthLoginRsp setToken(String value) {this.token = value;return this;}

    /**
     * 判断是否授权成功
     * @return true-成功;false-失败
     */
    public boolean authSuccess() {
        // Both conditions are needed. For example, success=true with data=3 gives true, but
        // success=true with data=0 or below gives false.
        return success && data > 0;
    }

    @Override
    public String toString() {
        return "\n" +
                "    SuperAuthLoginRsp{\n" +
                	"        success=" + success + "\n" +
                	"        msg=\"" + msg + "\"\n" +
                	"        data=" + data + "\n" +
                	"        token=\"" + token + "\"\n" +
                "    }SuperAuthLoginRsp\n";
    }
}
