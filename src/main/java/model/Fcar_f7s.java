/*
 * Profile for "fcar-f7s" that keeps its data on external storage but its registration file at the
 * fixed /device/f7s path.
 */
package model;

import android.os.Build;
import android.os.Environment;

@Model(name = "fcar-f7s")
public class Fcar_f7s extends ModelInfo {

    /**
     * False makes changeDataPermission return 0 at once without touching the node files.
     */
    @Override
    public boolean supportChangePermission() {
        return false;
    }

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
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
    }

    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }

    @Override
    public String getDefaultCpuName() {
        return "I.MAX6";
    }

    @Override
    public String getDefaultCpuFreq() {
        return "1.2G";
    }

    /**
     * Enables getSystemUpdateIntent, which still returns null unless the OTA activity resolves.
     */
    @Override
    public boolean hasUpdateIntent() {
        return true;
    }
}
