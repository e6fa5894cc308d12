/*
 * A plain serializable holder for a response with message, token, success flag and a list of
 * strings. It carries no database annotations. Setters return this for chaining, and toString puts
 * each field on its own indented line.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

public class RestrictAuthData implements Serializable {
    private String msg;
    private String token;
    private boolean success;
    private List<String> data;

    public String getMsg() {return this.msg;}
    public RestrictAuthData setMsg(String value) {this.msg = value;return this;}

    public String getToken() {return this.token;}
    public RestrictAuthData setToken(String value) {this.token = value;return this;}

    public boolean getSuccess() {return this.success;}
    public RestrictAuthData setSuccess(boolean value) {this.success = value;return this;}

    public List<String> getData() {return this.data;}
    public RestrictAuthData setData(List<String> value) {this.data = value;return this;}

    @Override
    public String toString() {
        // Null fields print as the word null, because string concatenation converts them that way.
        return "\n" +
                "    RestrictAuthData{\n" +
                	"        msg=\"" + msg + "\"\n" +
                	"        token=\"" + token + "\"\n" +
                	"        success=" + success + "\n" +
                	"        data=" + data + "\n" +
                "    }RestrictAuthData\n";
    }
}
