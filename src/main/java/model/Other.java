/*
 * Fallback profile that ModelInfo.create returns when no listed class matches; it carries no
 * @Model tag, so find never selects it, and permission changes are off.
 */
package model;

import android.os.Environment;

public class Other extends ModelInfo {
    @Override
    public String getDefaultCpuName() {
        return null;
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }

    @Override
    public boolean supportChangePermission() {
        return false;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return false;
    }

    @Override
    public String getDataRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
    }
}
