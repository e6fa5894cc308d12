/*
 * One conversion step for UnitConverter: an operator string, of which "+", "-", "*" and "/" are
 * acted on, and the double operand used with it.
 */
package com.jaltanex.diag.unit;

class Equation {
    private String operator;
    private double param;

    Equation(String operator,double param){
        this.operator = operator;
        this.param = param;
    }

    String getOperator() {
        return operator;
    }

    public double getParam() {
        return param;
    }

    @Override
    public String toString() {
        return "\n    Equation{\n" +
                "        operator=\"" + operator + '\"' +
                "\n        param=" + param +
                "\n    }Equation\n";
    }
}
