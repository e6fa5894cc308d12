package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A USB serial adapter driven over the Android USB host API: open, blocking bulk read and write
 * with a timeout, close. Subclasses set up the chip (line coding, baud rate) in open().
 */
public abstract class UsbSerialDriver {
    /** line speed used by the VCIs */
    public static final int DEFAULT_BAUD_RATE = 115200;

    protected final UsbDevice mDevice;
    protected UsbDeviceConnection mConnection;
    protected UsbEndpoint mReadEndpoint;
    protected UsbEndpoint mWriteEndpoint;

    private UsbManager mManager;
    private final List<UsbInterface> mClaimed = new ArrayList<>();

    /** For drivers that get an already opened connection. */
    protected UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        mDevice = device;
        mConnection = connection;
    }

    /** For drivers that open the device themselves in open(). */
    protected UsbSerialDriver(UsbManager manager, UsbDevice device) {
        mManager = manager;
        mDevice = device;
    }

    public abstract void open() throws IOException;

    public void close() throws IOException {
        if (mConnection == null) {
            return;
        }
        for (UsbInterface usbInterface : mClaimed) {
            mConnection.releaseInterface(usbInterface);
        }
        mClaimed.clear();
        mConnection.close();
        mConnection = null;
    }

    /**
     * Reads what arrives within timeoutMillis into dest.
     *
     * @return number of bytes read, 0 when nothing came
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        int len = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeoutMillis);
        return len < 0 ? 0 : len;
    }

    /**
     * Writes src in bulk transfers of at most 16 KB, each with timeoutMillis.
     *
     * @return number of bytes written; less than src.length when a transfer failed
     */
    public int write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        int offset = 0;
        while (offset < src.length) {
            int chunk = Math.min(src.length - offset, 16 * 1024);
            byte[] buf;
            if (offset == 0 && chunk == src.length) {
                buf = src;
            } else {
                buf = new byte[chunk];
                System.arraycopy(src, offset, buf, 0, chunk);
            }
            int len = mConnection.bulkTransfer(mWriteEndpoint, buf, chunk, timeoutMillis);
            if (len <= 0) {
                break;
            }
            offset += len;
        }
        return offset;
    }

    /** Opens the device through the UsbManager when no connection was handed in. */
    protected void openConnection() throws IOException {
        if (mConnection == null) {
            mConnection = mManager.openDevice(mDevice);
            if (mConnection == null) {
                throw new IOException("cannot open USB device " + mDevice.getDeviceName());
            }
        }
    }

    protected void claim(UsbInterface usbInterface) throws IOException {
        if (!mConnection.claimInterface(usbInterface, true)) {
            throw new IOException("cannot claim USB interface " + usbInterface.getId());
        }
        mClaimed.add(usbInterface);
    }

    /**
     * Claims the first interface that has a bulk IN and a bulk OUT endpoint and uses those.
     *
     * @return the claimed interface
     */
    protected UsbInterface claimBulkInterface() throws IOException {
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = mDevice.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
            if (in != null && out != null) {
                claim(usbInterface);
                mReadEndpoint = in;
                mWriteEndpoint = out;
                return usbInterface;
            }
        }
        throw new IOException("no bulk endpoints on USB device " + mDevice.getDeviceName());
    }

    protected void controlOut(int requestType, int request, int value, int index, byte[] data) throws IOException {
        int len = data == null ? 0 : data.length;
        int ret = mConnection.controlTransfer(requestType, request, value, index, data, len, 1000);
        if (ret < 0) {
            throw new IOException("control transfer 0x" + Integer.toHexString(request) + " failed");
        }
    }

    private void checkOpen() throws IOException {
        if (mConnection == null || mReadEndpoint == null) {
            throw new IOException("USB device not open");
        }
    }
}
