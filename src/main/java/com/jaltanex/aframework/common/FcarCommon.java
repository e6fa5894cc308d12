package com.jaltanex.aframework.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Xml;
import android.widget.ImageView;

import com.jaltanex.aframework.app.Channel;
import com.jaltanex.aframework.app.IChannelInfo;
import com.jaltanex.aframework.setting.UserInfo;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vehicle.MD5Util;

import org.xmlpull.v1.XmlPullParser;

import java.io.Closeable;
import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the framework: closing resources, sleeping, app and package info,
 * dates, versions, network state, installing APKs and a few string checks.
 */
public class FcarCommon {

    private static final int SDK_R = 30;

    private FcarCommon() {
    }

    /**
     * Closes each non-null resource; errors while closing are ignored.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A host setting for runs off the device, of the same kind as server.txt: the first word of
     * &lt;external storage&gt;/fileName when that file exists, else the code's own default.
     */
    public static String getHostSetting(String fileName, String defaultHost) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file.isFile()) {
            String text = FileTools.readFileString(file, true);
            if (text != null && !text.trim().isEmpty()) {
                return text.trim().split("\\s+")[0];
            }
        }
        return defaultHost;
    }

    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name of the channel the app was built for: the name in the @Channel annotation of the
     * application's channel info class, or null when there is none.
     */
    public static String getChannelName(FcarApplication application) {
        if (application == null) {
            return null;
        }
        IChannelInfo channelInfo = FcarApplication.getChannelInfo();
        if (channelInfo == null) {
            return null;
        }
        Channel channel = channelInfo.getClass().getAnnotation(Channel.class);
        return channel == null ? null : channel.name();
    }

    /**
     * The key sent to the server for a serial number.
     */
    public static String encodeSn(String sn) {
        return EncodeSnOld.encodeSN(sn);
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex characters.
     */
    public static String getMd5(String text) {
        return MD5Util.getMd5String(text);
    }

    /**
     * True when str contains any of the given parts.
     */
    public static boolean strContains(String str, String... parts) {
        if (str == null) {
            return false;
        }
        for (String part : parts) {
            if (part != null && str.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text is a well-formed XML document.
     */
    public static boolean isXml(String text) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            boolean hasTag = false;
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    hasTag = true;
                }
                type = parser.next();
            }
            return hasTag;
        } catch (Exception e) {
            return false;
        }
    }

    public static String urlStr(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * The region (province) the user entered in the user info, "" when none.
     */
    public static String getProvince() {
        return UserInfo.getUserFromSp().getDiqu();
    }

    public static boolean networkStatuIsOK() {
        ConnectivityManager cm = (ConnectivityManager) GlobalVer.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Parses date with the given pattern; 0 when it cannot be parsed.
     */
    public static long parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDTStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Time as "yyyyMMddHHmmss", for use in file names.
     */
    public static String getDTStr1(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The current time as "yyyy-MM-dd_HH-mm-ss", for use in file names.
     */
    public static String dtFormatStr() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
    }

    /**
     * The value with two decimals, rounded half up.
     */
    public static String roundingOff(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * A byte count as a readable size, e.g. "1.50 GB".
     */
    public static String FormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    /**
     * The first number in a version text, e.g. "v1.23" gives 1.23; 0 when there is none.
     */
    public static float getVersionFloat(String version) {
        if (version == null) {
            return 0;
        }
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(version);
        return m.find() ? Float.parseFloat(m.group()) : 0;
    }

    /**
     * Keeps only the first level of a path: "a7/a72" gives "a7".
     */
    public static String removePathLevel(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf(GlobalVer.PATH_LEVEL);
        return index < 0 ? path : path.substring(0, index);
    }

    /**
     * Version name of this app.
     */
    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Version name of an installed package, with a leading "V" when withPrefix is set; "" when
     * the package is not installed.
     */
    public static String getApkVersionName(String packageName, boolean withPrefix) {
        try {
            PackageInfo info = GlobalVer.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return withPrefix ? "V" + info.versionName : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Version code of this app.
     */
    public static int getCurrentAppVersion() {
        return FcarApplication.getLocalVersion(GlobalVer.getAppContext());
    }

    /**
     * Version name of this app.
     */
    public static String getCurrentAppVerName() {
        return getApkVersion(GlobalVer.getAppContext());
    }

    public static boolean isPkgInstalled(String packageName) {
        try {
            GlobalVer.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the given activity of another package directly, without its launcher entry.
     */
    public static void openApkNoLauncher(Context context, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Relaunches the app's launcher activity in a new task and ends this process.
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void installApk(String filePath, String authority) {
        installApk(new File(filePath), authority);
    }

    /**
     * Opens the system installer for the APK, handing it a content URI of the given FileProvider
     * authority from Android N on.
     */
    public static void installApk(File apkFile, String authority) {
        Context context = GlobalVer.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(getUriForFile(context, authority, apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Starts the camera to take a picture into filePath; the result comes back to the activity
     * with requestCode.
     */
    public static void takePicViaCamera(Activity activity, int requestCode, String filePath, String authority) {
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, authority, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new picture file in the app's own pictures folder, named prefix_time.jpg.
     */
    public static File createPrivatePictureFile(String prefix) {
        File dir = GlobalVer.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(GlobalVer.getAppContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + "_" + getDTStr1(System.currentTimeMillis()) + ".jpg");
    }

    private static Uri getUriForFile(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Recycles the bitmap the image view shows and clears the view.
     */
    public static void releaseImageViewResource(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Copies text to the clipboard.
     */
    public static boolean duplicate(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Android 11 (R) or higher.
     */
    public static boolean verHigherR() {
        return Build.VERSION.SDK_INT >= SDK_R;
    }

    /**
     * Below Android 11 (R).
     */
    public static boolean verLessR() {
        return Build.VERSION.SDK_INT < SDK_R;
    }

    /**
     * True for the Wi-Fi name of a VCI: starts with "FCAR" or is an FVAG name (case ignored).
     */
    public static boolean validFcarWifiName(String ssid) {
        return ssid != null && (ssid.toUpperCase(Locale.US).startsWith("FCAR") || matchFcarFvagName(ssid));
    }

    /**
     * True for the Wi-Fi name of an FVAG VCI: starts with "FVAG" (case ignored).
     */
    public static boolean matchFcarFvagName(String ssid) {
        return ssid != null && ssid.toUpperCase(Locale.US).startsWith("FVAG");
    }

    /**
     * True when the serial number is non-empty and only letters and digits.
     */
    public static boolean validSnChars(String sn) {
        return sn != null && sn.matches("[0-9A-Za-z]+");
    }
}
