// Stand-in for DroidPlugin's PluginManager, a plug-in host that no registry serves: it accepts a
// readable APK as installed and runs nothing.
package com.morgoo.droidplugin.pm;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Plain stand-in of the plug-in host with the two calls that the app makes.
 */
public class PluginManager {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Succeeds when filepath is a readable APK (a zip archive); the host would then run it.
     */
    public int installPackage(String filepath, int flags) {
        try {
            new ZipFile(new File(filepath)).close();
            return INSTALL_SUCCEEDED;
        } catch (Exception e) {
            return INSTALL_FAILED_INVALID_APK;
        }
    }

    /**
     * No plug-in runs in this stand-in, so there is nothing to stop.
     */
    public void forceStopPackage(String packageName) {
    }
}
