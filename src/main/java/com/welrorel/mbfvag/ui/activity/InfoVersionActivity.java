/*
 * Shows the app version plus the serial and hardware version of the linked device. With no link,
 * both hardware fields show the not-connected text. A newer device is read through VciOperator. An
 * older one uses the static FOBDInfo values, which are read on a worker thread behind a loading
 * dialog while FOBD_VIN is still empty.
 */
package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.ble.FOBDInfo;
import com.welrorel.mbfvag.R;

public class InfoVersionActivity extends BackBaseActivity {
    @BindView(R.id.layoutInfoVersionSn)
    TextView layoutInfoVersionSn;
    @BindView(R.id.layoutInfoVersionSv)
    TextView layoutInfoVersionSv;
    @BindView(R.id.layoutInfoVersionHv)
    TextView layoutInfoVersionHv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_version);
        setTitle((TextView) findViewById(R.id.titleText), R.string.info_manager_version);
        setBackImg(findViewById(R.id.titleIcon));
        // Binding must happen before the bound TextViews are used below.
        ButterKnife.bind(this);

        // 设置软件版本
        layoutInfoVersionSv.setText(FcarCommon.getApkVersion(this));

        // 设置硬件设备
        if (LinkManager.get().isConnected()) {
            // 连接新版的用相关接口读取
            if (!LinkManager.get().oldFvagConnected()) {
                // If getVciInfo returns null, the serial and hardware fields are left unchanged.
                VciInfo vciInfo = VciOperator.getVciInfo();
                if (vciInfo != null) {
                    layoutInfoVersionSn.setText(vciInfo.getVciSN());
                    layoutInfoVersionHv.setText(vciInfo.getVciVersion());
                }
            } else {
                // 连接旧版需要解析
                if (TextUtils.isEmpty(FOBDInfo.FOBD_VIN)) {
                    // 读取信息会阻塞，放在子线程并显示loading
                    showProgressDialog();
                    // FOBDInfo.readInfo blocks, so it runs off the main thread. The view updates
                    // are posted back with runOnUiThread because TextViews must be changed on the
                    // main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            FOBDInfo.readInfo();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    layoutInfoVersionSn.setText(FOBDInfo.FOBD_VIN);
                                    layoutInfoVersionHv.setText(FOBDInfo.FOBD_VERSION);
                                }
                            });
                        }
                    }.start();
                } else {
                    // A non-empty FOBD_VIN means the values were already read, so they are shown
                    // without another read.
                    layoutInfoVersionSn.setText(FOBDInfo.FOBD_VIN);
                    layoutInfoVersionHv.setText(FOBDInfo.FOBD_VERSION);
                }
            }
        } else {
            layoutInfoVersionSn.setText(R.string.vci_not_connected);
            layoutInfoVersionHv.setText(R.string.vci_not_connected);
        }
    }
}
