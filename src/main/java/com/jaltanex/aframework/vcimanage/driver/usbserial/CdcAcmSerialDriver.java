package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * USB CDC ACM (virtual COM port) devices: Arduino boards and Teensy.
 */
public class CdcAcmSerialDriver extends UsbSerialDriver {
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01; // class, interface
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_DTR = 0x01;
    private static final int CONTROL_RTS = 0x02;

    public CdcAcmSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public void open() throws IOException {
        int controlIndex = 0;
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = mDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlIndex = usbInterface.getId();
                claim(usbInterface);
                break;
            }
        }
        claimBulkInterface();
        // 115200 baud, 1 stop bit, no parity, 8 data bits; little-endian speed
        int baud = DEFAULT_BAUD_RATE;
        byte[] lineCoding = {(byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24), 0, 0, 8};
        controlOut(USB_RT_ACM, SET_LINE_CODING, 0, controlIndex, lineCoding);
        controlOut(USB_RT_ACM, SET_CONTROL_LINE_STATE, CONTROL_DTR | CONTROL_RTS, controlIndex, null);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new LinkedHashMap<>();
        // Arduino: Uno, Mega 2560, serial adapter, Mega ADK, Mega 2560 R3, Uno R3, Mega ADK R3, Leonardo
        supported.put(0x2341, new int[]{0x0001, 0x0010, 0x003B, 0x003F, 0x0042, 0x0043, 0x0044, 0x8036});
        // Teensyduino serial
        supported.put(0x16C0, new int[]{0x0483});
        return supported;
    }
}
