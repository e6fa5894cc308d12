/*
 * Static logging front end. Each level method sends the message to logcat when logging is switched
 * on by flag or by a marker file. It appends the same text to a daily file under external storage
 * when file output is switched on the same way. Both marker files are checked on every call, so
 * creating or deleting them takes effect at once.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SLog {

    private static final String TAG = "SLog";
    /**
     * Marker files on the inner SD card. Their existence alone turns on logcat output or file
     * output.
     */
    private static File logEnableFlag = new File(GlobalVer.getInnerSdCardPath(), "printLog.debug");
    private static File write2FileFlag = new File(GlobalVer.getInnerSdCardPath(), "saveLog.debug");
    private static boolean logEnable = false;
    private static boolean write2File = false;
    /**
     * Shared by pduLog and guarded by synchronizing on it, because SimpleDateFormat is not
     * thread-safe.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());

    public static void logEnable(boolean logEnable) {
        SLog.logEnable = logEnable;
    }

    public static void write2File(boolean write2File) {
        SLog.write2File = write2File;
    }

    public static boolean logEnable() {
        return logEnable ||logEnableFlag.exists();
    }

    public static boolean write2File() {
        return write2File || write2FileFlag.exists();
    }

    /**
     * The explicit write2File argument replaces both the switch and the marker file for file
     * output. Logcat output still follows logEnable().
     */
    public static void d(String tag, String msg, boolean write2File){
        if (logEnable()) {
            Log.d(tag, msg);
        }
        if (write2File) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void d(String tag, String msg){
        if (logEnable()) {
            Log.d(tag, msg);
        }
        if (write2File()) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void dt(String msg) {
        dt("SLog", msg);
    }

    private static void dt(String tag, String msg) {
        String patten = "yyyy-MM-dd HH:mm:ss.SSS";
        // A new formatter on each call, with no sharing, carrying the full date.
        SimpleDateFormat format = new SimpleDateFormat(patten);
        String dateFormatStr = format.format(new Date());

        String dtMsg = dateFormatStr + ":  " + msg;

        if (logEnable()) {
            Log.d(tag, dtMsg);
        }

        if (write2File()) {
            dumpTxtLog(tag, dtMsg);
        }
    }

    public static void e(String tag, String msg){
        if (logEnable()) {
            Log.e(tag, msg);
        }
        if (write2File()) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void v(String tag, String msg){
        if (logEnable()) {
            Log.v(tag, msg);
        }
        if (write2File()) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void i(String tag, String msg){
        if (logEnable()) {
            Log.i(tag, msg);
        }
        if (write2File()) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void w(String tag, String msg){
        if (logEnable()) {
            Log.w(tag, msg);
        }
        if (write2File()) {
            dumpTxtLog(tag, msg);
        }
    }

    public static void d(String msg){
        d(TAG, msg);
    }

    public static void e(String msg){
        e(TAG, msg);
    }

    public static void v(String msg){
        v(TAG, msg);
    }

    public static void i(String msg){
        i(TAG, msg);
    }

    public static void w(String msg){
        w(TAG, msg);
    }

    /**
     * 将异常对象写入一堆字符串中
     */
    public static String parseException(Throwable e){
        String _info;
        // A null throwable yields " null " instead of throwing.
        if (e == null) {
            _info = " null ";
        } else {
            _info = e.toString();
            StackTraceElement[] _eles = e.getStackTrace();
            if (_eles != null) {
                for(StackTraceElement _ele : _eles){
                    // Appends one frame per line in the "at Class.method(File:line)" style.
                    _info += "\n\tat " + _ele.getClassName() + "." + _ele.getMethodName() +
                            "(" + _ele.getFileName() + ":" + _ele.getLineNumber() + ")";
                }
            }
        }
        return _info;
    }

    /** Log日志 以文本形式写到外部存储的FcarLog文件夹中  **/
    private static void dumpTxtLog(String Tag, String log){
        // FcarLog in the external storage root, created when absent.
        File logDir = new File(Environment.getExternalStorageDirectory() + "/FcarLog");
        if (!logDir.exists() || logDir.isFile()){
            logDir.mkdirs();
        }

        try{
            Time t = new Time();
            t.setToNow();

            // One file per day, named from the %F date plus "_SLog.txt", so all calls on a day
            // share a file.
            File logFile = new File(logDir, t.format("%F") + "_SLog.txt");
            if (!logFile.exists()){
                logFile.createNewFile();
            }

            // Opened in append mode and closed in finally. Any failure is printed and swallowed,
            // so logging never throws to callers.
            FileOutputStream fos = new FileOutputStream(logFile,true);
            try {
                String logText = "\r\n" + t.format("%F-%T") + "[" + Tag + "]\t" + log + "\r\n";
                fos.write(logText.getBytes());
            } finally {
                fos.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the HH:mm:ss:SSS time and logs under the tag PDU through d.
     */
    public static void pduLog(String msg) {
        String time;
        synchronized (format) {
            time = format.format(new Date());
        }
        d("PDU", "[" + time + "] " + msg);
    }
}
