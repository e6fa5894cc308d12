package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * F711 VCI attached directly over USB. It talks raw bytes over its bulk endpoints; there is no
 * UART chip to set up.
 */
public class F711SerialDriver extends UsbSerialDriver {

    public F711SerialDriver(UsbManager manager, UsbDevice device) {
        super(manager, device);
    }

    @Override
    public void open() throws IOException {
        openConnection();
        claimBulkInterface();
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new LinkedHashMap<>();
        supported.put(0x0336, new int[]{0x258C});
        return supported;
    }
}
