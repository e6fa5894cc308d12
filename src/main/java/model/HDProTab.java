/*
 * Profile for "hdprotab" that splits on API level: above 26 it counts as a new unit, and API 29
 * gets its own serial, registration path and CPU name, checked before that test.
 */
package model;

import android.os.Build;
import android.os.Environment;

@Model(name = "hdprotab")
public class HDProTab extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return isNewHdProTab();
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return !isNewHdProTab();
    }

    /**
     * The order of tests matters: API 29 reads the serial through getBuildSerial, 27 and 28 use
     * Build.SERIAL, and 26 or lower fall back to the SN files read in ModelInfo.
     */
    @Override
    public String getSerialNumber() {
        return Build.VERSION.SDK_INT == 29 ? getBuildSerial() : isNewHdProTab() ? Build.SERIAL : super.getSerialNumber();
    }

    @Override
    public String getDataRootPath() {
        return Build.VERSION.SDK_INT != 29 && isNewHdProTab() ? "/device/f7s/data" : super.getDataRootPath();
    }

    @Override
    public String getRegPath() {
        return Build.VERSION.SDK_INT == 29 ?
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/.reg" :
                isNewHdProTab() ? "/device/f7s/.reg" : super.getRegPath();
    }

    @Override
    public String getDefaultCpuName() {
        return Build.VERSION.SDK_INT == 29 ? "MSM8953" : isNewHdProTab() ? "MTK 8735A(Quad)" : null;
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }

    @Override
    public boolean isNewHdProTab() {
        return Build.VERSION.SDK_INT > 26;
    }
}
