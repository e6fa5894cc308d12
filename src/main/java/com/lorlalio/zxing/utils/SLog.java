/*
 * Static logging helpers over android.util.Log, each level in a tagged form and in a form using
 * the shared TAG, gated by the compile-time LOG_ENABLE flag. Debug lines can also be appended to a
 * daily text file through dumpTxtLog, which WRITE_2_FILE switches on for the public d overloads.
 * parseException renders an exception and its stack as text for logging.
 */
package com.lorlalio.zxing.utils;

import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SLog {
    public static final boolean WRITE_2_FILE = false;//是否允许写到文件中
    public static final String TAG = "SLog";

    /**
     * 日志开关
     */
    public static final boolean LOG_ENABLE = true;

    /**
     * Writes through Log.d without its own LOG_ENABLE check, since the public d overloads test it
     * before calling here; toFile decides whether the line is also appended to disk.
     */
    public static void d(String Tag, String info, boolean toFile) {
        Log.d(Tag, info);

        if (toFile) {
            dumpTxtLog(Tag, info);
        }
    }

    public static void d(String Tag, String info) {
        if (LOG_ENABLE) {
            d(Tag, info, WRITE_2_FILE);
        }
    }

    public static void e(String Tag, String info) {
        if (LOG_ENABLE) {
            Log.e(Tag, info);
        }
    }

    public static void v(String Tag, String info) {
        if (LOG_ENABLE) {
            Log.v(Tag, info);
        }
    }


    public static void i(String Tag, String info) {
        if (LOG_ENABLE) {
            Log.i(Tag, info);
        }
    }

    public static void w(String Tag, String info) {
        if (LOG_ENABLE) {
            Log.w(Tag, info);
        }
    }

    public static void d(String info) {
        if (LOG_ENABLE) {
            d(TAG, info, WRITE_2_FILE);
        }
    }

    public static void e(String info) {
        if (LOG_ENABLE) {
            Log.e(TAG, info);
        }
    }

    public static void v(String info) {
        if (LOG_ENABLE) {
            Log.v(TAG, info);
        }
    }

    public static void i(String info) {
        if (LOG_ENABLE) {
            Log.i(TAG, info);
        }
    }

    public static void w(String info) {
        if (LOG_ENABLE) {
            Log.w(TAG, info);
        }
    }

    /**
     * 把异常信息的调用栈转化成String
     *
     * @param e: 异常信息，异常对象
     * @return 异常及调用栈的文本
     */
    public static String parseException(Exception e) {
        // Builds the text as toString followed by one tab-indented "at Class.method(File:line)"
        // line per stack frame; a null exception yields the literal " null ".
        String _info;
        if (e == null) {
            _info = " null ";
        } else {
            _info = e.toString();
            StackTraceElement[] _eles = e.getStackTrace();
            if (_eles != null) {
                for (StackTraceElement _ele : _eles) {
                    _info += ("\n\tat " + _ele.getClassName() + "." + _ele.getMethodName() + "(" + _ele.getFileName() + ":" + _ele.getLineNumber() + ")");
                }
            }
        }
        return _info;
    }

    private static void dumpTxtLog(String Tag, String log) {
        File dir = new File("/sdcard/AHnExpo");
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }

        FileOutputStream fos;

        try {
            Time t = new Time();
            t.setToNow();
            // The file name is the date part of the current time, so all lines of one day land in
            // the same file, which is opened in append mode below.
            String logFileName = dir + "/" + t.format("%F") + ".txt";

            fos = new FileOutputStream(logFileName, true);

            // Each entry is framed by CRLF pairs and prefixed with the date-time and the bracketed
            // tag.
            log = "\r\n" + t.format("%F-%T") + "[" + Tag + "]\t" + log + "\r\n";
            try {
                fos.write(log.getBytes());
            } finally {
                // close runs even if write throws; open and write errors are caught and only
                // printed, so they do not reach the caller.
                fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
