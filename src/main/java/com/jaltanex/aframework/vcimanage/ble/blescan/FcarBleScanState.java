package com.jaltanex.aframework.vcimanage.ble.blescan;

/**
 * Why a BLE scan stopped.
 */
public enum FcarBleScanState {
    /** stopped by the caller (or its timeout) */
    SCAN_STOP_NORMAL,
    /** the system refused or aborted the scan */
    SCAN_FAILED
}
