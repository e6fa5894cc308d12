/*
 * Profile tagged f4s-n whose hardware answers depend on the SDK level. On API 24 it reports
 * MTK8783 at 1.5G with 40G database and 64G storage; on any other level it reports RK3288 at 1.8G
 * with 25G and 32G.
 */
package model;

import android.os.Build;

@Model(name = "f4s-n")
public class F4s_n extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        // The permission response is supported on every SDK level except 24, so API 24 gives false
        // and API 25 gives true.
        return Build.VERSION.SDK_INT != 24;
    }

    @Override
    public String getSerialNumber() {
        String  serialNumber = Build.SERIAL;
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
        return Build.VERSION.SDK_INT==24?"MTK8783":"RK3288";
    }


    @Override
    public String getDefaultCpuFreq() {
        return Build.VERSION.SDK_INT==24?"1.5G":"1.8G";
    }

    @Override
    public String getDataBaseStorage() {
        return Build.VERSION.SDK_INT==24?"40G": "25G";
    }

    @Override
    public String getStorage() {
        return Build.VERSION.SDK_INT==24?"64G":"32G";
    }
}
