/*
 * Base for device profiles: create lowercases a model name, find walks the class names in the
 * fcar_model_list resource and instantiates the first whose @Model tag fits the name and the
 * running API level, and Other is used when none does. Subclasses must supply the permission flags
 * and CPU defaults; the rest has defaults here. changeDataPermission runs a write-then-poll
 * handshake over two node files whose paths subclasses can replace.
 */
package model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.device.IModelInfo;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.VciInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class ModelInfo implements IModelInfo {
    /**
     * Tries the listed names in array order and returns a fresh instance of the first match, built
     * by its no-argument constructor; a class that fails to load, cast or instantiate is logged
     * and skipped, and a null name or no match gives null.
     */
    private static IModelInfo find(Context context, String modelName) {
        if (modelName == null) {
            return null;
        }

        String[] modelList = context.getResources().getStringArray(R.array.fcar_model_list);
        for (String clazzName : modelList) {
            try {
                Class<?> clazz = Class.forName(clazzName);
                if (clazz == null) {
                    continue;
                }

                Model modelAnnotation = clazz.getAnnotation(Model.class);
                if (modelMatch(modelName, modelAnnotation)) {
                    return (IModelInfo) clazz.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Every condition must hold: a non-empty name equal to the tag's name ignoring case, and each
     * SDK bound either unset or met. For example, minSdk 30 on an API 29 device rejects a class
     * whose name matches.
     */
    private static boolean modelMatch(String modelName, Model modelAnnotation) {
        return modelName != null && !modelName.isEmpty()
                && modelAnnotation != null && modelName.equalsIgnoreCase(modelAnnotation.name())
                && (modelAnnotation.targetSdk() <= 0 || Build.VERSION.SDK_INT == modelAnnotation.targetSdk())
                && (modelAnnotation.minSdk() <= 0 || Build.VERSION.SDK_INT >= modelAnnotation.minSdk())
                && (modelAnnotation.maxSdk() <= 0 || Build.VERSION.SDK_INT <= modelAnnotation.maxSdk());
    }

    /**
     * modelStr must not be null, as it is lowercased first; an unmatched name yields an Other, so
     * the result is never null.
     */
    public static IModelInfo create(String modelStr) {
        IModelInfo ret = find(FcarApplication.getInstence(), modelStr.toLowerCase());
        if (ret == null) {
            ret = new Other();
        }
        Log.d("IModelInfo", "create ret = " + ret);
        return ret;
    }

    @Override
    public abstract boolean supportChangePermission();
    @Override
    public abstract boolean supportChangePermissionRsp();

    /**
     * Reads the first line of /config/readSNFile and falls back to /config/wifi/sn.txt when that
     * gives null or empty; the result can still be null or empty if both fail.
     */
    @Override
    public String getSerialNumber() {
        String snFromFile = readSnFromFile("/config/readSNFile");
        if (snFromFile == null || snFromFile.equalsIgnoreCase("")) {
            snFromFile = readSnFromFile("/config/wifi/sn.txt");
        }
        return snFromFile;
    }

    @Override
    public byte getSerialVciSnCheckByte() {
        return (byte) 0xf2;
    }

    @Override
    public boolean internalVci() {
        return getInternalVci() != null;
    }

    @Override
    public VciInfo getInternalVci() {
        return null;
    }

    @Override
    public String getDataRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
    }

    /**
     * Needs a global serial of exactly 16 characters and keeps its last four: a serial ending in
     * 1234 gives /config/aifuka/.1234, while any other length gives the literal "sn_err" rather
     * than a path.
     */
    @Override
    public String getRegPath() {
        String sn = GlobalVer.getSerialNumber();
        if (sn.length() != 16) {
            return "sn_err";
        }

        return "/config/aifuka/." + sn.substring(12);
    }

    @Override
    public boolean supportFaq() {
        return false;
    }

    @Override
    public boolean hasUpdateIntent() { return false; }

    @Override
    public String getDataBaseStorage() { return null; }

    @Override
    public String getStorage() { return null; }

    @Override
    public String getStorageAPK() { return null; }

    public abstract String getDefaultCpuName();
    public abstract String getDefaultCpuFreq();

    /**
     * Returns the explicit OTA intent only when this model enables it and the package manager
     * resolves an activity for it, so callers get null when that app is absent; NEW_TASK allows
     * starting it from a non-activity context.
     */
    @Override
    public Intent getSystemUpdateIntent() {
        if (!hasUpdateIntent()) {
            return null;
        }
        ComponentName cnOta = new ComponentName("com.fsl.android.ota", "com.fsl.android.ota.OtaAppActivity");
        Intent intent = new Intent();
        intent.setComponent(cnOta);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfos = GlobalVer.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos.size() > 0 ? intent : null;
    }

    @Override
    public boolean isNewHdProTab() {
        return false;
    }

    /**
     * Returns the first line, the empty string when the file cannot be opened or read, or null
     * when the file is empty.
     */
    private String readSnFromFile(String path) {
        BufferedReader br = null;
        String line = "";
        try {
            br = new BufferedReader(new FileReader(path));
            line = br.readLine();  // SN all in a line
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(br);
        }
        return line;
    }

    /**
     * Calls Build.getSerial through reflection and returns the empty string if the lookup or the
     * call throws.
     */
    String getBuildSerial(){
        String buildSerial = "";
        try {
            Method method = Build.class.getMethod("getSerial");
            buildSerial = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildSerial;
    }

    public static boolean isHdProIII(IModelInfo modelInfo) {
        return modelInfo instanceof HD_Pro_III;
    }

    public static boolean isE8(IModelInfo modelInfo) {
        return modelInfo instanceof E8;
    }

    public static boolean isF4S_N(IModelInfo modelInfo) {
        return modelInfo instanceof F4s_n;
    }

    @Override
    public String chmodCmdNodeFile() {
        return "/device/.fcar/nb74110";
    }

    @Override
    public String chmodRspNodeFile() {
        return "/device/.fcar/sb74110";
    }

    @Override
    public String dataChmodCmd() {
        return null;
    }

    /**
     * Returns 0 for success and -1 for failure; models without permission support succeed
     * immediately.
     */
    @Override
    public int changeDataPermission() {
        String tag = this.getClass().getSimpleName();
        int ret = -1;
        if (!supportChangePermission()) {
            Log.d(tag, "!modelInfo.supportChangePermission() return");
            return 0;
        }

        /*
         * write '1' to the command node,
         *  then
         * poll the response node until it answers '1'
         */

        // set when a node file cannot be opened; stops the polling
        boolean ioException = false;

        // If the command node is missing, nothing is written or polled and ret stays -1 for the
        // final check.
        File chmodFile = new File(chmodCmdNodeFile());

        if (!chmodFile.exists()) {
            Log.d(tag, "/device/.fcar/nb74110 not exist");
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(chmodCmdNodeFile());
                // 0x31 is the character '1'. A FileNotFoundException here sets ioException so
                // polling is skipped; other write errors are only logged and polling still runs.
                fos.write(0x31);
            } catch (FileNotFoundException e) {
                Log.d(tag, "FileNotFoundException 1");
                e.printStackTrace();
                ioException = true;
            } catch (IOException e) {
                Log.d(tag, "FileNotFoundException 2 " + e.toString());
                e.printStackTrace();
            } finally {
                FcarCommon.closeIO(fos);
            }

            // read the response node, up to 20 times, 100 ms apart
            for (int i = 20; i > 0 && !ioException; i--) {
                Log.d(tag, "read response times = " + i);
                try {
                    // The sleep comes before each read, so the caller's thread waits at least 100
                    // ms and about 2 s over all 20 tries.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // r stays 0 when the read fails and read() gives -1 at end of file, so neither
                // counts as a reply; only the byte 0x31 ends the loop with success.
                int r = 0;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(chmodRspNodeFile());
                    r = fis.read();
                } catch (FileNotFoundException e) {
                    Log.d(tag, "FileNotFoundException 2");
                    ioException = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d(tag, "IOException 2 " + e.toString());
                    e.printStackTrace();
                } finally {
                    FcarCommon.closeIO(fis);
                }

                Log.d(tag, "read response r = " + r);
                if (0x31 == r) {
                    ret = 0;
                    break;
                }
            }
        }

        // Models that require no reply are reported as successful even after a missing node or a
        // timeout.
        if (ret == -1 && !supportChangePermissionRsp()) {
            Log.d(tag, "!modelInfo.supportChangePermissionRsp() return ");
            ret = 0;
        }

        return ret;
    }

    @Override
    public String getWebBrowserPkgName() {
        return "com.android.browser";
    }

    @Override
    public String getWebBrowserActivity() {
        return "com.android.browser.BrowserActivity";
    }
}
