/*
 * Shared base for profiles built on Android R. Both permission flags are false, and the CPU
 * frequency and chmod command are null. changeDataPermission writes two system properties through
 * reflection instead. The serial comes from the inherited getBuildSerial, and web pages open in
 * the Chromium WebView shell activity.
 */
package model;

import android.util.Log;

import com.jaltanex.aframework.vcimanage.SLog;

import java.lang.reflect.Method;

public abstract class AbstractModelAndroidR extends ModelInfo {


    @Override
    public boolean supportChangePermission() {
        return false;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return false;
    }

    // Android R 的方式方式获取
    @Override
    public String getSerialNumber() {
        return getBuildSerial();
    }

    /**
     * 系统升级，数据文件根路径
     *
     * @return 路径
     */
    @Override
    public String getDataRootPath() {
        return "/device/f7s/data";
    }

    /**
     * 获取盘点号 注册表文件存储路径
     *
     * @return 绝对路径
     */
    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }

    @Override
    public boolean isNewHdProTab() {
        return false;
    }

    @Override
    public String dataChmodCmd() {
        return null;
    }

    @Override
    public int changeDataPermission() {
        // The path property is written before the ctl.start request for the wiwood_chmod service.
        // The method returns 0 even if either write fails, because setMode logs errors and
        // swallows them.
        setMode("wiwood.chmod.path", "/device/f7s");
        setMode("ctl.start", "wiwood_chmod");
        return 0;
    }

    /**
     * 通过 SystemProperties 设置系统属性
     *
     * @param key   属性名
     * @param value 属性值
     */
    private static void setMode(String key, String value) {
        try {
            // SystemProperties is not public SDK API, so its static set(String, String) is looked
            // up by name, and the receiver passed to invoke is ignored.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("set", String.class, String.class);
            method.invoke(clazz, key, value);
            Log.d("FX_9_CHMOD","setMode key = "+ key + ", value=" + value);
        } catch (Exception | Error e) {
            Log.d("FX_9_CHMOD","setMode error : " + SLog.parseException(e));
            e.printStackTrace();
        }
    }

    @Override
    public String getWebBrowserPkgName() {
        return "org.chromium.webview_shell";
    }

    @Override
    public String getWebBrowserActivity() {
        return "org.chromium.webview_shell.WebViewBrowserActivity";
    }
}
