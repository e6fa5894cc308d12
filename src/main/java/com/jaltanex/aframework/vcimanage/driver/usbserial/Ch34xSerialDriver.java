package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WCH CH340/CH341 USB serial adapter.
 */
public class Ch34xSerialDriver extends UsbSerialDriver {
    private static final int REQTYPE_HOST_TO_DEVICE = 0x40;
    private static final int REQ_WRITE_REG = 0x9A;
    private static final int REQ_SERIAL_INIT = 0xA1;
    private static final int REQ_MODEM_CTRL = 0xA4;
    private static final int REG_BAUD_DIVISOR = 0x1312;
    private static final int REG_BAUD_FACTOR_LOW = 0x0F2C;
    private static final int REG_LCR = 0x2518;
    /** receiver on, transmitter on, 8 data bits; no parity, 1 stop bit */
    private static final int LCR_8N1 = 0x80 | 0x40 | 0x03;
    private static final int MCR_DTR = 0x20;
    private static final int MCR_RTS = 0x40;
    private static final long BAUDBASE_FACTOR = 1532620800L;

    public Ch34xSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public void open() throws IOException {
        claimBulkInterface();
        controlOut(REQTYPE_HOST_TO_DEVICE, REQ_SERIAL_INIT, 0, 0, null);
        setBaudRate(DEFAULT_BAUD_RATE);
        controlOut(REQTYPE_HOST_TO_DEVICE, REQ_WRITE_REG, REG_LCR, LCR_8N1, null);
        // the modem control lines are active low
        controlOut(REQTYPE_HOST_TO_DEVICE, REQ_MODEM_CTRL, ~(MCR_DTR | MCR_RTS) & 0xFFFF, 0, null);
    }

    private void setBaudRate(int baudRate) throws IOException {
        long factor = BAUDBASE_FACTOR / baudRate;
        int divisor = 3;
        while (factor > 0xFFF0 && divisor > 0) {
            factor >>= 3;
            divisor--;
        }
        factor = 0x10000 - factor;
        int value = (int) (factor & 0xFF00) | divisor;
        controlOut(REQTYPE_HOST_TO_DEVICE, REQ_WRITE_REG, REG_BAUD_DIVISOR, value, null);
        controlOut(REQTYPE_HOST_TO_DEVICE, REQ_WRITE_REG, REG_BAUD_FACTOR_LOW, (int) (factor & 0xFF), null);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new LinkedHashMap<>();
        supported.put(0x1A86, new int[]{0x7523});
        return supported;
    }
}
