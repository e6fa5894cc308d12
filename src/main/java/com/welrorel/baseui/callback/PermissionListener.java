package com.welrorel.baseui.callback;

/**
 * Receives the outcome of BaseActivity.requestPermission(String[], int, PermissionListener).
 * It is called once per request, with the request code that was passed in.
 */
public interface PermissionListener {

    /**
     * @param requestCode the code given to requestPermission
     * @param isSuccess   true when every requested permission is granted
     */
    void onPermissionResult(int requestCode, boolean isSuccess);
}
