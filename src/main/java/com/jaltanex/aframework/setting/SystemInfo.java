/*
 * Gathers hardware and storage figures for display and opens system screens. Storage methods wrap
 * android.os.StatFs on a given path. CPU name and maximum frequency first ask FcarApplication for
 * a preset value and read /proc or sysfs only when it is null, while RAM and core count always
 * come from kernel files. getTotalStorageSpace adds the integers produced by getTotalDeviceSpace
 * and getTotalDataSpace through formatSize, then rounds the sum up to a capacity tier. Most read
 * failures are caught and become null, "N/A", zero or an empty string.
 */
package com.jaltanex.aframework.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.StatFs;
import android.widget.Toast;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.regex.Pattern;

public class SystemInfo
{
    public SystemInfo()
    {
        
    }
    /**
     * 获得sd卡剩余容量，即可用大小
     */
    public static long getDeviceAvailableSizeB(String path)
    {
        // StatFs.getAvailableBytes counts only blocks usable by apps, which can be fewer than the
        // free blocks.
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes();
    }

    public static long getDeviceTotalSizeB(String path)
    {
        StatFs stat = new StatFs(path);
        return stat.getTotalBytes();
    }

    public static String getDeviceAvailableSizeG(String path)
    {
        long available = getDeviceAvailableSizeB(path);
        return FcarCommon.FormatSize(available);
    }

    /**
     * 获得sd卡总容量，即全部大小
     */

    public static String getDeviceTotalMemorySize(String path)
    {
        StatFs stat = new StatFs(path);
        return FcarCommon.FormatSize(stat.getTotalBytes());
    }

    // 获取CPU名称
    public static String getCpuName()
    {
        String cpuName = FcarApplication.getInstence().getDefaultCpuName();
        if (cpuName == null)
        {
            BufferedReader br = null;
            try
            {
                FileReader fr = new FileReader("/proc/cpuinfo");
                br = new BufferedReader(fr);
                String text;
                String result = "";
                String[] array;
                int index = 0;
                while ((text = br.readLine()) != null)
                {
                    // Only the first line is tried as a whole name: if its value after the colon
                    // is longer than one character, it is taken. Otherwise the loop looks for a
                    // "model name" line and keeps the text up to and including the last ')'. For
                    // example, "model name : Intel(R) Core(TM) i5 @ 2.5GHz" gives "Intel(R)
                    // Core(TM)". With no ')' the result is empty, as it is when no line matches.
                    if (index == 0)
                    {
                        array = text.split(":\\s+", 2);
                        if (array[1].length() > 1)
                        {
                            result = array[1];
                            break;
                        }
                    }
                    index++;
                    if (text.contains("model name"))
                    {
                        array = text.split(":\\s+", 2);
                        result = array[1].substring(0, array[1].lastIndexOf(")") + 1);
                        break;
                    }
                }
                cpuName = result;
            } catch (IOException e)
            {
                e.printStackTrace();
                // An unreadable /proc/cpuinfo returns null, unlike the empty string for a file
                // with no match.
                cpuName = null;
            } finally
            {
                FcarCommon.closeIO(br);
            }
        }
        return cpuName;
    }

    // 获取CPU核心数
    public static String getNumCores()
    {
        String core = null;
        try
        {
            // Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter
            {
                @Override
                public boolean accept(File pathname)
                {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName()))
                    {
                        return true;
                    }
                    return false;
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            core = "" + files.length;
        } catch (Exception e)
        {
            e.printStackTrace();
            core = null;
        }
        return core;
    }

    public static String getMaxCpuFreq()
    {
        String freq = FcarApplication.getInstence().getDefaultCpuFreq();
        if (freq == null)
        {
            String result = "";
            ProcessBuilder cmd;
            InputStream in = null;
            Process process = null;

            try
            {
                String[] args =
                { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
                cmd = new ProcessBuilder(args);

                process = cmd.start();
                in = process.getInputStream();
                // The file holds the maximum frequency in kHz; it is read in 24-byte chunks
                // appended as text.
                byte[] re = new byte[24];
                while (in.read(re) != -1)
                {
                    result = result + new String(re);
                }
                in.close();
            } catch (IOException ex)
            {
                ex.printStackTrace();
                // A failed read leaves "N/A", which the parse below rejects, so the result is
                // "N/A" either way.
                result = "N/A";
            } finally
            {
                if (process != null)
                {
                    process.destroy();
                }
            }
            try
            {
                // Converts kHz to GHz: 1800000 / 1000 / 1000 = 1.8, which is rounded to one
                // decimal and returned as "1.8G".
                float data = Float.valueOf(result) / 1000 / 1000;
                data = getDecimal(data);
                freq = data + "G";
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
                freq = "N/A";
            }
        }
        return freq;
    }

    public static float getDecimal(float f)
    {
        // new BigDecimal(float) uses the exact binary value, so half-up rounding to one decimal
        // works on that value; 1.25f is exact and becomes 1.3.
        BigDecimal bd = new BigDecimal(f);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getRamMemory()
    {
        String filePath = "/proc/meminfo";
        String firstLine = null;
        long totalMemorySize = 0;
        try
        {
            FileReader fileReader = new FileReader(filePath);
            BufferedReader br = new BufferedReader(fileReader);
            firstLine = br.readLine();
            DebugLog.i("gogo", firstLine);
            // The first line of /proc/meminfo is MemTotal in kB; "MemTotal: 3882000 kB" splits
            // into three tokens, and the second is the size.
            String[] arrayOfString = firstLine.split("\\s+");
            totalMemorySize = Long.valueOf(arrayOfString[1]);
            br.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // kB -> GB
        float result_m = totalMemorySize / (1024 * 1024 * 1.0f);
        // For example, 3882000 / 1048576 ≈ 3.70 rounds half up to 4, giving "4 G". If reading
        // failed, the size stays 0 and "0 G" is returned.
        BigDecimal bi = new BigDecimal(result_m);
        int result_int = bi.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        DebugLog.i("gogo", result_m + "  " + bi + "  " + result_int);
        return String.valueOf(result_int) + " G";
    }

    /**
     * 跳转到系统更新界面
     */
    public static void gotoSystemUpdate()
    {
        // The update screen's Intent comes from the application object; when it supplies none,
        // only a toast is shown.
        Intent intent = FcarApplication.getInstence().getSystemUpdateIntent();
        if (intent != null)
        {
            GlobalVer.getAppContext().startActivity(intent);
        } else
        {
            ToastHelper.show("activity not found !", Toast.LENGTH_LONG);
        }
    }

    /**
     * 跳转到系统设置界面
     */
    public static void gotoSystemSetting()
    {
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings");
        Intent intent = new Intent();
        intent.setComponent(cn);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalVer.getAppContext().startActivity(intent);
    }

    /**
     * 获取内置存储空间总大小
     */
    public static int getTotalStorageSpace()
    {
        int allTotalStorage;
        // When the data directory lies under /device, its volume and the inner SD card volume are
        // added together; otherwise only the inner SD card counts.
        if (GlobalVer.getDataDirPath().startsWith("/device"))
        {
            allTotalStorage = getTotalDeviceSpace() + getTotalDataSpace();
        } else
        {
            allTotalStorage = getTotalDataSpace();
        }
        // Rounds the sum up to the next tier from 4 to 256; for example, 50 becomes 64 and 200
        // becomes 256, while values of 2 or less pass through unchanged.
        if (allTotalStorage > 128)
        {
            allTotalStorage = 256;
        } else if (allTotalStorage > 64)
        {
            allTotalStorage = 128;
        } else if (allTotalStorage > 32)
        {
            allTotalStorage = 64;
        } else if (allTotalStorage > 16)
        {
            allTotalStorage = 32;
        } else if (allTotalStorage > 8)
        {
            allTotalStorage = 16;
        } else if (allTotalStorage > 4)
        {
            allTotalStorage = 8;
        } else if (allTotalStorage > 2)
        {
            allTotalStorage = 4;
        }
        return allTotalStorage;
    }

    /**
     * 获取设备存储空间总大小
     */
    public static int getTotalDeviceSpace()
    {
        return getTotalSize(GlobalVer.getDataDirPath());
    }

    /**
     * 获取设备内部存储空间总大小
     */
    public static int getTotalDataSpace()
    {
        return getTotalSize(GlobalVer.getInnerSdCardPath());
    }

    private static int getTotalSize(String path)
    {
        StatFs deviceSF = new StatFs(path);
        long totalSize = deviceSF.getTotalBytes();
        return formatSize(totalSize);
    }

    /**
     * Divides by 1024 while the value exceeds 900, at most five times, then rounds up, so the
     * number is in whatever unit was reached. 64 GiB (68719476736 bytes) divides three times to
     * 64, while 500 MiB stops at 500 in MiB.
     */
    private static int formatSize(long size)
    {
        float result = size;
        if (result > 900)
        {
            result /= 1024;
        }
        if (result > 900)
        {
            result /= 1024;
        }
        if (result > 900)
        {
            result /= 1024;
        }
        if (result > 900)
        {
            result /= 1024;
        }
        if (result > 900)
        {
            result /= 1024;
        }
        return (int) Math.ceil(result);
    }
}
