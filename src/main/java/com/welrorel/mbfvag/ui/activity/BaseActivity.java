/*
 * Base screen for the app: every live instance is kept in a static list so screens can be finished
 * by class or all at once, and each one gets a shared non-cancelable progress dialog and a base
 * context wrapped by AttachBaseContextHelper. In onCreate it subscribes to the connection-monitor
 * and "SN error" broadcasts through the parent's receiver registration, and it also joins
 * BleStateMonitor. On resume it initializes BleHelper and looks up the title's VCI state icon,
 * which updateVciState then redraws on each connection broadcast. An SN error disconnects the BLE
 * link, redraws the icon and shows a dialog. It also offers helpers for camera capture and adding
 * images to the gallery.
 */
package com.welrorel.mbfvag.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.aframework.vcimanage.LinkBle;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.ble.BleHelper;
import com.jaltanex.aframework.vcimanage.callback.BleStateListener;
import com.jaltanex.aframework.vcimanage.callback.BleStateMonitor;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.common.AttachBaseContextHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * ============================================
 * Tips: 基础Activity类
 * ============================================
 */
public abstract class BaseActivity extends BaseReceiverActivity implements BleStateListener {
    /**
     * Created in onCreate, so the show and dismiss helpers below dereference it and must not run
     * before then; because it cannot be canceled by back or an outside tap, only
     * dismissProgressDialog hides it.
     */
    protected ProgressDialog mBaseProgressDialog;

    /**
     * 是否已经注册广播接收器
     */
    private boolean isRegister = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first so gotoActivity and clearActivityList can reach this screen; onDestroy
        // removes it again.
        getActivityList().add(this);
        initProgressDialog();
        // Goes through BaseReceiverActivity, so both actions are delivered to onBroadReceive below
        // and the parent's onDestroy unregisters them.
        registerReceiver("MoniterConnect.Broadcast", "SN error");
        BleStateMonitor.get().addListener(this);
    }

    protected void initProgressDialog() {
        mBaseProgressDialog = new ProgressDialog(this);
        mBaseProgressDialog.setCanceledOnTouchOutside(false);
        mBaseProgressDialog.setCancelable(false);
    }

    protected void showProgressDialog() {
        dismissProgressDialog();
        mBaseProgressDialog.show();
    }

    /**
     * The message stays on the shared dialog, so a later no-argument showProgressDialog call shows
     * the last message set.
     */
    protected void showProgressDialog(String msg){
        dismissProgressDialog();
        mBaseProgressDialog.setMessage(msg);
        mBaseProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mBaseProgressDialog.isShowing()) {
            mBaseProgressDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass resolves its resources through the context the helper returns instead of
        // newBase itself.
        super.attachBaseContext(AttachBaseContextHelper.initContext(newBase));
    }

    protected void setTitle(TextView titleView,String title)
    {
        if (titleView==null||TextUtils.isEmpty(title))
            return;
        titleView.setText(title);
        // A TextView only runs a marquee while selected, so this lets a marquee-ellipsized title
        // scroll.
        titleView.setSelected(true);
    }

    protected void setTitle(TextView titleView,int src)
    {
        // Resource ids are positive, so zero or less is treated as no title and the current text
        // is kept.
        if (titleView==null||src<=0)
            return;
        titleView.setText(src);
        titleView.setSelected(true);
    }

    private static List<BaseActivity> getActivityList() {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        return activityList;
    }

    /**
     * Static, so all screens in the process share one list; it holds each activity until that
     * activity's onDestroy removes it.
     */
    private static List<BaseActivity> activityList = new ArrayList<BaseActivity>();

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialized on every resume, so the helper is handed whichever screen came to the
        // foreground last.
        BleHelper.getInstance().init(this);
        // The lookup runs only while the field is null; a layout without titleBleState keeps it
        // null, so the lookup is repeated on each resume.
        if (imgViewBleState == null) {
            imgViewBleState = (ImageView) findViewById(R.id.titleBleState);
            if (null != imgViewBleState) {
                imgViewBleState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // Draws the initial state once the icon is found; later changes arrive through the
            // broadcasts.
            updateVciState();
        }
    }

    protected void gotoActivity(Class<?> activityClaz) {
        // Asking for the current class does nothing; otherwise every tracked instance of the
        // target is finished and a new one started, e.g. calling gotoActivity(B) from A with an
        // older B underneath closes that B and opens a fresh B on top.
        if( getClass() != activityClaz ) {
            // Iterates over a copy because finished screens remove themselves from the shared list
            // in onDestroy.
            List<BaseActivity> temp = new ArrayList<>(getActivityList());
            for (Activity item : temp) {
                if (item.getClass() == activityClaz) {
                    item.finish();
                }
            }
            startActivity(new Intent(this, activityClaz));
        }
    }

    @Override
    protected void onDestroy() {
        // Taken off the monitor before the base teardown so no BLE callback reaches a destroyed
        // screen.
        BleStateMonitor.get().removeListener(this);
        super.onDestroy();
        getActivityList().remove(this);
        unRegisterReceiver();
    }

    /**
     * isRegister keeps this receiver registered at most once and lets unRegisterReceiver skip the
     * Android call, which throws for a receiver that was never registered.
     */
    protected void registerReceiver() {
        if (!isRegister) {
            IntentFilter intentFilter = new IntentFilter("SN error");
            registerReceiver(broadcastReceiver, intentFilter);
            isRegister = true;
        }
    }

    protected void unRegisterReceiver() {
        if (isRegister) {
            unregisterReceiver(broadcastReceiver);
            isRegister = false;
        }
    }

    protected void clearActivityList() {//finish activity list
        // Finishes every tracked screen, this one included.
        List<BaseActivity> temp = new ArrayList<>(getActivityList());
        for (BaseActivity item : temp) {
            item.finish();
        }
    }

    /**
     * 取颜色值
     * @param id
     * @return
     */
    protected int getColorEx(int id) {
        return ContextCompat.getColor(this, id);
    }

    private ImageView imgViewBleState;

    /**
     * Handles the same two actions as onBroadReceive, but is active only after registerReceiver()
     * has been called.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "SN error")) {
                LinkBle.getInstance().disconnect();
                updateVciState();
                showSNErrorDialog();
            }else if (TextUtils.equals(intent.getAction(), "MoniterConnect.Broadcast")) {
                updateVciState();
            }
        }
    };

    /**
     * 拍照
     * @param requestCode
     * @param file
     */
    public void takePicViaCamera(int requestCode, File file) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera app writes the full image to this URI and reports back through
        // onActivityResult with requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(file));
        startActivityForResult(intent, requestCode);
    }

    public Uri getUriForFile(File file) {
        return getUriForFile("com.welrorel.mbfvag.fileProvider", file);
    }

    public Uri getUriForFile(String authority, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public void refreshImageGallery(final String path) {
        try {
            File file = new File(path);
            // Copies the image into MediaStore; if the file is missing this throws
            // FileNotFoundException, which is only logged below.
            MediaStore.Images.Media.insertImage(
                    getContentResolver(),
                    file.getAbsolutePath(),
                    file.getName(),
                    null);
            // Asks the media scanner to index the file at its own path as well.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示设备SN有误
     */
    private void showSNErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.public_tips).setMessage(R.string.vci_sn_error);
        builder.setNegativeButton(R.string.sure, null);

        builder.show();
    }

    /**
     * 更新连接状态
     */
    protected void updateVciState() {
        if (imgViewBleState != null) {
            int resourceId = R.drawable.icon_ble_state_normal;
            // Stays on the normal icon unless LinkManager reports a link; a local TCP link picks
            // the WiFi icon and any other mode picks the BLE icon.
            if (LinkManager.get().isConnected()) {
                // 32 为 WiFi 连接模式
                if (LinkManager.get().getLinkMode() == LinkManager.MODE_LOCAL_TCP) {
                    resourceId = R.mipmap.vci_state_wifi_connected;
                } else {
                    resourceId = R.mipmap.vci_state_ble_connected;
                }

            }
            imgViewBleState.setImageResource(resourceId);
        }
    }

    /**
     * These BLE callbacks are empty so subclasses override only the ones they need.
     */
    @Override
    public void onBleConnected(String mac) {

    }

    @Override
    public void onBleDisconnected(String mac) {

    }

    @Override
    public void onBleSend(byte[] data) {

    }

    @Override
    public void onBleReceive(byte[] data) {

    }

    @Override
    public void onBleMtuUpdate(int mtu) {

    }

    private void readDeviceInfo() {
    }

    @Override
    protected void onBroadReceive(Intent intent) {
        // The parent method is marked @CallSuper, so the call must stay.
        super.onBroadReceive(intent);
        if ("MoniterConnect.Broadcast".equals(intent.getAction())) {
            updateVciState();
        } else if (TextUtils.equals(intent.getAction(), "SN error")) {
            LinkBle.getInstance().disconnect();
            updateVciState();
            showSNErrorDialog();
        }
    }
}
