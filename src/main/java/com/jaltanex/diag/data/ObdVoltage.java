/*
 * Serializable reading of an overall OBD voltage plus an optional list of per-pin voltages, which
 * getString joins into one display line.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;
import java.util.List;

public class ObdVoltage implements Serializable {
    private float obdVoltage;
    private List<ObdPinVoltage> pinVoltage;

    public float getObdVoltage() {
        return obdVoltage;
    }

    public ObdVoltage setObdVoltage(float obdVoltage) {
        this.obdVoltage = obdVoltage;
        return this;
    }

    public List<ObdPinVoltage> getPinVoltage() {
        return pinVoltage;
    }

    public ObdVoltage setPinVoltage(List<ObdPinVoltage> pinVoltage) {
        this.pinVoltage = pinVoltage;
        return this;
    }

    /**
     * Starts with the overall voltage and stops there when the pin list is null or empty.
     * Otherwise it adds ", PIN: " and each pin's number and voltage. A ", " is written only
     * between entries, never before the first.
     */
    public String getString() {
        StringBuilder ret = new StringBuilder();
        ret.append(String.valueOf(obdVoltage)).append("");
        if (pinVoltage == null || pinVoltage.isEmpty()) return ret.toString();
        ret.append(", PIN: ");
        boolean first = true;
        for (ObdPinVoltage obd : pinVoltage) {
            if (first) {
                first = false;
            } else {
                ret.append(", ");
            }
            ret.append(String.valueOf(obd.getPinNumber())).append(".[").append(String.valueOf(obd.getVoltage())).append("");
        }
        return ret.toString();
    }
}
