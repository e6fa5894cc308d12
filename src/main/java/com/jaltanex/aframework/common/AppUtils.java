/*
 * Static helpers that query the Android package manager and activity manager about the current
 * process, running tasks, and installed packages. isTMPSHoldVci combines getAppVerCode with
 * isAppRun for one fixed package, and startApk launches a package by name.
 */
package com.jaltanex.aframework.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltanex.aframework.vcimanage.SLog;

import java.util.List;

public class AppUtils {
    /**
     * Looks up this process's name by matching its pid against the running process list; returns
     * null if the list is null or has no match.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static boolean isDebugVersion(Context ctx) {
        boolean bRet = false;
        try {
            ApplicationInfo info = ctx.getApplicationInfo();
            // True when the app was built with the debuggable flag set.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 判断包是否在运行
     *
     * @param context：上下文
     * @param pkgName：包名
     * @return 是否在运行
     */
    public static boolean isAppRun(Context context, String pkgName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 tasks and counts a package as running when it is either the top or
        // the base activity of a task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : list) {
            SLog.d("isAppRun top pkgName 1 = " + info.topActivity.getPackageName());
            SLog.d("isAppRun top pkgName 2 = " + info.baseActivity.getPackageName());

            if (info.topActivity.getPackageName().equals(pkgName) || info.baseActivity.getPackageName().equals(pkgName)) {
                isAppRunning = true;
                break;
            }
        }

        return isAppRunning;
    }

    public static boolean isE8TPMSRunning(Context context) {
        return isAppRun(context, "com.welrorel.tirepressure");
    }

    public static boolean isTMPSHoldVci(Context context) {
        // A missing package gives version code -1, which is below the threshold, so the result
        // then depends only on whether the package is running.
        return getAppVerCode(context, "com.welrorel.tirepressure") < 21120214
                && isAppRun(context, "com.welrorel.tirepressure");
    }

    /**
     * 启动一个应用
     *
     * @param context 上下文
     * @param apkName 包名
     * @return 成功/失败
     */
    public static boolean startApk(Context context, String apkName) {
        boolean bOpen = true;
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(apkName);
            // Packages without a launcher entry get a plain MAIN intent limited to that package
            // instead.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setPackage(apkName);
            }
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, such as no matching activity, returns false instead of throwing.
            bOpen = false;
            e.printStackTrace();
        }
        return bOpen;
    }

    //得到应用版本ID
    public static int getAppVerCode(Context context, String packageName) {
        // Stays -1 when the package is not installed.
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
