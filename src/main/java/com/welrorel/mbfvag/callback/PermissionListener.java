package com.welrorel.mbfvag.callback;

/**
 * Permission result callback of the app's screens. It extends the baseui interface, so an
 * implementation can be passed to com.welrorel.baseui.activity.BaseActivity.requestPermission.
 */
public interface PermissionListener extends com.welrorel.baseui.callback.PermissionListener {
}
