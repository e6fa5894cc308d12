/*
 * Rewrites value text such as "25.5 kPa" between metric and imperial units through UnitMapper,
 * keeping as many decimals as the input number had. metricOrInch and getMetricOrInch handle a bare
 * string. metricOrInch_And_rang also converts a StreamValue's min and max, rounds all three to the
 * same precision and marks the value when it falls outside the bounds.
 */
package com.jaltanex.diag.utils;

import com.jaltanex.diag.unit.UnitConverter;
import com.jaltanex.diag.unit.UnitMapper;

import java.text.DecimalFormat;

public class Helper {
    public static class StreamValue {
        public String value;
        public Float max;
        public Float min;
        public boolean outOfRange = false;

        public StreamValue copy() {
            StreamValue obj = new StreamValue();
            obj.value = value;
            obj.max = max;
            obj.min = min;
            obj.outOfRange = outOfRange;
            return obj;
        }
    }

    /**
     * inch 1 converts to imperial and any other number to metric. "25.5 kPa" splits into "25.5"
     * and " kPa"; 25.5 × 0.145 ≈ 3.6975, which prints with one decimal, giving "3.7 psi".
     */
    public static String metricOrInch(String value, int inch) {
        if (value == null) return null;
        String valueTemp = value.trim();
        String valStr = valueTemp.replaceAll("[^-.0-9]", "");                   //数值部分
        if (valStr.isEmpty()) return value;
        // The digits must lead the text, so "abc12" is returned as given.
        if (!valueTemp.trim().startsWith(valStr)) return value;                   //非数值
        String unit = valueTemp.substring(valStr.length());                     //单位
        String[] val = getMetricOrInch(valStr, unit, inch);
        // An unknown or empty unit comes back unchanged, so the original text is returned.
        if (unit.equals(val[1])) return value;
        return (val[0] + " " + val[1]).trim();
    }

    private static boolean toInch(int inch){
        return inch == 1;
    }

    private static DecimalFormat getDecimalFormat(String valStr){
        /*
         *计算小数位
         */
        int pos = 0;                                                            //小数点位置
        // The loop stops before index 0, so a leading point, as in ".5", counts as no decimals;
        // "12.50" gives 5 - 1 - 2 = 2.
        for (int i = valStr.length() - 1; i > 0; i--) {
            if (valStr.charAt(i) == '.') {
                pos = i;
                break;
            }
        }
        if (pos != 0) {
            pos = valStr.length() - 1 - pos;                                     //小数位数
        }
        // Raising the minimum fraction digits above the pattern's zero also raises the maximum, so
        // the output has exactly pos decimals; e.g. 6.21 with pos 0 prints "6".
        DecimalFormat df = new DecimalFormat("#0");
        df.setMinimumFractionDigits(pos);
        return df;
    }

    public static String[] getMetricOrInch(String value, String unitBase, int inch) {
        final boolean toInch = toInch(inch);
        if (unitBase == null) unitBase = "";
        if (value == null) value = "";
        String[] result = new String[]{value, unitBase};
        if (!unitBase.isEmpty()) {
            String unit = unitBase.toLowerCase().trim();
            UnitConverter convert = UnitMapper.get().getConverter(unit, toInch);
            if (convert != null) {
                result[1] = convert.getUnit(toInch);
                double val;
                try {
                    val = Double.valueOf(value.trim());
                } catch (Exception e) {
                    return result;
                }
                val = convert.calc(val, toInch);

                result[0] = getDecimalFormat(value).format(val);
            }
        }
        return result;
    }

    public static StreamValue metricOrInch_And_rang(Helper.StreamValue value, int inch) {
        if (value == null) return null;
        StreamValue newVal;
        final boolean toInch = toInch(inch);
        newVal = value.copy();
        String valStr = value.value.replaceAll("[^-.0-9]", "");                   //数值部分
        // The unit is whatever remains after removing digits, '-', '.' and spaces, lowercased:
        // "100 ℃" gives "℃".
        String unit = value.value.replaceAll("[-.0-9 ]", "").toLowerCase();
        UnitConverter convert = UnitMapper.get().getConverter(unit, toInch);
        if (convert != null) {
            unit = convert.getUnit(toInch);
            if (valStr == null || valStr.isEmpty()) return newVal;
            if (!value.value.startsWith(valStr)) return newVal;                   //非数值
            double val = 0;
            boolean flag = true;
            try {
                val = Double.valueOf(valStr);
            } catch (Exception e) {
                newVal.value = valStr + " " + unit;
                flag = false;
            }
            if (flag) {
                /*
                 *计算小数位
                 */
                DecimalFormat df = getDecimalFormat(valStr);
                int pos = df.getMinimumFractionDigits();                        //小数位数
                float scale = (float) Math.pow(10, pos);                        //按小数位数取整
                newVal.max = (float) convert.calc(newVal.max, toInch);
                newVal.min = (float) convert.calc(newVal.min, toInch);
                val = convert.calc(val, toInch);
                newVal.value = df.format(val) + " " + unit;

                // Bounds and value are rounded to the displayed decimals before comparing, so tiny
                // errors from the float factors do not decide the flag. outOfRange is only ever
                // set here, never cleared.
                newVal.max = Math.round(newVal.max * scale) / scale;
                newVal.min = Math.round(newVal.min * scale) / scale;
                val = Math.round(val * scale) / scale;
                if (val > newVal.max || val < newVal.min) newVal.outOfRange = true;
            }
        }
        return newVal;
    }
}
