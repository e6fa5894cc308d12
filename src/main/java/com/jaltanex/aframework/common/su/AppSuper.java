/*
 * Wraps package install, uninstall and force-stop operations that the public SDK hides, reaching
 * them through reflection on PackageManager and ActivityManager. The constructor looks up
 * installPackage and deletePackage once and builds two binder observers. The silent install and
 * uninstall methods invoke those found methods, and the platform then calls the observers, which
 * pass the package name and result code on to the one OnPackagedObserver set with
 * setOnPackagedObserver. installApk instead opens the system installer screen for a file, and the
 * String and File forms of installSilence lead to the Uri one.
 */
package com.jaltanex.aframework.common.su;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppSuper {
	
    private Context mContext;
    private PackageManager pm;
    private Method method;
    private Method uninstallMethod;
    private PackageInstallObserver observer;
    private PackageDeleteObserver observerdelete;

    private OnPackagedObserver onInstalledPackaged;
    private String fileProvider;

    /**
     * Each lookup failure is caught and printed, leaving method or uninstallMethod null, so a
     * later installSilence(Uri) or uninstallSilence throws NullPointerException from invoke.
     */
    public AppSuper(Context context, String fileProvider) throws SecurityException, NoSuchMethodException {
        mContext = context;
        this.fileProvider = fileProvider;

        try {
            observer = new PackageInstallObserver();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            observerdelete = new PackageDeleteObserver();
        }catch (Exception e){
            e.printStackTrace();
        }

        // 通过反射获取隐藏的安装和卸载方法
        pm = context.getPackageManager();
        // getMethod needs these parameter types to match the hidden signature exactly: URI,
        // observer, int flags, installer package name.
        Class<?>[] types = new Class[] { Uri.class,
                IPackageInstallObserver.class, int.class, String.class };
        Class<?>[] uninstalltypes = new Class[] { String.class,
        		IPackageDeleteObserver.class, int.class };
        
        try {
            method = pm.getClass().getMethod("installPackage", types);

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            uninstallMethod =  pm.getClass().getMethod("deletePackage",uninstalltypes);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * One listener gets both install and delete results; calling this again replaces it.
     */
    public void setOnPackagedObserver(OnPackagedObserver onInstalledPackaged) {
        this.onInstalledPackaged = onInstalledPackaged;
    }

    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) {
            // Results that arrive while no listener is set are dropped.
            if (onInstalledPackaged != null) {
                onInstalledPackaged.packageInstalled(packageName, returnCode);
            }
        }
    }

    private class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        public void packageDeleted(String packageName, int returnCode) {
            if (onInstalledPackaged != null) {
                onInstalledPackaged.packageDeleted(packageName,returnCode);
            }
        }
    }

    public void uninstallSilence(String pkgName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
    	uninstallMethod.invoke(pm, pkgName, observerdelete, 0);
    }

    public void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // From API 24 the URI is a content URI, so read access is granted to the installer package
        // by name and through the intent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContext.grantUriPermission("com.android.packageinstaller",
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(intent);
    }

    public void installSilence(String apkFile) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        installSilence(new File(apkFile));
    }

    public void installSilence(File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // A missing file stops here with an IllegalArgumentException before any reflective call.
        if (!file.exists()) {
            throw new IllegalArgumentException();
        }

        // Unlike installApk, a plain file URI is used here on every SDK level.
        Uri packageURI = Uri.fromFile(file);

        installSilence(packageURI);
    }

    private Uri getUriForFile(File file) {
        if (mContext == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // fileProvider is the authority given to the constructor; FileProvider accepts it only
            // if a provider with that authority is declared and covers the file's directory.
            uri = FileProvider.getUriForFile(mContext.getApplicationContext(), fileProvider, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public void installSilence(Uri apkFile) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The replace flag lets an already installed package be overwritten; the installer package
        // name is passed as null.
        method.invoke(pm, apkFile, observer, INSTALL_REPLACE_EXISTING, null);
    }

    /**
     * Same value as the platform's hidden flag of this name.
     */
    private final int INSTALL_REPLACE_EXISTING = 0x00000002;

    /**
     * 结束一个packageName进程
     * @param context Context
     * @param packageName String
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     */
    public void forceStopPackage(Context context, String packageName) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException {
        // 获取ActivityManager管理类对象
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike the constructor's lookups, failures here reach the caller; this local Method
        // shadows the field holding installPackage, leaving that field unchanged.
        Method method = Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", new Class[]{String.class});
        // 第二个参数是传递给这个方法参数的值
        // 由于forceStopPackage是隐藏方法，在ActivityManager中不能直接调用
        method.invoke(mActivityManager, new Object[]{packageName});
    }
}
