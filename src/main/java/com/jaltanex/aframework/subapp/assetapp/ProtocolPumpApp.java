/*
 * Pump variant that opens ProtocolPumpMenuActivity and overrides isProtocolPump, so its start
 * intent carries short2ProtocolPump as true.
 */
package com.jaltanex.aframework.subapp.assetapp;

public class ProtocolPumpApp extends PumpApp {
    @Override
    public String getTargetActivity() {
        return "com.jaltanex.pump.memu.ProtocolPumpMenuActivity";
    }

    @Override
    public String getName() {
        return "协议泵";
    }

    @Override
    protected boolean isProtocolPump() {
        return true;
    }
}
