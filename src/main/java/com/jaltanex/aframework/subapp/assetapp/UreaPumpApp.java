/*
 * Pump variant opening PumpMenuActivity, leaving short2ProtocolPump false in its start intent.
 */
package com.jaltanex.aframework.subapp.assetapp;

public class UreaPumpApp extends PumpApp {
    @Override
    public String getTargetActivity() {
        return "com.jaltanex.pump.memu.PumpMenuActivity";
    }

    @Override
    public String getName() {
        return "尿素泵";
    }
}
