/*
 * License database kept per language inside verPath: for example, lang "en" gives the file
 * verlic.en.
 */
package com.jaltanex.aframework.vehicle;

import java.io.File;

class CarVerLicDb2 extends CarVerLicDb {
    private String lang;

    CarVerLicDb2(String carPath, String carVer, String verPath, String lang) {
        this.carPath = carPath;
        this.carVer = carVer;
        this.verPath = verPath;
        this.lang = lang;
    }

    @Override
    public File getDbFile() {
        return new File(verPath, "verlic." + lang);
    }
}
