/*
 * Holds one parsed version-list response: a status code, a message, a total and a list of
 * CarVerCar entries, with setters that return this so calls can be chained. The static parsers
 * stream JSON through fastjson's JSONReader into this type, taking either a file path or the JSON
 * text. On any failure they log and return null, and the reader is closed on both paths.
 */
package com.jaltanex.aframework.vehicle;

import com.alibaba.fastjson.JSONReader;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

public class CarVerData implements Serializable {
    private int code;
    private List<CarVerCar> data;
    private String msg;
    private int total;

    public int getCode() {
        return code;
    }

    public CarVerData setCode(int code) {
        this.code = code;
        return this;
    }

    public List<CarVerCar> getData() {
        return data;
    }

    public CarVerData setData(List<CarVerCar> data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public CarVerData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public CarVerData setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    CarVerData{\n" +
                "        code=" + code + "\n" +
                "        data=" + data + "\n" +
                "        msg=\"" + msg + "\"\n" +
                "        total=" + total + "\n" +
                "    }CarVerData\n";
    }

    public static CarVerData parseVerListFromJsonStr(String jsonStr) {
        return parseVerListFromJson(jsonStr, false);
    }

    /**
     * When fromFile is true, source is opened as a file path; otherwise it is parsed as the JSON
     * text itself. The result is null if the file cannot be opened or the JSON does not map onto
     * this class.
     */
    public static CarVerData parseVerListFromJson(String source, boolean fromFile) {
        JSONReader reader = null;
        CarVerData carVerData = null;
        try {
            reader = new JSONReader(fromFile ? new FileReader(source) : new StringReader(source));
            carVerData = reader.readObject(CarVerData.class);
        } catch (Exception e) {
            SLog.d("parseVerListFromJson error:" + SLog.parseException(e));
        } finally {
            // The reader stays null when the FileReader constructor throws, so close is only
            // called on a reader that was actually created.
            if (reader != null) {
                reader.close();
            }
        }

        return carVerData;
    }
}
