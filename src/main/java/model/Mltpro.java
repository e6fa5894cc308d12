/*
 * Profile for "mltpro" that keeps the base serial and registration logic, so both depend on the SN
 * files and the 16-character serial handled in ModelInfo.
 */
package model;

import android.os.Environment;

@Model(name = "mltpro")
public class Mltpro extends ModelInfo {
    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return false;
    }

    @Override
    public String getDataRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
    }

    @Override
    public String getDefaultCpuName() {
        return null;
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }
}
