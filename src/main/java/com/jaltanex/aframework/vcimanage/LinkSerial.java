/*
 * Runs the serial-port link as a single shared instance. The constructor picks the device node and
 * opens it at 115200 baud. connect() starts one reader thread. That thread marks the link
 * connected, pushes every chunk it reads into the link buffer, and on cancel or I/O error closes
 * the port, clears the shared port field and reports the link disconnected. Because the field is
 * cleared, the next connect() reopens the port before starting a new thread.
 */
package com.jaltanex.aframework.vcimanage;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.driver.serial.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class LinkSerial extends LinkBase {
    private static final String TAG = "LinkSerial";
    /**
     * volatile so the double-checked creation in getInstence publishes a fully built object.
     */
    private static volatile LinkSerial linkSerial;
    /**
     * True for the default node and false on HdProIII hardware.
     */
    private boolean powerOnAlways;

    public static LinkSerial getInstence() {
        if (linkSerial == null) {
            synchronized (LinkSerial.class){
                if (linkSerial == null) {
                    linkSerial = new LinkSerial();
                }
            }
        }

        return linkSerial;
    }

    private SerialPort serialPort;
    private String targetFileName;

    private LinkSerial() {
        linkMode = LinkManager.MODE_SERIAL;
        // Default device node, replaced with /dev/ttyS1 when FcarApplication.isHdProIII() is true.
        targetFileName = "/dev/ttymxc1";
        powerOnAlways = true;
        if (FcarApplication.isHdProIII()) {
            targetFileName = "/dev/ttyS1";
            powerOnAlways = false;
        }
        openPort();
    }

    /**
     * Opens at 115200 baud with flags 0. On IOException, serialPort stays null and connect() tries
     * again later.
     */
    private void openPort() {
        try {
            serialPort = new SerialPort(new File(targetFileName), 115200, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, and it starts a thread only when none is alive, so at most one reader owns the
     * port.
     */
    protected synchronized void connect() {
        if (connectThread == null || !connectThread.isAlive()) {
            if (serialPort == null) {
                openPort();
            }
            // If reopening also failed, it returns without touching the connected state.
            if (serialPort == null) {
                return;
            }
            connectThread = new LinkSerial.ConnectThread(serialPort);
            connectThread.start();
        }
    }

    @Override
    public void autoConnect() {
        connect();
    }

    private class ConnectThread extends LinkConnectThread {
        private SerialPort serialPort;
        private boolean cancel = false;

        public ConnectThread(SerialPort serialPort) {
            this.serialPort = serialPort;
        }

        @Override
        void connect() {
            try {
                InputStream inputStream = serialPort.getInputStream();
                // The link is reported connected as soon as the stream is obtained, before any
                // data arrives.
                LinkSerial.this.setConnected(true);
                LinkManager.get().updateLink(LinkSerial.this, true);

                // One 2048-byte buffer is reused, and pushData receives only the count actually
                // read.
                byte[] tmp = new byte[2048];
                // Ends only when cancel is set or read throws. A blocked read delays noticing
                // cancel until it returns.
                while (!cancel) {
                    int ret = inputStream.read(tmp);
                    if (ret > 0) {
                        LinkSerial.this.pushData(tmp, ret);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after both cancel and IOException: the port is closed, released so the
                // next connect reopens it, and the link is reported disconnected.
                serialPort.close();
                LinkSerial.this.serialPort = null;
                LinkSerial.this.setConnected(false);
                LinkManager.get().updateLink(LinkSerial.this, true);
            }
        }

        @Override
        void cancelConnection() {
            // Only raises the flag. The finally block in connect() does the cleanup.
            cancel = true;
        }

        @Override
        void write(byte[] buf) {
            try {
                // Writes synchronously on the caller's thread. On failure, the bytes are logged in
                // hex and dropped.
                serialPort.getOutputStream().write(buf);
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.e(TAG, "write err:" + Hex.toString(buf));
            }
        }
    }
}
