/*
 * Turns AppSuper's callback-based silent install and uninstall into blocking calls, and wraps
 * installer-screen install and force-stop with boolean results. Before starting an operation, the
 * sync methods store a zero-permit Semaphore keyed by package name and then block on acquire;
 * packageInstalled or packageDeleted removes that entry and releases it, waking the waiting
 * thread. The single instance built by get() registers itself as AppSuper's observer, so those
 * callbacks land here.
 */
package com.jaltanex.aframework.common.su;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class AppSuperMgr implements OnPackagedObserver {

    private static AppSuperMgr instance = null;
    private AppSuper appSuper;
    /**
     * Both maps are locked on themselves because callbacks run on a different thread from the
     * caller, which is blocked in acquire.
     */
    private HashMap<String, Semaphore> mInstallSemaphoreMap = new HashMap<>();
    private HashMap<String, Semaphore> mDeleteSemaphoreMap = new HashMap<>();

    private AppSuperMgr() {
        try {
            appSuper = new AppSuper(getContext(), FcarApplication.getInstence().getPackageName() + ".fileProvider");
            appSuper.setOnPackagedObserver(this);
        } catch (NoSuchMethodException e) {
            // With appSuper null, later calls throw inside their try blocks and return false.
            appSuper = null;
            e.printStackTrace();
        }
    }

    public static AppSuperMgr get() {
        if (instance == null) {
            instance = new AppSuperMgr();
        }
        return instance;
    }

    /**
     * True means the callback for this package arrived, whatever its returnCode; providerId is not
     * read.
     */
    public boolean superInstallAppSync(File apkFile, String providerId) {
        boolean ret = false;
        try {
        	PackageManager pManager = FcarApplication.getInstence().getPackageManager();
        	// An archive that cannot be parsed gives null here, and the resulting exception makes
        	// the method return false.
        	PackageInfo pkgInfo = pManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);

            Semaphore semaphore = new Semaphore(0);
            synchronized (mInstallSemaphoreMap) {
                // The entry is stored before installSilence starts so that even a fast callback
                // finds it.
                mInstallSemaphoreMap.put(pkgInfo.packageName, semaphore);
            }
            appSuper.installSilence(apkFile);
            // Blocks the calling thread with no timeout until packageInstalled releases this
            // permit.
            semaphore.acquire();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean installApp(File apkFile){

        boolean ret = false;
        try {
            // Returns once the installer screen is started, not when installation finishes.
            appSuper.installApk(apkFile);
            ret = true;
        } catch (Exception e) {
            Log.e("SUPER_APP", parseException(e));
        }
        return ret;
    }

    public boolean superUninstallAppSync(String pkgName) {
        boolean ret = false;
        try {
            Semaphore semaphore = new Semaphore(0);
            synchronized (mDeleteSemaphoreMap) {
                mDeleteSemaphoreMap.put(pkgName, semaphore);
            }
            appSuper.uninstallSilence(pkgName);
            // Blocks with no timeout until packageDeleted releases the permit stored just above.
            semaphore.acquire();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean superStopApp(String packageName) {
        boolean ret = false;
        try {
            appSuper.forceStopPackage(getContext(), packageName);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void packageInstalled(String packageName, int returnCode) {
        Log.d("AppSuperMgr", "packageInstalled packageName = " + packageName
                + ", returnCode = " + returnCode);
        Semaphore semaphore;
        synchronized (mInstallSemaphoreMap) {
            // Removing the entry means a later callback for the same package, with no caller
            // waiting, finds null and does nothing.
            semaphore = mInstallSemaphoreMap.remove(packageName);
        }
        if (semaphore != null) {
            semaphore.release();
        }
    }

    @Override
    public void packageDeleted(String packageName, int returnCode) {
        Log.d("AppSuperMgr", "packageDeleted packageName = " + packageName
                + ", returnCode = " + returnCode);
        Semaphore semaphore;
        synchronized (mDeleteSemaphoreMap) {
            semaphore = mDeleteSemaphoreMap.remove(packageName);
        }
        if (semaphore != null) {
            semaphore.release();
        }
    }

	 private Context getContext() {
        return FcarApplication.getInstence().getApplicationContext();
    }
	
    /**
     * Builds the text by hand, e.g. a NullPointerException with one frame gives
     * "java.lang.NullPointerException\n\tat Foo.run(Foo.java:12)"; a null throwable gives " null
     * ".
     */
    public static String parseException(Throwable ex) {
        String trace = " null ";

        if (ex == null) {
            return trace;
        }

        trace = ex.toString();
        StackTraceElement[] stes = ex.getStackTrace();
        if (stes != null) {
            for (StackTraceElement ste : stes) {
                trace += "\n\tat " + ste.getClassName() + "." + ste.getMethodName() + "(" + ste.getFileName() + ":" + ste.getLineNumber() + ")";
            }
        }

        return trace;
    }
}
