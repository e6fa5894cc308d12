package com.jaltanex.diag.data;

import java.io.Serializable;

/**
 * Voltage measured on one pin of the OBD socket.
 */
public class ObdPinVoltage implements Serializable {
    private int pinNumber;
    private float voltage;

    public int getPinNumber() {
        return pinNumber;
    }

    public ObdPinVoltage setPinNumber(int pinNumber) {
        this.pinNumber = pinNumber;
        return this;
    }

    public float getVoltage() {
        return voltage;
    }

    public ObdPinVoltage setVoltage(float voltage) {
        this.voltage = voltage;
        return this;
    }
}
