/*
 * Fixed profile tagged c-pro. It supports permission change but not the response to it, reads the
 * serial from Build.SERIAL, and keeps files under /device/f7s.
 */
package model;

import android.os.Build;

@Model(name = "c-pro")
public class CPro extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return false;
    }

    @Override
    public String getSerialNumber() {
        String serialNumber = Build.SERIAL;
        return serialNumber;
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
        // Both CPU name and frequency are null here, unlike the RK3288 profiles, while database
        // storage is fixed at 25G.
        return null;
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }

    @Override
    public String getDataBaseStorage() {
        return "25G";
    }
}
