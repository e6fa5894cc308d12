package com.jaltanex.aframework.user;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import org.xutils.common.util.IOUtil;

/**
 * Holds the remote-diagnosis user of this session (singleton). The phone number goes into every
 * command sent to the remote server; nothing in this app signs a user in, so it stays "".
 */
public class FcarUserMgr {
    /**
     * Test file with a canned order list reply; while it exists, no order list is asked from
     * the server.
     */
    private static final String TEST_DEVICE_FILE = "data/TestTboxOrderList.txt";

    private static FcarUserMgr instance;

    private String phone = "";

    private FcarUserMgr() {
    }

    public static synchronized FcarUserMgr get() {
        if (instance == null) {
            instance = new FcarUserMgr();
        }
        return instance;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * @return the content of /sdcard/data/TestTboxOrderList.txt, or null when the file is missing,
     * empty or unreadable
     */
    public String getTestDeviceJson() {
        File file = new File(Environment.getExternalStorageDirectory(), TEST_DEVICE_FILE);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return IOUtil.readStr(fis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeQuietly(fis);
        }
    }
}
