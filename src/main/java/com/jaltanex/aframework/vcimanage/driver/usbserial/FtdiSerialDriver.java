package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FTDI FT232R USB serial adapter. Every IN packet starts with two modem status bytes, which are
 * removed from the data returned by read.
 */
public class FtdiSerialDriver extends UsbSerialDriver {
    private static final int REQTYPE_HOST_TO_DEVICE = 0x40;
    private static final int SIO_RESET = 0;
    private static final int SIO_MODEM_CTRL = 1;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int SIO_SET_LATENCY_TIMER = 9;
    /** port A */
    private static final int INDEX = 1;
    private static final int MODEM_STATUS_LEN = 2;
    /** fractional divisor codes for 0/8 .. 7/8 */
    private static final int[] FRACTION_CODE = {0, 3, 2, 4, 1, 5, 6, 7};

    private byte[] readBuffer;

    public FtdiSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public void open() throws IOException {
        claimBulkInterface();
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_RESET, 0, INDEX, null);
        setBaudRate(DEFAULT_BAUD_RATE);
        // 8 data bits, no parity, 1 stop bit
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_SET_DATA, 8, INDEX, null);
        // DTR and RTS on
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_MODEM_CTRL, 0x0101, INDEX, null);
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_MODEM_CTRL, 0x0202, INDEX, null);
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_SET_LATENCY_TIMER, 1, INDEX, null);
    }

    /** Divisor of the 3 MHz base clock in eighths. */
    private void setBaudRate(int baudRate) throws IOException {
        int divisor8 = (24000000 * 2 / baudRate + 1) / 2;
        int value = (divisor8 >> 3) | (FRACTION_CODE[divisor8 & 7] << 14);
        int index = FRACTION_CODE[divisor8 & 7] >> 2;
        if (value == 1) {
            value = 0; // 3 Mbaud
        }
        controlOut(REQTYPE_HOST_TO_DEVICE, SIO_SET_BAUD_RATE, value & 0xFFFF, index, null);
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (readBuffer == null || readBuffer.length < dest.length) {
            readBuffer = new byte[dest.length];
        }
        int len = super.read(readBuffer, timeoutMillis);
        int packetSize = mReadEndpoint.getMaxPacketSize();
        int count = 0;
        for (int packet = 0; packet < len; packet += packetSize) {
            int dataLen = Math.min(packetSize, len - packet) - MODEM_STATUS_LEN;
            if (dataLen > 0) {
                System.arraycopy(readBuffer, packet + MODEM_STATUS_LEN, dest, count, dataLen);
                count += dataLen;
            }
        }
        return count;
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new LinkedHashMap<>();
        supported.put(0x0403, new int[]{0x6001});
        return supported;
    }
}
