/*
 * Static logging helpers that forward to android.util.Log only while LOG_ENABLE is set, and that
 * can also append timestamped entries to a text file on external storage. The overloads without a
 * tag pass TAG to the tagged versions. File output goes through dumpTxtLog, which is reached in
 * two ways: by the three-argument d with doDump true, whatever the switches say, or by dt when
 * WRITE_2_FILE is set. parseException renders an exception and its frames as a string shaped like
 * a printed stack trace.
 */
package com.welrorel.baseui.utils;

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

    /**
     * Every console method checks this switch; while it is false, nothing these methods log
     * reaches logcat.
     */
    public static final boolean LOG_ENABLE = false;

    public static final String TAG = "SLog";

    public static final boolean WRITE_2_FILE = false;

    /**
     * doDump is checked separately from LOG_ENABLE and WRITE_2_FILE, so passing true writes to the
     * file even when both switches are off.
     */
    public static void d(String tag, String msg, boolean doDump) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
        if (doDump)
        {
            dumpTxtLog(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void dt(String msg) {
        dt(TAG, msg);
    }

    /**
     * Never logs to the console. The message is prefixed with a millisecond timestamp and ": ",
     * and written only if WRITE_2_FILE is set. A new SimpleDateFormat is built on each call.
     */
    public static void dt(String tag, String msg) {
        String patten = "yyyy-MM-dd HH:mm:ss.SSS";
        SimpleDateFormat format = new SimpleDateFormat(patten);
        String dateFormatStr = format.format(new Date());
        String s = dateFormatStr + ":  " + msg;
        if (WRITE_2_FILE) {
            dumpTxtLog(tag, s);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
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

    public static String parseException(Exception e) {
        String _info = e.toString();
        StackTraceElement[] _eles = e.getStackTrace();
        if (_eles == null)
            return _info;
        for (int _i = 0; _i < _eles.length; _i++) {
            _info += "\n\tat " + _eles[_i].getClassName() + "." + _eles[_i].getMethodName() + "(" + _eles[_i].getFileName() + ":" + _eles[_i]
                    .getLineNumber() + ")";
        }
        return _info;
    }

    /**
     * Appends to log.txt in a FcarLog folder under the external storage root and creates the
     * folder and file if absent. Each entry is the Time.format("%F-%T") stamp, then the tag in
     * brackets, a tab and the text, wrapped in CRLF line breaks. IO failures are printed and
     * swallowed, so callers never see them.
     */
    private static void dumpTxtLog(String Tag, String log) {
        File logDir = new File(Environment.getExternalStorageDirectory() + "/FcarLog");
        if (!logDir.exists() || logDir.isFile()) {
            logDir.mkdirs();
        }
        try {
            Time t = new Time();
            t.setToNow();
            String logFileName = logDir + "/log.txt";
            if (!new File(logFileName).exists()) {
                new File(logFileName).createNewFile();
            }
            // The true flag opens the file in append mode, so earlier entries are kept; the
            // finally block closes the stream even if write throws.
            FileOutputStream fos = new FileOutputStream(logFileName, true);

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
