/*
 * Callbacks a screen implements to show the locked state and a network-loading watermark.
 */
package com.jaltanex.aframework.lock;

public interface ILockUI {
    /**
     * 显示中的锁的信息
     */
    void showLockedUi();

    /**
     * 显示加载中的水印
     */
    void showRequestNetWorkUi();

    /**
     * 关闭加载中的水印
     */
    void closeRequestNetWorkUi();
}
