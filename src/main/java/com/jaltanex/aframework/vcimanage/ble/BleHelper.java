package com.jaltanex.aframework.vcimanage.ble;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes sure the app holds the runtime permissions that BLE scanning and GATT connections need
 * (Bluetooth scan/connect from Android 12, location before that). Called from every activity's
 * onResume; the system dialog is shown at most once per process run.
 */
public class BleHelper {
    private static final int REQUEST_CODE_BLE_PERMISSIONS = 0xB1E;
    /** Manifest.permission.BLUETOOTH_SCAN / BLUETOOTH_CONNECT (API 31) */
    private static final String PERMISSION_BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    private static final String PERMISSION_BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    private static final int API_S = 31;

    private static final BleHelper instance = new BleHelper();

    private boolean requested = false;

    private BleHelper() {
    }

    public static BleHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        if (requested || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requested = true;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_BLE_PERMISSIONS);
        }
    }

    private static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= API_S) {
            return new String[]{PERMISSION_BLUETOOTH_SCAN, PERMISSION_BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
