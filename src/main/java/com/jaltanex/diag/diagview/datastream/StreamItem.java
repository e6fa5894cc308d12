/*
 * Holds one data stream entry: its id, name, displayed value and unit, the unit as supplied,
 * optional limits or allowed values, and display flags. Limits arrive through fillJsonParam,
 * either converted with the same unit-system type as the value or taken as read.
 * checkStreamItemValueRange then sets isOutOfRange from those limits, and getRangStr formats them
 * for display.
 */
package com.jaltanex.diag.diagview.datastream;

import com.jaltanex.diag.DiagJson;
import com.jaltanex.diag.utils.Helper;

import java.util.List;

import org.json.JSONObject;

public class StreamItem {
    public String name;
    public String value;
    public String unit;
    /**
     * Unit as supplied, before conversion; fillJsonParam(json, type) converts limits from this
     * unit.
     */
    public String unitSetByProgram;
    public String valueBase;
    public String valueCompare;
    public String valueMax;
    public String valueMin;
    public List<String> valueList;

    public int id;
    public Type type;
    public boolean rangeVisible;
    public boolean baseVisible;
    public boolean isEnable;
    public boolean compareVisible;
    public boolean isTop;
    /**
     * Fixed items cannot be toggled by a row tap in the custom dialog.
     */
    public boolean isFixed = false;
    public boolean isOutOfRange;

    /**
     * Defaults: text type, enabled, with the range, base and compare columns hidden.
     */
    public StreamItem() {
        this.type = Type.TEXT;
        rangeVisible = false;
        baseVisible = false;
        isEnable = true;
        compareVisible = false;
    }

    public StreamItem(int id, String name, String value, String unit, boolean rangeVisible, boolean baseVisible, int type) {
        this.type = Type.TEXT;
        this.id = id;
        this.name = name;
        this.unitSetByProgram = unit;
        // Helper.getMetricOrInch returns the converted value at index 0 and the unit at index 1.
        String[] data = Helper.getMetricOrInch(value, unit, type);
        this.value = data[0];
        this.unit = data[1];
        this.rangeVisible = rangeVisible;
        this.baseVisible = baseVisible;
        this.isEnable = true;
        this.compareVisible = false;
    }

    public enum Type {
        TEXT, LINE_CHART, DASHBOARD
    }

    @Override
    public boolean equals(Object o) {
        StreamItem t = (StreamItem)o;
        // Items with id 0 match any item with id 0 whatever the name; other ids must also have
        // equal names.
        if (this.id == 0)
            return this.id == t.id;
        else
            return this.id == t.id && t.name.equals(this.name);
    }

    /**
     * Converts a limit into the displayed unit system, or returns null when DiagJson.strEmpty
     * reports the text empty, so absent limits stay null.
     */
    private String getStreamValue(String src, String srcUnit, int type) {
        String result = null;
        if (!DiagJson.strEmpty(src))
            result = Helper.getMetricOrInch(src, srcUnit, type)[0];

        return result;
    }

    /**
     * Only text starting with { and ending with } is parsed; anything else leaves the limits
     * unchanged. Limits come from the keys VMAX, VMIN, VBASE and VLIST, and any exception is
     * caught and printed.
     */
    public void fillJsonParam(String json, int type)
    {
        if (json != null && json.startsWith("{") && json.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                valueMax = getStreamValue(DiagJson.getJsonStr(jsonObject, "VMAX"), unitSetByProgram, type);
                valueMin = getStreamValue(DiagJson.getJsonStr(jsonObject, "VMIN"), unitSetByProgram, type);
                valueBase = getStreamValue(DiagJson.getJsonStr(jsonObject, "VBASE"), unitSetByProgram, type);
                valueList = DiagJson.getStrList(jsonObject, "VLIST");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same keys as the overload above but stores them as read, without unit conversion.
     */
    public void fillJsonParam(String json) {

        if (json != null && json.startsWith("{") && json.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                valueMax = DiagJson.getJsonStr(jsonObject, "VMAX");
                valueMin = DiagJson.getJsonStr(jsonObject, "VMIN");
                valueBase = DiagJson.getJsonStr(jsonObject, "VBASE");
                valueList = DiagJson.getStrList(jsonObject, "VLIST");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A value list takes precedence over limits: ["A","B"] gives "A,B". Otherwise min 10 and max
     * 20 give "10~20", max alone gives "≤20", min alone "≥10", and no limits give "".
     */
    public String getRangStr() {
        String result;
        if (valueList != null && !valueList.isEmpty()) {
            StringBuilder rangBuilder = new StringBuilder();

            for (String item : valueList)
                rangBuilder.append(item).append(",");

            // Removes the trailing comma left by the loop.
            rangBuilder.deleteCharAt(rangBuilder.length() - 1);

            result = rangBuilder.toString();
        } else {
            if (valueMax != null && valueMin != null) {
                result = valueMin.trim() + "~" + valueMax.trim();
            } else if (valueMax != null) {
                result = "≤" + valueMax.trim();
            } else if (valueMin != null) {
                result = "≥" + valueMin.trim();
            } else {
                result = "";
            }
        }
        return result;

    }

    /**
     * A non-empty list is checked by exact string membership; otherwise limits are compared as
     * floats. For example, value "25" with min "10" and max "20" is out of range. A value or limit
     * that fails to parse leaves isOutOfRange at its previous setting.
     */
    public void checkStreamItemValueRange() {
        if (valueList != null && !valueList.isEmpty()) {
            isOutOfRange = !valueList.contains(value);
        } else if (valueMin != null && valueMax != null) {
            try {
                float v = Float.valueOf(value);
                isOutOfRange = v < Float.valueOf(valueMin) || v > Float.valueOf(valueMax);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (valueMin != null) {
            try {
                isOutOfRange = Float.valueOf(value) < Float.valueOf(valueMin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (valueMax != null) {
            try {
                isOutOfRange = Float.valueOf(value) > Float.valueOf(valueMax);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isOutOfRange = false;
        }
    }
}
