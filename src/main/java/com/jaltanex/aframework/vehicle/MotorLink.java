/*
 * Maps one row of the motor_link table through xUtils annotations, holding a code, a display name,
 * an icon and a url, and ProductInfo keeps a list of these in memory. Setters return the same
 * object, so a record can be built in one chained expression.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Only fields marked with Column are mapped to the table; the two static string constants are not
 * stored.
 */
@Table(name="motor_link")
public class MotorLink implements Serializable{

    /**
     * Primary key of the row; toString leaves it out and prints only code, name, icon and url.
     */
    @Column(isId = true,name = "id")
    private int id;
    @Column(name = "code")
    private String code;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;
    @Column(name = "url")
    private String url;
    public static final String PASSENGER = "passenger";
    public static final String HEAVY_DUTY = "heavy_duty";


    public int getId() {
        return id;
    }

    public MotorLink setId(int id) {
        this.id = id;
        return this;
    }

    public String getCode() {
        return code;
    }

    public MotorLink setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public MotorLink setName(String name) {
        this.name = name;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public MotorLink setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MotorLink setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        // Prints a multi-line, indented block for logging; a null field prints as null inside the
        // quotes.
        return "\n    MotorLink{" +
                "\n        code=\"" + code + '\"' +
                "\n        name=\"" + name + '\"' +
                "\n        icon=\"" + icon + '\"' +
                "\n        url=\"" + url + '\"' +
                "\n    }MotorLink\n";
    }
}
