/*
 * Maps one row of the car_ver_lic table through xUtils annotations: an integer primary key id plus
 * lang and auth text columns. Each setter returns the same object so a row can be filled in one
 * chained expression. toString prints all three columns for logging.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 版本的授权与对应可用版本
 */

@Table(name = "car_ver_lic")
public class VerLicLang {
    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true) // 列名, 是否为主键
    private int id;
    @Column(name = "lang")
    private String lang;
    @Column(name = "auth")
    private String auth;

    public int getId() {
        return id;
    }

    public VerLicLang setId(int id) {
        this.id = id;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public VerLicLang setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public String getAuth() {
        return auth;
    }

    public VerLicLang setAuth(String auth) {
        this.auth = auth;
        return this;
    }

    @Override
    public String toString() {
        return "\n    VerLicLang{" +
                "\n        id=" + id +
                "\n        lang=\"" + lang + '"' +
                "\n        auth=\"" + auth + '"' +
                "\n    }VerLicLang\n";
    }
}
