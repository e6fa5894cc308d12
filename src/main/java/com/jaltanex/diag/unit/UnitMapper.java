/*
 * Keeps one lazily built table of unit converters in two hash maps, one keyed by lowercase metric
 * unit name and one by lowercase imperial name. initUnitMap fills them from the fixed list in
 * createUnitConvertList and places each entry by its mask. getConverter picks the map from the
 * conversion direction. Lookups do not change case, so callers pass lowercase names.
 */
package com.jaltanex.diag.unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnitMapper {
    private HashMap<String, UnitConverter> metricMap;
    private HashMap<String, UnitConverter> inchMap;
    private static UnitMapper instance = null;

    private UnitMapper() {
        initUnitMap();
    }

    /**
     * The instance and both maps are built on the first call and reused afterwards.
     */
    public static UnitMapper get() {
        if (instance == null) {
            instance = new UnitMapper();
        }
        return instance;
    }

    private void initUnitMap() {
        List<UnitConverter> unitConverterList = createUnitConvertList();
        metricMap = new HashMap<>(unitConverterList.size());
        inchMap = new HashMap<>(unitConverterList.size());
        for (UnitConverter item : unitConverterList) {
            // The mask keeps alternate spellings from overwriting each other: "千米/小时" is listed
            // with mask 3 and again with mask 1, so the metric map keeps the first entry while the
            // inch map gains a second key, "英里/时".
            if ((item.getStandardMask() & 2) != 0) {
                // Keys are lowercased, so "MPH" is stored as "mph" and "KW" as "kw"; if two
                // entries share a key, the later put wins.
                metricMap.put(item.getMetricUnit().toLowerCase(), item);
            }
            if ((item.getStandardMask() & 1) != 0) {
                inchMap.put(item.getInchUnit().toLowerCase(), item);
            }
        }
    }

    private List<UnitConverter> createUnitConvertList() {
        List<UnitConverter> list = new ArrayList<>();
        // One Equation array is shared by every entry added until the next assignment. Float
        // literals such as 3.281f are widened to double, so the stored factor is the float's
        // value, not exactly 3.281.
        Equation[] tempEquation;
        //Length
        tempEquation = new Equation[]{new Equation("*", 3.281f)};
        list.add(new UnitConverter("m", "ft", 3, tempEquation));
        list.add(new UnitConverter("米", "英尺", 3, tempEquation));
        tempEquation = new Equation[]{new Equation("*", 0.621f)};
        list.add(new UnitConverter("km", "mile", 3, tempEquation));
        list.add(new UnitConverter("公里", "英里", 2, tempEquation));
        list.add(new UnitConverter("千米", "英里", 3, tempEquation));
        list.add(new UnitConverter("km/h", "MPH", 3, tempEquation));
        list.add(new UnitConverter("千米/时", "英里/小时", 2, tempEquation));
        list.add(new UnitConverter("千米/小时", "英里/小时", 3, tempEquation));
        list.add(new UnitConverter("公里/时", "英里/小时", 2, tempEquation));
        list.add(new UnitConverter("公里/小时", "英里/小时", 2, tempEquation));
        list.add(new UnitConverter("千米/小时", "英里/时", 1, tempEquation));
        //Volume
        tempEquation = new Equation[]{new Equation("/", 3.785f)};
        list.add(new UnitConverter("L", "gal", 3, tempEquation));
        list.add(new UnitConverter("L/h", "gal/h", 3, tempEquation));
        list.add(new UnitConverter("升", "加仑", 3, tempEquation));
        list.add(new UnitConverter("升/小时", "加仑/小时", 3, tempEquation));
        //Mileage
        tempEquation = new Equation[]{new Equation("*", 2.35f)};
        list.add(new UnitConverter("km/L", "MPG", 3, tempEquation));
        list.add(new UnitConverter("千米/升", "英里/加仑", 2, tempEquation));
        list.add(new UnitConverter("公里/升", "英里/加仑", 3, tempEquation));
        list.add(new UnitConverter("公里/升", "迈/加仑", 1, tempEquation));
        //Temperature
        tempEquation = new Equation[]{new Equation("*", 1.8f), new Equation("+", 32f)};
        list.add(new UnitConverter("摄氏度", "华氏度", 3, tempEquation));
        list.add(new UnitConverter("°c", "℉", 2, tempEquation));
        list.add(new UnitConverter("℃", "℉", 3, tempEquation));
        list.add(new UnitConverter("℃", "°f", 1, tempEquation));
        list.add(new UnitConverter("degC", "degF", 3, tempEquation));
        //Pressure
        tempEquation = new Equation[]{new Equation("*", 0.145f)};
        list.add(new UnitConverter("kpa", "psi", 3, tempEquation));
        list.add(new UnitConverter("千帕", "磅/平方英寸", 3, tempEquation));
        tempEquation = new Equation[]{new Equation("*", 145)};
        list.add(new UnitConverter("mpa", "psi", 2, tempEquation));
        list.add(new UnitConverter("兆帕", "磅/平方英寸", 2, tempEquation));
        //Power
        tempEquation = new Equation[]{new Equation("*", 1.341f)};
        list.add(new UnitConverter("KW", "BHP", 3, tempEquation));
        //Mass
        tempEquation = new Equation[]{new Equation("*", 2.205f)};
        list.add(new UnitConverter("kg", "lb", 3, tempEquation));
        list.add(new UnitConverter("公斤", "磅", 2, tempEquation));
        list.add(new UnitConverter("千克", "磅", 3, tempEquation));
        //Air Pressure
        tempEquation = new Equation[]{new Equation("/", 25.4f)};
        list.add(new UnitConverter("mmHg", "in Hg", 3, tempEquation));
        list.add(new UnitConverter("毫米汞柱", "英寸汞柱", 3, tempEquation));
        return list;
    }

    private UnitConverter getConverterByMetric(String metricUnit) {
        return metricMap.get(metricUnit);
    }

    private UnitConverter getConverterByInch(String inchUnit) {
        return inchMap.get(inchUnit);
    }

    public UnitConverter getConverter(String unit, boolean inch) {
        // inch true means converting to imperial, so the given unit must be metric and the metric
        // map is searched: "kpa" finds the kPa/psi entry, while "psi" with true returns null. An
        // unknown unit also gives null.
        return inch ? getConverterByMetric(unit) : getConverterByInch(unit);
    }
}
