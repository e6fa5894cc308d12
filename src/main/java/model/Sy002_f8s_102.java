/*
 * Supplies the ModelInfo answers for the model tagged sy002f8s102: change-permission support,
 * fixed data and registration paths, a serial number read from Build.SERIAL, and default CPU and
 * storage strings that switch on whether the device runs API level N (Android 7.0).
 */
package model;

import android.os.Build;

@Model(name = "sy002f8s102")
public class Sy002_f8s_102 extends ModelInfo {


    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        // Change-permission responses count as supported on every SDK level except N, while
        // supportChangePermission is true on all of them.
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.N;
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getDataRootPath() {
        return "/device/f7s/data";
    }

    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }


    @Override
    public String getDefaultCpuName() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) ? "MTK8783" :"RK3288";
    }

    @Override
    public String getDefaultCpuFreq() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) ?  "1.5G" : "1.8G";
    }

    @Override
    public String getDataBaseStorage() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) ?  "40G" : "25G";
    }

    @Override
    public String getStorage() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) ?  "64G" : "32G";
    }
}
