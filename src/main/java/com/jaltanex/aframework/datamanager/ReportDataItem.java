package com.jaltanex.aframework.datamanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a report data file: a name with an optional value. Items without a value are DTC
 * rows, which ReportHelper prints without a value column. toString gives the JSON object that
 * the constructor reads back.
 */
public class ReportDataItem {
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";

    private String name;
    private String value;

    public ReportDataItem(JSONObject json) {
        name = json.optString(KEY_NAME);
        value = json.has(KEY_VALUE) && !json.isNull(KEY_VALUE) ? json.optString(KEY_VALUE) : null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NAME, name);
            if (value != null) {
                json.put(KEY_VALUE, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
