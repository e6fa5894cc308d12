/*
 * Base for app activities that fixes the order of creation and teardown hooks and adds permission
 * requests, broadcast receivers and fragment swapping. onCreate runs initBeforeCreateSuper,
 * readIntent and checkValid, then setView, view binding and initData, initView, fillView; an
 * invalid activity finishes at once instead. Permission replies flow to permissionSuccess or
 * permissionFail and to an optional listener kept per request code. onDestroy unregisters every
 * tracked receiver, releases dialogs and unbinds views.
 */
package com.welrorel.baseui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welrorel.baseui.callback.PermissionListener;
import com.welrorel.baseui.manager.DialogMgr;
import com.welrorel.baseui.manager.WindowMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目的主窗口启动基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * True until onResume and again from onPause on; isPaused exposes it.
     */
    private boolean paused = true;      /**窗口是否处于暂停状态*/
    private Unbinder unbinder;      /**窗口控件相关*/
    private List<BaseBroadReceiver> receiverList;       /**广播接收器*/
    /**
     * Listeners keyed by request code; each entry is removed on its first use.
     */
    private SparseArrayCompat<PermissionListener> permissionListenerList = new SparseArrayCompat<>();
    protected boolean exit = false;     /**活动是否需要退出*/
    /**
     * Holds the request code of the latest requestPermission call; onRequestPermissionsResult
     * handles only replies carrying this code.
     */
    private int REQUEST_CODE_PERMISSION = 0x99;

    /**********************************************
     * 窗口函数
     *********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and readIntent, while no content view exists yet.
        initBeforeCreateSuper();
        super.onCreate(savedInstanceState);
        // readIntent comes before checkValid so the validity check can use values read from the
        // launch intent.
        readIntent();
        if (checkValid()){
            exit = false;
            WindowMgr.getMgr().addActivity(this);
            // The receiver list exists only for valid activities; unregisterReceiver skips
            // teardown when it is null, and registerReceiver adds to it.
            receiverList = new ArrayList<>();
            // Binding and the three fill hooks run only when a layout was set; a subclass
            // returning 0 from getLayoutId gets none of them and must build its views itself.
            if (setView()){
                unbinder = ButterKnife.bind(this);
                initData();
                initView();
                fillView();
            }
        } else {
            // onDestroy still runs later, where the null receiver list and null unbinder are
            // skipped.
            finish();
            exit = true;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so code reached during the framework's pause
        // already sees the activity as paused.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: receivers, then the release hook, then view unbinding, all before
        // super.onDestroy; the activity leaves the WindowMgr list only afterwards.
        unregisterReceiver();
        release();
        if (unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
        WindowMgr.getMgr().rmActivity(this);
        exit = true;
    }

    /**是否退出*/
    public boolean isExit() {
        return exit;
    }

    /**检查窗口是否有效，无效则直接关闭*/
    protected boolean checkValid(){
        return true;
    }

    @CallSuper
    protected void readIntent(){

    }

    @CallSuper
    protected void initBeforeCreateSuper(){

    }

    @CallSuper
    protected void initData() {

    }

    @CallSuper
    protected void initView() {

    }

    @CallSuper
    protected void fillView() {

    }

    @CallSuper
    protected boolean setView() {
        // Returns whether a layout was set; an id of 0 or below counts as none.
        int layoutId = getLayoutId();
        if (layoutId > 0){
            setContentView(getLayoutId());
            return true;
        }
        return false;
    }

    @CallSuper
    protected void release() {
        // Overrides must call super so DialogMgr.disAllDialog still runs for this activity.
        DialogMgr.getMgr().disAllDialog(this);
    }

    protected boolean isPaused() {
        return paused;
    }


    /**********************************************
     * 跳转函数
     *********************************************/
    protected void startActivity(Class<?> cls,View sender){
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivity(Class<?> cls){
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivity(Intent intent,View sender){
        startActivity(intent);
    }

    /**********************************************
     * 权限检测
     *********************************************/
    /**
     * 申请权限
     */
    public void requestPermission(String[] permissions,int requestCode){
        // The code is stored so onRequestPermissionsResult can match the reply to this request.
        REQUEST_CODE_PERMISSION = requestCode;
        // When everything is already granted (always below Android 6.0, where checkPermissions
        // returns true), success and the listener fire at once without a system dialog; otherwise
        // the reply arrives later in onRequestPermissionsResult.
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
            /*更新监听串*/
            callPermissionListener(requestCode,true);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);
            // Only the permissions picked by getDeniedPermissions are asked for; example: camera
            // and storage with camera granted and no rationale pending asks for storage alone.
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检测权限组是否可用
     */
    public boolean checkPermissions(String[] permissions) {
        // Below Android 6.0 the loop is skipped and true is returned; an empty array also yields
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取需要申请的权限
     * @param permissions 权限组
     * @return 未授权或需要说明的权限
     */
    private List<String> getDeniedPermissions(String[] permissions){
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is included if it is not granted or if the system would show a
            // rationale for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)){
                permissionSuccess(REQUEST_CODE_PERMISSION);
                /*更新监听串*/
                callPermissionListener(requestCode,true);
            } else{
                permissionFail(REQUEST_CODE_PERMISSION);
                /*更新监听串*/
                callPermissionListener(requestCode,false);
                showTipsDialog();
            }
        }
    }

    public void permissionSuccess(int requestCode) {

    }

    public void permissionFail(int requestCode) {

    }

    /**
     * 确认所有的权限是否都已授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false on the first entry that is not PERMISSION_GRANTED; an empty array yields
        // true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {

    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 添加监听的权限申请
     * */
    public void requestPermission(String[] permissions,int requestCode,PermissionListener listener){
        // The listener is stored before the request because the already-granted path calls it
        // synchronously inside requestPermission.
        permissionListenerList.put(requestCode,listener);
        requestPermission(permissions,requestCode);
    }

    private void callPermissionListener(int requestCode,boolean isOk){
        // The entry is removed before the call, so a listener that requests again with the same
        // code can register a fresh one.
        PermissionListener listener = permissionListenerList.get(requestCode);
        permissionListenerList.remove(requestCode);
        if (listener != null){
            listener.onPermissionResult(requestCode,isOk);
        }
    }

    /**************************************************************************
     * 广播
     ************************************************************************/
    protected void registerReceiver(String... actions){
        // One new receiver covers all the given actions; a null or empty array registers nothing,
        // and each receiver is kept in receiverList for onDestroy to unregister.
        int len = 0;
        if (actions != null){
            len = actions.length;
        }
        if (len > 0){
            IntentFilter filter = new IntentFilter();
            for (String action : actions){
                filter.addAction(action);
            }
            BaseBroadReceiver receiver = new BaseBroadReceiver();
            registerReceiver(receiver,filter);
            receiverList.add(receiver);
        }
    }

    private void unregisterReceiver(){
        // 窗口无效时未创建接收器列表
        if (receiverList == null){
            return;
        }
        for (BaseBroadReceiver baseBroadReceiver : receiverList){
            try{
                // Each unregister is wrapped so one failing receiver does not stop the rest from
                // being released.
                unregisterReceiver(baseBroadReceiver);
            } catch (Exception e){
            }
        }
        receiverList.clear();
    }

    /**广播接收*/
    protected void onBroadReceive(Intent intent){

    }

    private class BaseBroadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every matched broadcast to the activity's onBroadReceive, so subclasses
            // handle all their actions in one override.
            onBroadReceive(intent);
        }
    }


    /**********************************************************
     * 窗口的Fragment切换处理
     *********************************************************/
    /**
     * 字节到字符串转换
     *
     * @param bt 字节
     * @return 字符串
     */
    public static String utf8Str(byte[] bt) {
        String ret;
        try {
            // Any decoding failure, including a null array, is printed and gives an empty string.
            ret = new String(bt,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * 切换fragment
     * @param fragment
     */
    protected void changeChildFragment(Fragment fragment){
        // Nothing happens unless a subclass returns a positive container id; replace swaps out the
        // fragments in that container and the commit runs immediately, allowing state loss.
        int containerId = getFragmentContainerId();
        if (containerId <= 0){
            return;
        }
        if (fragment == null){
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId,fragment);
        transaction.commitNowAllowingStateLoss();
    }

    protected int getFragmentContainerId(){
        return -1;
    }


    /**
     * 获取文件的Uri
     * @param providName
     * @param file
     * @return
     */
    public Uri getUriForFile(String providName,File file){
        // Without a provider authority no URI is made, so the default null from getFileProvider
        // makes getUriForFile(File) return null.
        if (TextUtils.isEmpty(providName)){
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(getApplicationContext(),providName,file);
        } else{
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    protected Uri getUriForFile(File file){
        return getUriForFile(getFileProvider(),file);
    }

    protected String getFileProvider(){
        return null;
    }

    public void refreshImageGallery(String filePath) {
        File file = new File(filePath);
        // Inserts the image into MediaStore and asks the scanner to scan the file; a missing file
        // only prints the stack trace, and the folder scan below still runs when a provider
        // authority is supplied.
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Uri uri = getUriForFile(file.getParentFile());
        if (uri != null){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        }
    }


    /********************************************************************************
     * 工具函数
     *******************************************************************************/
    /**
     * 获取Color值 ，避免6.0以上版本废弃的方法
     *
     * @param resId：  资源ID
     * @return
     */
    protected int getColorEx(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    /****************************************************************************
     * 抽象函数
     *************************************************************************/
    protected abstract int getLayoutId();

}
