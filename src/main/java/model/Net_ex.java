/*
 * Profile for "net_ex" with fixed /device/f7s paths, Build.SERIAL, fixed CPU defaults, and a
 * permission handshake that needs a '1' reply before changeDataPermission returns 0.
 */
package model;

import android.os.Build;

@Model(name = "net_ex")
public class Net_ex extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return true;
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
        return "RK3288";
    }

    @Override
    public String getDefaultCpuFreq() {
        return "1.8G";
    }
}
