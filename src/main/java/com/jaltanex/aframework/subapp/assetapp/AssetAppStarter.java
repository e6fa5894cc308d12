/*
 * Supplies the install source for apps whose APK and version JSON ship in this app's assets.
 * Version info is read from the asset JSON and cached per package in a static map; hasNewVersion
 * compares it with the installed versionCode. When verHigherR is true, the asset path is passed on
 * for installing from assets. Otherwise the APK is copied to external storage, and an earlier copy
 * is reused when it matches byte for byte.
 */
package com.jaltanex.aframework.subapp.assetapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.subapp.SubAppStarter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class AssetAppStarter extends SubAppStarter {

    /**
     * Shared by all starters and keyed by package name; only valid entries are stored.
     */
    private static HashMap<String,ApkFileInfo> assetApkInfo;

    public AssetAppStarter(Context context, IAssetApp subApp, StartConfirmer confirmer) {
        super(context, subApp, confirmer);
    }

    @Override
    protected String getFileResource() {
        // With verHigherR, returns the raw asset path, which pairs with installFromAsset.
        // Otherwise returns a file path from releaseApkFile, or null if copying failed.
        return FcarCommon.verHigherR() ? ((IAssetApp) subApp).getAssetFile() : releaseApkFile();
    }

    @Override
    protected boolean usePlugin() {
        return subApp.usePlugin();
    }

    @Override
    protected boolean hasNewVersion(PackageInfo pkgInfo) {
        // Example: bundled code 7 against installed 6 counts as newer. An unreadable JSON leaves
        // -1, which is never newer.
        return getAssetApkInfo().getVersionCode() > pkgInfo.versionCode;
    }

    @Override
    protected boolean installFromAsset() {
        return FcarCommon.verHigherR();
    }

    private ApkFileInfo getAssetApkInfo() {
        if (assetApkInfo == null) {
            assetApkInfo = new HashMap<>();
        }


        // Invalid info is returned but not cached, so the JSON is read again on the next call.
        ApkFileInfo apkFileInfo = assetApkInfo.get(subApp.getPackageName());
        if (apkFileInfo == null) {
            apkFileInfo = ApkFileInfo.fromJson(
                readAssetString(((IAssetApp)subApp).getAssetInfo()));
            if (apkFileInfo.valid()) {
                assetApkInfo.put(subApp.getPackageName(), apkFileInfo);
            }
        }
        return apkFileInfo;
    }

    private String releaseApkFile() {
        String filePath = null;
        ApkFileInfo apkFileInfo = getAssetApkInfo();
        // The name embeds package and version code, e.g. com.jaltanex.pump_7.progrm under
        // /data/temp on external storage, so each version gets its own file.
        File tmpFile = new File(
            Environment.getExternalStorageDirectory(),
            "/data/temp/" + subApp.getPackageName() + "_" + apkFileInfo.getVersionCode() + ".progrm");
        File fileParent = tmpFile.getParentFile();
        if (!fileParent.exists() || !fileParent.isDirectory()) {
            fileParent.mkdirs();
        }
        // Reuse a previously released copy only if its size and content match the bundled asset
        if (tmpFile.exists()) {
            if (tmpFile.length() == apkFileInfo.getFileSize() && sameAsAsset(tmpFile)) {
                return tmpFile.getAbsolutePath();
            }
            tmpFile.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        // A copy that fails midway leaves a short file and returns null; next time the size check
        // rejects that file and it is copied again.
        try {
            tmpFile.createNewFile();
            inputStream = GlobalVer.getAppContext().getAssets().open(((IAssetApp) subApp).getAssetFile());
            outputStream = new FileOutputStream(tmpFile);
            byte[] buf = new byte[0x1000];
            int byteTransfered;
            while ((byteTransfered = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, byteTransfered);
            }

            filePath = tmpFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(inputStream);
            closeIO(outputStream);
        }

        return filePath;
    }

    /**
     * Reads the asset in chunks and fills b with exactly n bytes from the file, looping because a
     * read may return fewer. A file that ends early, any differing byte, or bytes left after the
     * asset ends means no match. A 5000-byte asset, for instance, is compared as 4096 and then 904
     * bytes.
     */
    private boolean sameAsAsset(File file) {
        InputStream assetIn = null;
        InputStream fileIn = null;
        try {
            assetIn = GlobalVer.getAppContext().getAssets().open(((IAssetApp) subApp).getAssetFile());
            fileIn = new FileInputStream(file);
            byte[] a = new byte[0x1000];
            byte[] b = new byte[0x1000];
            int n;
            while ((n = assetIn.read(a)) != -1) {
                int off = 0;
                while (off < n) {
                    int m = fileIn.read(b, off, n - off);
                    if (m == -1) {
                        return false;
                    }
                    off += m;
                }
                for (int i = 0; i < n; i++) {
                    if (a[i] != b[i]) {
                        return false;
                    }
                }
            }
            // All chunks matched; the file must also end where the asset ends.
            return fileIn.read() == -1;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIO(assetIn);
            closeIO(fileIn);
        }
    }


    /**
     * Reads the asset with one read into a buffer sized by available(), decoding with the platform
     * default charset. Returns null when that read yields nothing or an IOException occurs.
     */
    private String readAssetString(String asset) {
        InputStream inputStream = null;
        String str = null;
        try {
            inputStream = getContext().getAssets().open(asset);
            int cnt = inputStream.available();
            byte[] buf = new byte[cnt];
            if (inputStream.read(buf) > 0) {
                str = new String(buf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }



}
