package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple PDU VCI attached directly over USB. It talks raw bytes over its bulk endpoints; there is no
 * UART chip to set up.
 */
public class SimplePduSerialDriver extends UsbSerialDriver {

    public SimplePduSerialDriver(UsbManager manager, UsbDevice device) {
        super(manager, device);
    }

    @Override
    public void open() throws IOException {
        openConnection();
        claimBulkInterface();
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new LinkedHashMap<>();
        supported.put(0x07E2, new int[]{0x0FC0});
        return supported;
    }
}
