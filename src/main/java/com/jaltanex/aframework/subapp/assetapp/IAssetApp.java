/*
 * Adds asset paths for the bundled APK and its info JSON.
 */
package com.jaltanex.aframework.subapp.assetapp;

import com.jaltanex.aframework.subapp.ISubApp;

public interface IAssetApp extends ISubApp {
    String getAssetFile();
    String getAssetInfo();
}
