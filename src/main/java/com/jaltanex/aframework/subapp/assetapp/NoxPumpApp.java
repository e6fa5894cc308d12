/*
 * Pump variant opening NoxSensorMenuActivity in the shared pump package, with its own display
 * name.
 */
package com.jaltanex.aframework.subapp.assetapp;

public class NoxPumpApp extends PumpApp {
    @Override
    public String getTargetActivity() {
        return "com.jaltanex.pump.memu.NoxSensorMenuActivity";
    }

    @Override
    public String getName() {
        return "氮氧传感器";
    }
}
