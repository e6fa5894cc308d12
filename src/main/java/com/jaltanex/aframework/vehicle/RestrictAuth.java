/*
 * One row of the restrict_auth table, mapped by xUtils annotations, pairing a function code with
 * whether it is permitted. RestrictAuthDb writes one row per function and reads auth back by code.
 * Setters return this so a row can be built in one chained expression.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "restrict_auth")
public class RestrictAuth implements Serializable {
    @Column(name = "id", isId = true)
    private int id;//功能码权限表主键
    @Column(name = "code")
    private String code;//功能码
    /**
     * Stored as true when the code was absent from the restrict list at the last update, or when
     * no restrict list was given.
     */
    @Column(name = "auth")
    private boolean auth;//true-有该功能权限；false-无该权限

    public int getId() {return this.id;}
    public RestrictAuth setId(int value) {this.id = value;return this;}

    public String getCode() {return this.code;}
    public RestrictAuth setCode(String value) {this.code = value;return this;}

    public boolean getAuth() {return this.auth;}
    public RestrictAuth setAuth(boolean value) {this.auth = value;return this;}

    @Override
    public String toString() {
        return "\n" +
                "    RestrictAuth{\n" +
                	"        id=" + id + "\n" +
                	"        code=\"" + code + "\"\n" +
                	"        auth=" + auth + "\n" +
                "    }RestrictAuth\n";
    }
}
