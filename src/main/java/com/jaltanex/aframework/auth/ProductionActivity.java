/*
 * Shows a four-column grid of production tasks and acts on each tap by the tag of the tapped menu
 * item. onCreate builds the menu list, then the grid, then registers the activity with
 * PluginInstallMonitor, and onDestroy unregisters it. A tap starts an activity in this package,
 * broadcasts a VCI update request and closes, launches an installed external app, opens system
 * settings, or requests a CAN FD firmware install through LinkManager. Progress and the result of
 * that install come back through the two listener callbacks and are only logged.
 */
package com.jaltanex.aframework.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.SystemInfo;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.PluginInfo;
import com.jaltanex.aframework.vcimanage.callback.PluginInstallListener;
import com.jaltanex.aframework.vcimanage.callback.PluginInstallMonitor;
import com.jaltanex.aframework.vcimanage.install.PluginFwInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductionActivity extends Activity implements View.OnClickListener, PluginInstallListener {
    private static final String TAG = "ProductionActivity";

    public static final String CANFD_UPGRADE = "canfd_upgrade";
    /**
     * The same value is used as the broadcast action sent for this item in onClick.
     */
    public static final String VCI_UPDATE = "vci_update";
    public static final String MULTIMETERTEST = "Multimeter";
    public static final String OSCILLOSCOPETEST = "Oscilloscope";
    public static final String COMPONENTTEST = "component";
    public static final String SYSTEM_SETTING = "system_setting";

    /**
     * Filled by initData and handed to the adapter in initView, so it must be built before the
     * grid is created.
     */
    private List<ProductMenu> menuList;
    private static final String TAG_COPY_CAR_DATA = "copy_car_data";
    private static final String TAG_SUPER_AUTH = "super_auth";
    private static final String FILTER = "filter";

    private static final String DEFAULT_PATH = "default_path";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity);
        // initData must run before initView, because the adapter is built from menuList and would
        // otherwise get null.
        initData();
        initView();
        // Registered here and removed in onDestroy, so install callbacks stop once the activity is
        // gone.
        PluginInstallMonitor.get().addListener(this);
    }

    @Override
    protected void onDestroy() {
        PluginInstallMonitor.get().removeListener(this);
        super.onDestroy();
    }

    private void initData() {
        menuList = new ArrayList<>();
        ProductMenu menuCopy = new ProductMenu("F8S车型数据拷贝", TAG_COPY_CAR_DATA);
        menuList.add(menuCopy);
        ProductMenu menuSuper = new ProductMenu("车型版本授权", TAG_SUPER_AUTH);
        menuList.add(menuSuper);

        ProductMenu menuVci = new ProductMenu("下位机刷写", VCI_UPDATE);
        menuList.add(menuVci);

        ProductMenu multimeterTest = new ProductMenu("万用表测试", MULTIMETERTEST);
        menuList.add(multimeterTest);
        ProductMenu oscilloscope = new ProductMenu("示波器测试", OSCILLOSCOPETEST);
        menuList.add(oscilloscope);
        ProductMenu componentTest = new ProductMenu("元件检测助手测试", COMPONENTTEST);
        menuList.add(componentTest);
        ProductMenu canfdUpgrade = new ProductMenu("升级CANFD", CANFD_UPGRADE);
        menuList.add(canfdUpgrade);

        // The system setting item is added only on F4SN devices, and its label comes from
        // resources, unlike the fixed labels above.
        if (FcarApplication.isF4SN()) {
            ProductMenu systemSetting = new ProductMenu(getString(R.string.product_menu_item_sys_setting), SYSTEM_SETTING);
            menuList.add(systemSetting);
        }
    }

    private void initView() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        RecyclerView functionList = (RecyclerView) findViewById(R.id.function_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        functionList.setLayoutManager(gridLayoutManager);
        // Each cell is a quarter of the screen each way; for example, a 1280x800 display gives
        // 320x200 pixel cells, and the seven or eight items fill two rows of the four-column grid.
        ProductMenuAdapter productMenuAdapter = new ProductMenuAdapter(this, menuList, screenWidth / 4, screenHeight/4, this);
        functionList.setAdapter(productMenuAdapter);
    }

    private void upgradeCanfd(){
        // Points the install at a fixed firmware file under external storage rather than an asset,
        // with "v1.94" as the target version; the outcome is reported to onPluginFwInstallProgress
        // and onPluginFwInstallEnd.
        PluginFwInfo pluginFwInfo = new PluginFwInfo()
                .setPluginInfo(PluginInfo.CanFd)
                .setBinFile(new File(Environment.getExternalStorageDirectory(), "/data/newlib/CanFd1.94.bin").getAbsolutePath())
                .setTargetVer("v1.94")
                .setAsset(false);
        LinkManager.get().requestPluginInstall(pluginFwInfo);
    }

    @Override
    public void onClick(View v) {
        // Relies on each clicked view carrying its ProductMenu as the view tag; the menu's tag
        // string picks the action below.
        ProductMenu productMenu = (ProductMenu) v.getTag();
        String tag = productMenu.getTag();

        switch (tag) {
            case TAG_COPY_CAR_DATA:
                Intent intent = new Intent(this, CarFileCopyActivity.class);
                startActivity(intent);
                break;
            case TAG_SUPER_AUTH:
                startActivity(new Intent(this, CarVerAuthActivity.class));
                break;
            // Broadcasts the vci_update action and closes this screen, so the flashing itself is
            // left to whatever receives that broadcast.
            case VCI_UPDATE:
                Intent intent1 = new Intent();
                intent1.setAction("vci_update");
                sendBroadcast(intent1);
                finish();
                break;
            case MULTIMETERTEST:
                openMul();
                break;
            case OSCILLOSCOPETEST:
                openOsc();
                break;
            case COMPONENTTEST:
                openComponent();
                break;
            // Any tag not matched below falls through the switch and the tap does nothing.
            case SYSTEM_SETTING:
                SystemInfo.gotoSystemSetting();
                break;
            case CANFD_UPGRADE:
                upgradeCanfd();
                break;
        }


    }

    /**
     * Launches the external app only when its package is installed; otherwise the tap has no
     * visible effect. The same pattern is used by openOsc and openComponent.
     */
    private void openMul() {
        if (FcarCommon.isPkgInstalled("com.welrorel.multimeter")) {
            FcarCommon.openApkNoLauncher(GlobalVer.getAppContext(), "com.welrorel.multimeter"//package
                    , "com.welrorel.multimeter.UI.activity.MainActivity");//activity
        }
    }

    private void openOsc() {
        if (FcarCommon.isPkgInstalled("com.welrorel.Oscilloscope")) {
            FcarCommon.openApkNoLauncher(GlobalVer.getAppContext(), "com.welrorel.Oscilloscope"//package
                    , "com.welrorel.Oscilloscope.MainActivity");//activity
        }
    }

    private void openComponent() {
        if (FcarCommon.isPkgInstalled("com.jaltanex.component.diag")) {
            FcarCommon.openApkNoLauncher(GlobalVer.getAppContext(), "com.jaltanex.component.diag"//package
                    , "com.jaltanex.component.diag.ui.MainActivity");//activity
        }
    }


    @Override
    public void onPluginFwInstallProgress(PluginInfo pluginInfo, String curVer, boolean backup, long current, long total) {
        // Only logs the byte or block count, for example "512/2048"; no progress is shown on
        // screen.
        DebugLog.d(TAG, "onPluginFwInstallProgress " + current + "/" + total);
    }

    @Override
    public void onPluginFwInstallEnd(int errorCode, PluginInfo pluginInfo, String curVer, boolean backup) {
        // A non-zero or zero error code is logged the same way; the user gets no result message.
        DebugLog.d(TAG, "onPluginFwInstallEnd error=" + errorCode + ", pluginInfo=" + pluginInfo);
    }
}
