/*
 * Persists a 0-or-1 unit setting under the "unit" key and ignores any other value; until a value
 * is stored, the default is 1 when the unit file exists and 0 otherwise.
 */
package com.jaltanex.aframework.setting;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;

import java.io.File;

/**
 * Unit 管理（0 或 1）
 */
public class UnitHelper {

    public static void setUnit(int unit){
        if (unit == 0 || unit == 1){
            SpTools.putIntToSp("unit", unit);
        }
    }

    public static int getUnit(){
        return SpTools.getIntFromSp("unit", getDefaultUnit());
    }

    private static int getDefaultUnit(){
        return new File(GlobalVer.getUnitFilePath()).exists() ? 1 : 0;
    }
}
