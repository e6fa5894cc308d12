/*
 * Holds one report entry as a JSON object in text form plus a list of child JSON strings, and is
 * Serializable.
 */
package com.jaltanex.diag.diagview.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportItem implements Serializable {
    String info;
    List<String> list;

    public ReportItem(String info) {
        this.info = info;
        list = new ArrayList<String>();
    }

    public String getInfo() {
        return info;
    }

    /**
     * Parses info, starting from an empty object when info is null, then copies every key of json
     * into it as a string value, overwriting duplicates, and stores the result. For example,
     * {"a":"1"} plus {"a":"2","b":3} gives a:"2", b:"3". If info can't be parsed, nothing changes.
     */
    public void addInfo(String json) {
        JSONObject jsonObject = null;
        try {
            if (this.info == null) {
                jsonObject = new JSONObject();
            } else jsonObject = new JSONObject(this.info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            try {
                JSONObject newJsonObj = new JSONObject(json);

                Iterator<String> it = newJsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    jsonObject.put(key, newJsonObj.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info = jsonObject.toString();
        }
    }

    /**
     * Children are stored as given, without parsing.
     */
    public void addChild(String json) {
        list.add(json);
    }

    public List<String> getChildList() {
        return list;
    }
}
