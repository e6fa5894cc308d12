/*
 * Sends log messages to Android's Log when LOG_ENABLE is set, and appends them to a text file on
 * external storage when WRITE_2_FILE is set. Each switch works on its own. The one-argument
 * overloads use the class TAG, and d with a boolean chooses file writing per call instead of using
 * the global switch. The file name is built once by FcarCommon.dtFormatStr() when the class loads,
 * and configLog can replace it.
 */
package com.jaltanex.aframework.vcimanage;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VciLog
{
    public static final String TAG = "VciLog";
    public static boolean LOG_ENABLE = false;
    public static boolean WRITE_2_FILE = false;

    /**
     * Set once at class load, so every write in the process goes to this one file unless configLog
     * gives another name.
     */
    private static String FILE_NAME = FcarCommon.dtFormatStr() + ".txt";
    
    /**
     * Time of day with milliseconds, used only by pduLog.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());

    public static void configLog( boolean LOG_ENABLE, boolean WRITE_2_FILE)
    {
        configLog(LOG_ENABLE, WRITE_2_FILE, null );
    }

    /**
     * A null or empty fileName keeps the current name, so the two-argument form changes only the
     * two switches.
     */
    public static void configLog( boolean LOG_ENABLE, boolean WRITE_2_FILE, String fileName)
    {
        VciLog.LOG_ENABLE = LOG_ENABLE;
        VciLog.WRITE_2_FILE = WRITE_2_FILE;
        if (fileName != null && !fileName.isEmpty())
        {
            FILE_NAME = fileName;
        }
    }

    /**
     * The file argument replaces WRITE_2_FILE for this one call, so a message can reach the file
     * even with file writing switched off.
     */
    public static void d( String TAG, String msg, boolean file)
    {
        if ( LOG_ENABLE)
        {
            Log.d( TAG, msg);
        }
        if ( file)
        {
        	dumpTxtLog(TAG, msg);
        }
    }
    
    public static void d( String TAG, String msg)
    {
        if ( LOG_ENABLE)
        {
            Log.d( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }

    public static void dt( String msg)
    {
        dt( TAG, msg);
    }
    @SuppressLint("SimpleDateFormat")
    public static void dt( String TAG, String msg) {
        String patten = "yyyy-MM-dd HH:mm:ss.SSS";
        SimpleDateFormat dtFormat = new SimpleDateFormat(patten);

        String dateFormatStr = dtFormat.format(new Date());
        msg = dateFormatStr + ":  " + msg;

        if ( LOG_ENABLE)
        {
            Log.d( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }
    
    public static void e( String TAG, String msg)
    {
        if ( LOG_ENABLE)
        {
            Log.e( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }
    
    public static void v( String TAG, String msg)
    {
        if ( LOG_ENABLE)
        {
            Log.v( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }

    public static void i( String TAG, String msg)
    {
        if ( LOG_ENABLE)
        {
            Log.i( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }
    
    public static void w( String TAG, String msg)
    {
        if ( LOG_ENABLE)
        {
            Log.w( TAG, msg);
        }
        if ( WRITE_2_FILE)
        {
        	dumpTxtLog(TAG, msg);
        }
    }
    
    public static void d( String msg)
    {
        d( TAG, msg);
    }
    
    public static void e( String msg)
    {
        e( TAG, msg);
    }
    
    public static void v( String msg)
    {
        v( TAG, msg);
    }

    public static void i( String msg)
    {
        i( TAG, msg);
    }
    
    public static void w( String msg)
    {
        w( TAG, msg);
    }
    
    /**
     * Builds the text by hand from the class name, then e's toString, then one tab-indented "at
     * Class.method(File:line)" line per stack frame. Causes are not walked, and a null argument
     * gives the string " null ".
     */
    public static String parseException( Throwable e)
    {
        String s = null;
        if ( e == null)
        {
            s = " null ";
        }
        else
        {
            StringBuilder sb = new StringBuilder( e.getClass().getName());
            sb.append( e);
            
            StackTraceElement[] _eles = e.getStackTrace();
            if ( _eles != null)
            {
                for ( StackTraceElement ele : _eles)
                {
                    sb.append( "\n\tat ");
                    sb.append( ele.getClassName());
                    sb.append( ".");
                    sb.append( ele.getMethodName());
                    sb.append( "(");
                    sb.append( ele.getFileName());
                    sb.append( ":");
                    sb.append( ele.getLineNumber());
                    sb.append( ")");
                }
            }
            s = sb.toString();
        }
        
        return s;
    }
    
    private static void dumpTxtLog(String Tag, String log) {
        File logDir = new File(Environment.getExternalStorageDirectory() + "/FcarLog");
        
        // Checked on every write, so the FcarLog folder is created again if it is missing or if a
        // plain file has that name.
        if (!logDir.exists() || logDir.isFile()) {
            logDir.mkdirs();
        }
        
        try {
            Time t = new Time();
            t.setToNow();
            String logFileName = logDir + "/" + FILE_NAME;
            if (!new File(logFileName).exists()) {
                new File(logFileName).createNewFile();
            }
            
            // The file is opened in append mode for each message and closed in finally, so each
            // entry is written out before the call returns. I/O failures are only printed and
            // never reach the caller.
            FileOutputStream fos = new FileOutputStream(logFileName,true);
            try {
                // Each entry has a line break before and after it, then the local time in %F-%T
                // form, the tag in brackets, a tab and the message.
                log = "\r\n"+t.format("%F-%T") + "[" + Tag + "]\t" + log +"\r\n";
                // getBytes uses the platform default charset.
                fos.write(log.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pduLog(String log) {
        // Goes through d with the fixed tag PDU, so it follows both switches.
        d("PDU","[" + format.format(new Date()) + "] " + log);
    }
}
