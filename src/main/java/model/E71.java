/*
 * Profile tagged e71 with no permission-change support, null CPU defaults and APK storage of 32G.
 */
package model;

import android.os.Environment;

@Model(name = "e71")
public class E71 extends ModelInfo {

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
        // The data root follows the external storage directory rather than the fixed /device/f7s
        // path used by the other profiles.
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

    @Override
    public String getStorageAPK() {
        return "32G";
    }
}
