/*
 * Static logging helpers over Android's Log. Each level has one form with an explicit tag and one
 * that uses the fixed tag "SLog". The three-argument d can also append the entry to a text file on
 * external storage. dt prefixes a millisecond timestamp, and parseException renders a throwable
 * with its stack frames as a single string.
 */
package com.welrorel.mina.utils;

import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SLog {
    private static final boolean LOG_ENABLE = true;
    private static final String TAG = "SLog";
    private static final boolean WRITE_2_FILE = false;


    /**
     * The entry always goes to Log.d; when toFile is true, it is also appended to the file.
     */
    public static void d(String tag, String msg, boolean toFile) {
        Log.d(tag, msg);
        if (toFile) dumpTxtLog(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void dt(String msg) {
        dt(TAG, msg);
    }
    /**
     * A new formatter is built on each call, and the message is prefixed with the local time to
     * the millisecond, a colon and two spaces.
     */
    private static void dt(String tag, String msg) {
        String patten = "yyyy-MM-dd HH:mm:ss.SSS";
        SimpleDateFormat format = new SimpleDateFormat(patten);
        String dateFormatStr = format.format(new Date());
        String dtMsg = dateFormatStr + ":  " + msg;
        Log.d(tag, dtMsg);
    }
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }


    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    /**
     * Follows the shape of a printed stack trace, adding one "\n\tat class.method(file:line)" line
     * per frame; a throwable with two frames gives three lines. Causes and suppressed exceptions
     * are not included.
     */
    public static String parseException(Throwable e) {
        String _info = e.toString();
        StackTraceElement[] _eles = e.getStackTrace();
        if (_eles != null) {
            for (int _i = 0; _i < _eles.length; _i++)
                _info += "\n\tat " + _eles[_i].getClassName() + "." + _eles[_i].getMethodName() + "("
                        + _eles[_i].getFileName() + ":" + _eles[_i].getLineNumber() + ")";
        }
        return _info;
    }

    /**
     * Appends to log.txt in a log folder on external storage, creating the folder and the file
     * when they are missing. Each entry is wrapped in CRLF and carries a date-time and the
     * bracketed tag. I/O errors are only printed, so file logging never throws to the caller.
     */
    private static void dumpTxtLog(String Tag, String log) {
        File logDir = new File(Environment.getExternalStorageDirectory() + "/FcarLog");
        if (!logDir.exists() || (logDir.isFile())) logDir.mkdirs();
        FileOutputStream fos = null;
        try {
            Time t = new Time();
            t.setToNow();
            String logFileName = logDir + "/log.txt";
            if (!(new File(logFileName)).exists()) new File(logFileName).createNewFile();
            // Append mode keeps the earlier entries in the file.
            fos = new FileOutputStream(logFileName, true);
            String logText = "\r\n" + t.format("%F-%T") + "[" + Tag + "]\t" + log + "\r\n";
            try {
                fos.write(logText.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
