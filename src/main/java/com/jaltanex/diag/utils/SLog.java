/*
 * Sends messages to logcat and can also append them to a text file on external storage. Each gated
 * call checks both switches afresh. Logcat output is on when logEnable(true) was called or the
 * marker file printLog.debug exists. File output is on when write2File(true) was called or
 * saveLog.debug exists. Creating or deleting a marker file therefore changes behavior without a
 * restart. Every file write goes through dumpTxtLog, which appends one tagged entry stamped with
 * the date and time.
 */
package com.jaltanex.diag.utils;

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
	
	private static final String TAG = "SLog";
	/**
	 * The marker paths are resolved once when the class loads, but exists() is tested on each
	 * gated call, so every log call touches the file system.
	 */
	private static File logEnableFlag = new File(Environment.getExternalStorageDirectory(), "printLog.debug");
	private static File write2FileFlag = new File(Environment.getExternalStorageDirectory(), "saveLog.debug");
	
	private static boolean logEnable = false;
	private static boolean write2File = false;
	
	public static void logEnable(boolean enable){
		logEnable = enable;
	}
	
	public static void write2File(boolean write){
		write2File = write;
	}
	
	private static boolean logEnable(){
		return logEnable || logEnableFlag.exists();
	}
	
	private static boolean write2File(){
		return write2File || write2FileFlag.exists();
	}
	
	/**
	 * The toFile argument replaces the write2File gate. True writes to the file even when file
	 * logging is off, and false skips the file even when it is on.
	 */
	public static void d(String tag,String msg, boolean toFile){
		if(logEnable()){
			Log.d(tag, msg);
		}
		if(toFile){
			dumpTxtLog(tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		
		if(logEnable()){
			Log.d(tag, msg);
		}
		if(write2File()){
			dumpTxtLog(tag, msg);
		}
	}
	
	public  static void dt(String msg){
		dt(TAG, msg);
	}
	
	private static void dt(String tag,String msg){
		String patten = "yyyy-MM-dd HH:mm:ss.SSS";
		SimpleDateFormat format = new SimpleDateFormat(patten);
		String str = format. format(new Date());
		String dtMsg = str + ":  " + msg;
		if(logEnable()){
			Log.d(tag, dtMsg);
		}
		if(write2File()){
			dumpTxtLog(tag, dtMsg);
		}
	}
	
	
	
	public static void e(String tag,String msg){
		if(logEnable()){
			Log.e(tag, msg);
		}
		if(write2File()){
			dumpTxtLog(tag, msg);
		}
	}
	
	public static void v(String tag,String msg){
		if(logEnable()){
			Log.v(tag, msg);
		}
		if(write2File()){
			dumpTxtLog(tag, msg);
		}
	}
	
	public static void i(String tag,String msg){
		if(logEnable()){
			Log.i(tag, msg);
		}
		if(write2File()){
			dumpTxtLog(tag, msg);
		}
	}
	
	public static void w(String tag,String msg){
		if(logEnable()){
			Log.w(tag, msg);
		}
		if(write2File()){
			dumpTxtLog(tag, msg);
		}
		
	}
	
	public static void d(String msg) {
		d(TAG, msg);
	}
	
	public static void e(String msg){
		e(TAG, msg);
	}
	
	public static void v(String msg){
		v(TAG,msg);
	}
	public static void i(String msg){
		i(TAG,msg);
	}
	public static void w(String msg){
		w(TAG,msg);
	}
	
	/**
	 * Produces the throwable's toString followed by one "\n\tat Class.method(File:line)" line per
	 * stack frame. A null argument yields " null ", and a throwable with no frames yields only its
	 * toString.
	 */
	public static String parseException(Throwable e) {
		String _info;
		if (e == null) {
			_info = " null ";
		} else {
			_info = e.toString();

			StackTraceElement[] _eles = e.getStackTrace();
			if(_eles != null){
				for (StackTraceElement _ele : _eles) {

					_info += "\n\tat " + _ele.getClassName() + "." + _ele.getMethodName() + "(" + _ele.getFileName() + ":" + _ele.getLineNumber() + ")";
				}
			}
		}
		return _info;
	}
	
	private static void dumpTxtLog(String tag, String log) {

		File logDir = new File(Environment.getExternalStorageDirectory() + "/FcarLog");

		// If a plain file already occupies this path, mkdirs cannot create the directory. Opening
		// log.txt then fails into the FileNotFoundException handler and the entry is dropped.
		if (!logDir.exists() || logDir.isFile()) {
			logDir.mkdirs();
		}

		try {
			Time t = new Time();
			t.setToNow();
			String logFileName = logDir + "/log.txt";
			File logFile = new File(logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opening in append mode keeps earlier entries, and the inner finally closes the
			// stream even when write throws.
			FileOutputStream fos = new FileOutputStream(logFileName, true);

			String logText = "\r\n" + t.format("%F-%T") + "[" + tag + "]\t" + log + "\r\n";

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
