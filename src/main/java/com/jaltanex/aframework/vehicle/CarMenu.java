/*
 * Models a vehicle menu response (status code, message, total, raw config and xml strings, and the
 * CarData payload) and builds it from JSON with fastjson's streaming JSONReader. Both parse entry
 * points go through parseMenuFromJson, which reads the whole object and then collapses the
 * classics in its data via amalgamateClassic, so callers get the merged list. getCarDataFromConfig
 * takes a different route, handing the config bytes to VehicleHelper to build the menu and pull
 * out its data.
 */
package com.jaltanex.aframework.vehicle;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONReader;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;

public class CarMenu implements Serializable{
    private int code;
    private CarData data;
    private String config;
    private String msg;
    private String xml;
    private int total;

    public int getCode() {
        return code;
    }

    public CarMenu setCode(int code) {
        this.code = code;
        return this;
    }

    public CarData getData() {
        return data;
    }

    public CarMenu setData(CarData data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public CarMenu setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public CarMenu setTotal(int total) {
        this.total = total;
        return this;
    }

    public String getConfig() {
        return config;
    }

    public CarMenu setConfig(String config) {
        this.config = config;
        return this;
    }

    public String getXml() {
        return xml;
    }

    public CarMenu setXml(String xml) {
        this.xml = xml;
        return this;
    }




    @Override
    public
    String toString() {
        return "\n    CarMenu{"+"\n"+
                "        code="+code+"\n"+
                "        data="+data+"\n"+
                "        config=\""+config+"\"\n"+
                "        msg=\""+msg+"\"\n"+
                "        xml=\""+xml+"\"\n"+
                "        total="+total+"\n"+
                "    }CarMenu"+"\n";
    }

    /**
     * Treats the argument as JSON text, never as a file path.
     */
    public static CarMenu parseMenuFromJsonStr(String jsonStr){
        return parseMenuFromJson(jsonStr,false);
    }

    // path is a file path when fromFile is true, otherwise the JSON text itself
    static
    CarMenu parseMenuFromJson(String path,boolean fromFile) {
        CarMenu result=null;
        JSONReader reader = null;
        try {
            reader=new JSONReader(fromFile?new FileReader(path):new StringReader(path));
            result=reader.readObject(CarMenu.class);
            // Only the data part is merged, and an object without data is returned unchanged. If
            // readObject yields null, this line throws and the catch turns that into a null
            // result.
            if (result.getData()!=null) result.getData().amalgamateClassic();
        } catch (Exception e) {
            // Any failure, whether a missing file, malformed JSON or a null object, is logged and
            // leaves result null, so callers must check for null.
            SLog.d("parseMenuFromJson error:"+ SLog.parseException(e));
        } finally{
            // Closing in finally releases the file reader on both the success and the failure
            // path.
            if (reader!=null)
                reader.close();
        }
        return result;
    }


    @NonNull
    public static
    CarData getCarDataFromConfig(String carConfig) throws Exception{
        // getBytes() uses the platform default charset; a null carConfig throws here before
        // VehicleHelper is reached.
        return VehicleHelper.getCarDataFromVehicleMenu(VehicleHelper.getCarMenu(new ByteArrayInputStream(carConfig.getBytes())));
    }


}
