/*
 * Holds metadata of a bundled APK: app name, version code, version name and file size, parsed from
 * a JSON asset by fromJson. Setters return this so calls can be chained. A version code above zero
 * marks the info as valid. The INVALID_VERSION_CODE default remains when the key is absent or
 * parsing fails.
 */
package com.jaltanex.aframework.subapp.assetapp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkFileInfo implements Serializable {
    public static final int INVALID_VERSION_CODE = -1;
    private int versionCode = INVALID_VERSION_CODE;
    private long fileSize;
    private String versionName;
    private String appName;

    private static final String JSON_APP_NAME = "app_name";
    private static final String JSON_VER_CODE = "version_code";
    private static final String JSON_VER_NAME = "version_name";
    private static final String JSON_FILE_SIZE = "file_size";

    public String getAppName() {
        return appName;
    }

    public ApkFileInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public ApkFileInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public ApkFileInfo setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public ApkFileInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /**
     * Missing keys keep their defaults: null names, size 0, code -1. On a JSONException parsing
     * stops, and fields already set are kept. For example, {"version_code":12,"file_size":4096}
     * gives valid info with size 4096 and null names.
     */
    public static ApkFileInfo fromJson(String s) {
        ApkFileInfo apkFileInfo = new ApkFileInfo();
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has(JSON_APP_NAME)) {
                apkFileInfo.setAppName(jsonObject.getString(JSON_APP_NAME));
            }
            if (jsonObject.has(JSON_VER_NAME)) {
                apkFileInfo.setVersionName(jsonObject.getString(JSON_VER_NAME));
            }
            if (jsonObject.has(JSON_VER_CODE)) {
                apkFileInfo.setVersionCode(jsonObject.getInt(JSON_VER_CODE));
            }
            if (jsonObject.has(JSON_FILE_SIZE)) {
                apkFileInfo.setFileSize(jsonObject.getLong(JSON_FILE_SIZE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apkFileInfo;
    }

    /**
     * Zero and negative codes, including the -1 default, are invalid.
     */
    public boolean valid() {
        return versionCode > 0;
    }

    @Override
    public String toString() {
        // Multi-line layout for log output.
        return "\n    ApkFileInfo{\n" +
                "        appName=\"" + appName + "\"\n" +
                "        versionCode=" + versionCode + "\n" +
                "        versionName=\"" + versionName + "\"\n" +
                "        fileSize=" + fileSize + "\n    }ApkFileInfo\n";
    }
}
