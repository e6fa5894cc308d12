package com.jaltanex.diag.diagview.autoscan;

/**
 * A view that follows an auto scan: it is built by init, told of the scan steps, and receives
 * every message the diagnosis program pushes to the app.
 */
public interface IAutoScanInterface {
    void init();

    void goBack();

    void onModeSelected(int mode);

    void onAutoScanStart();

    void onAutoScanProgress();

    void onAutoScanData();

    void onAutoScanEnd();

    void onMsgReceived(int cmd, String msg);
}
