package com.jaltanex.aframework.common.install;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.SystemClock;

public class ApkUnInstaller extends Installer {
    private final static String PACKAGE_UNINSTALLED_ACTION="com.welrorel.diag.app.uninstall.";
    private final static String TAG = "uninstall";
    private String packageName;
    public ApkUnInstaller(String pkg) {
        packageName = pkg;
    }

    @Override
    protected String createTaskId() {
        // Uses a different prefix from ApkInstaller, so install and uninstall ids never match each
        // other.
        return PACKAGE_UNINSTALLED_ACTION+ SystemClock.elapsedRealtime();
    }

    @Override
    protected void taskExec() {
        uninstall(packageName);
    }

    @Override
    protected void onTaskDone(boolean result) {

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

    /**卸载App */
    private void uninstall(String packageName) {
        // Create an uninstall status receiver.
        Intent iResult = createReceiverIntent();
        // Each task's intent carries its own action, so PendingIntents from different tasks stay
        // distinct even with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApp(), 0,
                iResult, PendingIntent.FLAG_UPDATE_CURRENT);

        PackageInstaller mPackageInstaller = getApp().getPackageManager().getPackageInstaller();
        mPackageInstaller.uninstall(packageName,pendingIntent.getIntentSender());
    }


}
