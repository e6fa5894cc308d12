package com.jaltanex.aframework.common.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkInstaller extends Installer {
    private final static String PACKAGE_INSTALLED_ACTION="com.welrorel.diag.app.install.";
    private final static String TAG = "install";
    private String apkFile;
    private boolean asset;
    private String packageName;


    public ApkInstaller(String path,boolean m_asset,String pkg) {
        apkFile = path;
        asset = m_asset;
        packageName = pkg;
    }

    /**
     * Streams the APK into a new full-install session and commits it; the outcome comes back to
     * InstallReceiver under this task's id. A RuntimeException closes and abandons the open
     * session before it is rethrown.
     */
    private void installApp() {
        Context context = getApp();
        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            addApkToInstallSession(session);

            // Create an install status receiver.
            Intent iResult = createReceiverIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    iResult, 0);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // Commit the session (this actually installs it.)
            session.commit(statusReceiver);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't install package", e);
        } catch (RuntimeException e) {
            if(session!=null){
                session.close();
                session.abandon();
            }
            throw e;
        }
    }

    private void addApkToInstallSession(PackageInstaller.Session session) throws IOException {
        int BUFF_SIZE = 16 * 1024;
        // Copy the given APK file into the session.
        try (OutputStream packageInSession = session.openWrite("package", 0, -1);
             InputStream is = createInputStream();) {
            byte[] buffer = new byte[BUFF_SIZE];
            int n;
            // read returns -1 only at end of stream; a 0-byte read writes nothing and the loop
            // continues.
            while ((n = is.read(buffer)) >= 0) {
                packageInSession.write(buffer, 0, n);
            }
        }
    }

    private InputStream createInputStream() throws IOException {

        // When asset is set, apkFile is a path inside the app's assets; otherwise it is a
        // filesystem path.
        return asset?getApp().getAssets().open(apkFile):new FileInputStream(apkFile);
    }

    @Override
    protected String createTaskId() {
        return PACKAGE_INSTALLED_ACTION+SystemClock.elapsedRealtime();
    }

    @Override
    protected void taskExec() {
        installApp();
    }

    @Override
    protected void onTaskDone(boolean result) {
        // 开启管限访限
        if(result){
            setStorageManageEnable(getApp(),packageName);
            threadSleep(100);
        }

    }

    @Override
    protected String logTag() {
        return TAG;
    }

    @Override
    protected void unknownStatus(int sta, String message) {

    }

    @Override
    protected void taskEnd(boolean r,int sta, String message) {

    }

}
