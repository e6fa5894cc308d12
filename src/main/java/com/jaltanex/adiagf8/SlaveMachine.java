/*
 * Switches the power lines of a secondary unit by writing ASCII '1' or '0' to sysfs GPIO value
 * files. open and close drive two lines, and restart cycles three lines with a 100 ms low period.
 */
package com.jaltanex.adiagf8;

import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 控制小机是否下电
 */

public class SlaveMachine {
    private static final String HDMI_PWR_EN = "/sys/class/gpio/gpio112/value";
    private static final String LOWER_MINCHINE_PWR_EN = "/sys/class/gpio/gpio159/value";
    private static final String LOWPOW_VCC3V3EN = "/sys/class/gpio/gpio200/value";

    public static void open(){
        writeByteToFile((byte)0x31,LOWPOW_VCC3V3EN);
        writeByteToFile((byte)0x31,LOWER_MINCHINE_PWR_EN);
    }

    public static void close(){
        writeByteToFile((byte)0x30,LOWPOW_VCC3V3EN);
        writeByteToFile((byte)0x30,LOWER_MINCHINE_PWR_EN);
    }

    /**
     * All three lines go low before any goes high again, in the same order both times, so the unit
     * goes through a full power-off.
     */
    public static void restart(){
        writeByteToFile((byte)0x30,LOWPOW_VCC3V3EN);
        writeByteToFile((byte)0x30,HDMI_PWR_EN);
        writeByteToFile((byte)0x30,LOWER_MINCHINE_PWR_EN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        writeByteToFile((byte)0x31,LOWPOW_VCC3V3EN);
        writeByteToFile((byte)0x31,HDMI_PWR_EN);
        writeByteToFile((byte)0x31,LOWER_MINCHINE_PWR_EN);
    }

    public static boolean isF8BuildNeedUpdate(String moduleName) {
        // True only for module f8, in any letter case, on a build whose Build.TIME in milliseconds
        // is below the fixed cutoff.
        return moduleName.equalsIgnoreCase("f8") && (Build.TIME < 1509584295000L);
    }

    /**
     * Each write opens and truncates the file. Failures such as a missing GPIO or a denied
     * permission are only printed, so callers cannot tell whether the line changed.
     */
    private static void writeByteToFile(byte b, String file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
