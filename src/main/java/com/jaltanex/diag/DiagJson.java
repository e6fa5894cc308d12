/*
 * Null-tolerant static helpers for reading values from an org.json JSONObject. Each one returns
 * null or false instead of throwing when the object, the key or the value is missing or
 * unreadable. getStrList hands the stored text to fastjson to turn a JSON array into a list of
 * strings. getJsonBoolEx builds on getJsonStr to accept a text flag instead of a JSON boolean.
 */
package com.jaltanex.diag;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class DiagJson {

    public final static String KEY_VREF = "VREF";
    public final static String KEY_VLIST = "VLIST";
    public final static String KEY_VMIN = "VMIN";
    public final static String KEY_VMAX = "VMAX";
    public final static String KEY_VBASE = "VBASE";
    public final static String KEY_VMAX_MIN = "VMAX_MIN";
    /**
     * The text getJsonBoolEx looks for, compared ignoring case, so "true" and "True" also count.
     */
    public final static String VALUE_TRUE = "TRUE";

    static public String getJsonStr(JSONObject json, String name) {
        if (json != null && name != null) {
            try {
                // Any exception from getString, like a missing key or null arguments, ends in
                // null.
                return json.has(name) ? json.getString(name) : null;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    static public List<String> getStrList(JSONObject json, String name) {
        if (json != null && name != null) {
            if (json.has(name)) try {
                // The value is fetched as text and parsed again, so a missing key, a non-array
                // value or a parse error all end in the null below.
                return JSON.parseArray(json.getString(name), String.class);
            } catch (Exception ignore) {}
        }
        return null;
    }
    static public boolean strEmpty(String s) {
        return (s == null || s.isEmpty());
    }
    static public boolean getJsonBoolEx(JSONObject json, String name) {
        // A missing key gives null here, and equalsIgnoreCase(null) is false, so an absent flag
        // reads as false.
        String r = getJsonStr(json, name);
        return VALUE_TRUE.equalsIgnoreCase(r);
    }

    static public boolean getJsonBool(JSONObject json, String name) {
        if (json != null && name != null) {
            try {
                // The has check short-circuits, so an absent key returns false without getBoolean
                // being called.
                return json.has(name) && json.getBoolean(name);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
