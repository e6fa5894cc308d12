/*
 * Profile for "rd11pt" that turns permission changes off and keeps its registration file inside
 * its data root on external storage.
 */
package model;

import android.os.Environment;

import java.io.File;

@Model(name = "rd11pt")
public class RD11PT extends AbstractModelAndroidR{
    @Override
    public boolean supportChangePermission() {
        return false;
    }

    @Override
    public String getDefaultCpuName() {
        return "MT6771";
    }

    @Override
    public String getDataRootPath() {
        return new File(Environment.getExternalStorageDirectory(), "data").getAbsolutePath();
    }

    /**
     * Built from getDataRootPath, so changing the data root also moves the registration file.
     */
    @Override
    public String getRegPath() {
        return new File(getDataRootPath(), ".reg").getAbsolutePath();
    }
}
