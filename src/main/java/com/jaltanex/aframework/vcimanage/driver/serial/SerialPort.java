package com.jaltanex.aframework.vcimanage.driver.serial;

import com.jaltanex.aframework.common.FcarCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An on-board UART opened as its tty device file. The line is set to raw mode at the given baud
 * rate with the system "stty" tool; where that tool is missing the port keeps its current setup.
 */
public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    /**
     * @param device   tty device file, e.g. /dev/ttyS1
     * @param baudrate line speed, e.g. 115200
     * @param flags    extra open flags; not used by this Java implementation
     */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        configure(device, baudrate);
        mFileInputStream = new FileInputStream(device);
        try {
            mFileOutputStream = new FileOutputStream(device);
        } catch (IOException e) {
            mFileInputStream.close();
            throw e;
        }
    }

    private static void configure(File device, int baudrate) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{
                    "stty", "-F", device.getAbsolutePath(), String.valueOf(baudrate),
                    "raw", "-echo", "cs8", "-cstopb", "-parenb"});
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        FcarCommon.closeIO(mFileInputStream, mFileOutputStream);
    }
}
