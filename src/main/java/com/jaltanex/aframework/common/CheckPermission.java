/*
 * Runtime permission helpers built on the Android 6.0 (API 23) permission model. Below API 23,
 * checks always return true and requests do nothing, since permissions are granted at install
 * there. Results of a request arrive at the Activity's onRequestPermissionsResult with the given
 * authCode.
 */
package com.jaltanex.aframework.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(23)
public class CheckPermission {

    /**
     * checkout Permission
     */
    public static boolean CheckPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    //请求授予权限
    public static void requestPermission(Activity context, String authority, int authCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermissions(new String[]{authority}, authCode);
        }
    }

    //请求授予权限
    public static void requestPermission(Activity context, int authCode, String... authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Copies the varargs into a new array before requesting.
            String[] s = new String[authority.length];
            for (int i = 0; i < authority.length; i++) {
                s[i] = authority[i];
            }
            context.requestPermissions(s, authCode);
        }
    }

    //请求授予SD卡权限
    public static void requestSDCardPermission(Activity context, int authCode) {
        // Asks only when storage write permission is missing.
        if (!checkSDCarPermission(context)) {
            requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, authCode);
        }
    }

    //请求授予定位权限
    public static void requestBluetoothPermission(Activity context, int authCode) {
        if (!checkBluetoothPermission(context)) {
            // Requests location because Bluetooth scanning on Android 6.0 and later requires it.
            requestPermission(context, authCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    //请求授予权限
    public static void requestPermission(Activity context, int authCode) {
        // Requests six permissions in a single dialog under one authCode.
        requestPermission(context, authCode, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public static boolean checkSDCarPermission(Activity context) {
        return CheckPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    //检查权限
    public static boolean checkBluetoothPermission(Activity context) {
        // Reports true only when both fine and coarse location are granted.
        return CheckPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && CheckPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

    }
}
