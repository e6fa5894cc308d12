/*
 * Profile for "f8s-am" with the same API-24-dependent CPU and storage values as "f8s", but it
 * never requires a handshake reply.
 */
package model;

import android.os.Build;

@Model(name = "f8s-am")
public class F8s_am extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    /**
     * With false here, changeDataPermission still writes the command node and polls, yet returns 0
     * whether or not the reply arrives.
     */
    @Override
    public boolean supportChangePermissionRsp() {
        return false;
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
