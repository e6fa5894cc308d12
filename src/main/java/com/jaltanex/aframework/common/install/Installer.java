package com.jaltanex.aframework.common.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;

import com.jaltanex.aframework.ui.FcarApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * A task registers itself in a static map keyed by its id. handleResult routes each status intent
 * to it by the intent action. The task leaves the map once a final status arrives.
 */
abstract class Installer {
    private static HashMap<String, Installer> installTaskHolder;
    private String taskId;
    private boolean result;
    private Semaphore semaphore = new Semaphore(0);

    protected abstract String createTaskId();
    protected abstract void taskExec();
    protected abstract void onTaskDone(boolean result);
    protected abstract String logTag();

    private String getTaskId() {
        return taskId;
    }

    Installer() {
        // Called from the superclass constructor before subclass fields are assigned, so
        // createTaskId must not read them. Ids are a prefix plus elapsedRealtime, e.g. prefix +
        // "523410". Two tasks created in the same millisecond share an id, and the later one
        // replaces the earlier in the map.
        taskId = createTaskId();
        add2Holder();
    }
    private  void add2Holder(){
        synchronized (Installer.class) {
            if (installTaskHolder==null)installTaskHolder = new HashMap<>();
            installTaskHolder.put(getTaskId(),this);
        }
    }
    private  void removeFromHolder(){
        synchronized (Installer.class) {
            if (installTaskHolder==null)installTaskHolder = new HashMap<>();
            installTaskHolder.remove(getTaskId());
        }
    }
    /**同步执行*/
    public boolean execSync() {
        taskExec();
        _wait_();
        onTaskDone(result);
        return result;
    }

    static Context getApp() {
        return FcarApplication.getInstence();
    }

    Intent createReceiverIntent() {
        Intent iResult = new Intent(getApp(),InstallReceiver.class);
        iResult.setAction(getTaskId());
        return iResult;
    }

    private void taskDone(boolean r, int sta, String message){
        // result is set before the release so the waiting thread reads the final value.
        result = r;
        taskEnd(r, sta, message);
        _continue_();
        removeFromHolder();
    }

    protected void unknownStatus(int sta, String message){
    }
    protected void taskEnd(boolean r,int sta, String message){ }

    protected void onResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (getTaskId().equals(intent.getAction())){ // 确认是本任务的结果
            log(intent.getAction());
            int sta = extras.getInt(PackageInstaller.EXTRA_STATUS);
            String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (sta) {
                // InstallReceiver handles this status itself; it leaves the task waiting.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    taskDone(true, sta, message);
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    taskDone(false, sta, message);
                    break;
                // Unrecognised statuses do not release execSync.
                default:
                    unknownStatus(sta, message);
                    break;
            }

        }
    }

    private void _wait_(){
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void _continue_(){
        semaphore.release();
    }

    private void log(String s) {
        Log.d(logTag() ,s);
    }

    static void handleResult(Intent intent){
        Installer in = null;
        synchronized (Installer.class) {
            if (installTaskHolder!=null) in = installTaskHolder.get(intent.getAction());
        }
        if (in != null) in.onResult(intent);
    }

    // ----------------------------------------------- 获取管理外部存储权限 -----------------------------------------------
    /**
     * 设置内置权限， 全文件访限权限
     */
    public static boolean setStorageManageEnable(Context ctx, String packageName) {
        return setStorageManageEnable(ctx,packageName, true);
    }

    /**
     * 设置内置权限， 全文件访限权限，通过广播通知系统
     */
    private static boolean setStorageManageEnable(Context ctx, String packageName, boolean enable) {
        Intent intent = new Intent("action.wiwood.SetManageExternalStorageEnable");
        intent.putExtra("packageName", packageName);
        intent.putExtra("enable", enable);
        intent.addFlags(0x01000000);
        Log.d("Environment", "发送广播 :" + intent.getAction() + ",   packageName=" + packageName + ",   enable=" + enable + ", flag=" + String.format(Locale.getDefault(), "0x%X", intent.getFlags()));
        ctx.sendBroadcast(intent);
        return true;

    }

    public static void threadSleep(long millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
