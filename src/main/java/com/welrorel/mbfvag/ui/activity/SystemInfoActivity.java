package com.welrorel.mbfvag.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.SystemInfo;
import com.welrorel.mbfvag.R;

/**
 * Shows the device and app information that SystemInfo gathers, one label/value row each.
 */
public class SystemInfoActivity extends BackBaseActivity {
    private ViewGroup infoList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        setTitle((TextView) findViewById(R.id.titleText), R.string.system_info);
        setBackImg(findViewById(R.id.titleIcon));

        infoList = (ViewGroup) findViewById(R.id.systemInfoList);
        String dataPath = GlobalVer.getDataDirPath();
        addRow(R.string.system_info_model, Build.MODEL);
        addRow(R.string.system_info_android, Build.VERSION.RELEASE);
        addRow(R.string.system_info_cpu, SystemInfo.getCpuName());
        addRow(R.string.system_info_cpu_cores, SystemInfo.getNumCores());
        addRow(R.string.system_info_cpu_freq, SystemInfo.getMaxCpuFreq());
        addRow(R.string.system_info_ram, SystemInfo.getRamMemory());
        addRow(R.string.system_info_storage_total, SystemInfo.getDeviceTotalMemorySize(dataPath));
        addRow(R.string.system_info_storage_available, SystemInfo.getDeviceAvailableSizeG(dataPath));
        addRow(R.string.system_info_sn, GlobalVer.getSerialNumber());
        addRow(R.string.system_info_app_version, FcarCommon.getApkVersion(this));
    }

    private void addRow(int label, String value) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_system_info, infoList, false);
        ((TextView) row.findViewById(R.id.systemInfoLabel)).setText(label);
        ((TextView) row.findViewById(R.id.systemInfoValue)).setText(value == null ? "" : value);
        infoList.addView(row);
    }
}
