/*
 * Holds a single code string, plus three fixed code values.
 */
package com.jaltanex.aframework.vehicle;

public class Motor {
    /**
     * setCode does not check its argument against these constants and accepts any string.
     */
    public static final String code_cai = "motor_1";
    public static final String code_qi = "motor_2";
    public static final String code_caiqi = "motor_3";

    private String code;

    public String getCode() {
        return code;
    }

    public Motor setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
            "    Motor{\n" +
            "        code=\"" + code + "\"\n" +
            "    }Motor\n";
    }
}
