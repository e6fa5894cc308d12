/*
 * Profile for "f8s-t": fixed /device/f7s paths, Build.SERIAL serial, and hardware values that
 * switch on API level 24 between "MTK8783"/"1.5G"/"40G"/"64G" and "RK3288"/"1.8G"/"25G"/"32G".
 */
package model;

import android.os.Build;

@Model(name = "f8s-t")
public class F8s_t extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    /**
     * Only on API 24 is no reply required, so a missing '1' from the response node still counts as
     * success there.
     */
    @Override
    public boolean supportChangePermissionRsp() {
        return Build.VERSION.SDK_INT != 24;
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
        return Build.VERSION.SDK_INT == 24 ? "MTK8783" : "RK3288";
    }

    @Override
    public String getDefaultCpuFreq() {
        return Build.VERSION.SDK_INT == 24 ? "1.5G" : "1.8G";
    }

    @Override
    public String getDataBaseStorage() {
        return Build.VERSION.SDK_INT == 24 ? "40G" : "25G";
    }

    @Override
    public String getStorage() {
        return Build.VERSION.SDK_INT == 24 ? "64G" : "32G";
    }
}
