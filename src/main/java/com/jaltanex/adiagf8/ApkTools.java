/*
 * Locates the program package for a language. When a licence file exists, the head of the package
 * is rebuilt from the licence's encrypted auth data and joined with program.prgrm into an
 * app-private program.apk. Without a licence, program.prgrm is returned as it is. getLicenseFile
 * finds licence files, LicenceFileReader parses them, and FileSplitor does the decrypting and
 * joining. The class also reports the MD5 of an installed package's first signing certificate as
 * lowercase hex.
 */
package com.jaltanex.adiagf8;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class ApkTools {
    private static final String TAG = "BENZD";

    /**
     * Same as the five-argument getApk with no general SN, so the licence is unlocked only with sn
     * itself.
     */
    public static File getApk(String mDir, String lang,String sn, Context context){
        return getApk(mDir,lang,sn,null,context);
    }

    /**
     * Prefers license_apk.<lang> and falls back to license.<lang>; for example, lang "en" tries
     * license_apk.en first. The fallback is returned even when it does not exist, so callers must
     * check exists().
     */
    public static File getLicenseFile(String localDir,String lang){
        File licenseFile = new File(localDir,"license_apk"+ '.' + lang);
        if(!licenseFile.exists()){
            licenseFile = new File(localDir, "license" + '.' + lang);
        }
        Log.d(TAG, "getLicenseFile license file : " + licenseFile.getName());
        return licenseFile;
    }

    /**
     * Returns an empty string when no licence file exists or reading fails with IOException;
     * format exceptions from LicenceFileReader are unchecked and pass through to the caller.
     */
    public static String getLicenseSn(String localDir,String lang){
        File licenceFile = getLicenseFile(localDir,lang);
        if(licenceFile.exists()) {
            try {
                LicenceFileReader licenseReader = LicenceFileReader.readLicence(licenceFile);
                return licenseReader.getSnData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * sn must not be null. Returns null when program.prgrm is missing or the merge fails. With a
     * licence, each call rewrites program.apk in the app directory f8ApkDir, which getDir creates
     * if needed.
     */
    public static File getApk(String mDir, String lang,String sn,String generalSn, Context context){
        File licenceFile = getLicenseFile(mDir,lang);
        File apkFile = new File(context.getDir("f8ApkDir", 0),"program.apk");
        File apk;
        LicenceFileReader licenceFileReader;
        byte[] data;
        if (licenceFile.exists()) {
            File futureProgramApkFile = new File(mDir, "program.prgrm");
            if (futureProgramApkFile.exists()) {
                try {
                    licenceFileReader = LicenceFileReader.readLicence(licenceFile);
                    data = licenceFileReader.getProgramAuthData();
                    String deviceSN = licenceFileReader.getSnData();
                    // a licence issued for the general SN is unlocked with that SN
                    if (!sn.equals(deviceSN) && generalSn != null && generalSn.equals(deviceSN)) {
                        sn = generalSn;
                    }
                    // The SN bytes, in the platform default charset, are the xor salt for the
                    // decrypted head, so the wrong SN changes the output bytes instead of raising
                    // an error.
                    if (!FileSplitor.mergeFile(data,futureProgramApkFile,apkFile,sn.getBytes())) {
                        return null;
                    }
                } catch (IOException  e) {
                    e.printStackTrace();
                    return null;
                }

                apk = apkFile;
                return apk;
            }else{
                return null;
            }

        }else{
            File originProgramApkFile = new File(mDir, "program.prgrm");
            if(originProgramApkFile.exists()){
                apk = originProgramApkFile;
                return apk;
            }else{
                return null;
            }
        }
    }

    /**
     * 获取签名信息
     * @param mContext
     * @param pkgName
     */
    public static void printSignatureMD5(Context mContext,String pkgName) {
        try {
            Log.e("MD5", new StringBuilder().append("packageName = ")
                    .append(pkgName).append(" Sign MD5 =")
                    .append(getMD5MessageDigest(mContext, pkgName)).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取签名md5值
     * @param mContext
     * @param pkgName
     * @return
     */
    public static String getMD5MessageDigest(Context mContext, String pkgName) {
        // Returned as the literal text "null" when the package is missing or any step throws.
        String s = "null";
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills in signatures; only the first
            // certificate is hashed.
            Signature sig = mContext.getPackageManager().getPackageInfo(pkgName, 64).signatures[0];

            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(sig.toByteArray());

            byte[] digestBytes = digest.digest();
            StringBuilder builder = new StringBuilder();

            for (byte digestByte : digestBytes) {
                // Masking with 0xFF turns negative bytes into 0–255; for example, byte 0x0A gives
                // "a", which is padded below to "0a", so each byte becomes exactly two hex digits.
                String str = Integer.toHexString(digestByte & 0xFF);

                if (str.length() == 1) {
                    str = "0" + str;
                }
                builder.append(str);
            }
            s = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
