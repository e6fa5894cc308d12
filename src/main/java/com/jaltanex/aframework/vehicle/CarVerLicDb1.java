/*
 * License database stored as version.lic directly in verPath; its file name does not depend on
 * language.
 */
package com.jaltanex.aframework.vehicle;

import java.io.File;

class CarVerLicDb1 extends CarVerLicDb {
    CarVerLicDb1(String carPath, String carVer, String verPath) {
        this.carPath = carPath;
        this.carVer = carVer;
        this.verPath = verPath;
    }

    @Override
    public File getDbFile() {
        return new File(verPath, "version.lic");
    }
}
