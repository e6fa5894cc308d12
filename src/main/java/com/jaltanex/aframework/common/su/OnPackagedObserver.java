/*
 * Receives the package name and platform result code after each silent install or delete.
 */
package com.jaltanex.aframework.common.su;

public interface OnPackagedObserver {
    void packageInstalled(String packageName,int returnCode);
    void packageDeleted(String packageName,int returnCode);
}
