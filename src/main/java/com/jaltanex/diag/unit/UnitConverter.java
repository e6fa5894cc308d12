/*
 * Links a metric unit name to an imperial one and converts numbers between them. The metric2Inch
 * steps run in order for metric to imperial and are inverted in reverse order for the way back, so
 * one list serves both directions. The mask tells UnitMapper which of the two names to index.
 */
package com.jaltanex.diag.unit;

import java.util.Arrays;

public class UnitConverter {
    private String metricUnit;                                                                      //公制单位
    private String inchUnit;                                                                        //英制单位
    /**
     * 3 sets both bits, so the entry is indexed under both names.
     */
    private int standardMask;                                                                       //标准掩码，1：按英制单位查找，2：按公制单位查找
    private Equation[] metric2Inch;                                                                 //公制转英制的运算公式

    UnitConverter(String metricUnit, String inchUnit, int standardMask, Equation[] metric2Inch){
        this.metricUnit = metricUnit;
        this.inchUnit = inchUnit;
        this.standardMask = standardMask;
        this.metric2Inch = metric2Inch;
    }

    String getMetricUnit(){
        return metricUnit;
    }

    String getInchUnit(){
        return inchUnit;
    }

    public String getUnit(boolean inch){
        return inch ? getInchUnit():getMetricUnit();
    }

    /**
     * toInch true runs the steps forward and false runs their inverse; the input is taken to be in
     * the other unit.
     */
    public double calc(double src,boolean toInch){
        return toInch ? metric2InchCalc(src):inch2MetricCalc(src);
    }

    int getStandardMask() {
        return standardMask;
    }

    /**
     * Each step updates the running value, e.g. with [*1.8, +32] the input 100 gives 180, then
     * 212. Unknown operators are skipped, and a null array returns the input.
     */
    private double metric2InchCalc(double metric){
        if(metric2Inch != null){
            for(Equation equation : metric2Inch){
                switch (equation.getOperator()){
                    case "+":
                        metric += equation.getParam();break;
                    case "-":
                        metric -= equation.getParam();break;
                    case "*":
                        metric *= equation.getParam();break;
                    case "/":
                        metric /= equation.getParam();break;
                    default:
                }
            }
        }
        return metric;
    }

    private double inch2MetricCalc(double inch){
        if(metric2Inch != null){
            // Walks from the last step to the first and undoes each one: 212 minus 32 is 180, and
            // 180 divided by 1.8 is 100.
            for(int i = metric2Inch.length; i > 0; i--){
                Equation equation = metric2Inch[i - 1];
                switch (equation.getOperator()){
                    case "+":
                        inch -= equation.getParam();break;
                    case "-":
                        inch += equation.getParam();break;
                    case "*":
                        inch /= equation.getParam();break;
                    case "/":
                        inch *= equation.getParam();break;
                    default:
                }
            }
        }
        return inch;
    }

    @Override
    public String toString() {
        return "\n    UnitConverter{\n" +
                "        metricUnit=\"" + metricUnit + '\"' +
                "\n        inchUnit=\"" + inchUnit + '\"' +
                "\n        standardMask=" + standardMask +
                "\n        metric2Inch=" + Arrays.toString(metric2Inch) +
                "\n    }UnitConverter\n";
    }
}
