/*
 * Wraps android.util.Log so that each level method writes only while the marker file afcar.debug
 * exists under the inner SD card path. It also appends timestamped hex dumps to data/logcat.txt
 * through one shared static writer. The saveLog overloads all funnel into the five-argument form,
 * which opens the writer lazily and keeps it open until closeLogcat closes and clears it. printArr
 * sends hex dumps to the gated debug level instead of the file.
 */
package com.jaltanex.aframework.ui;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.Hex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLog {
	
	private static boolean isDebug = new File(GlobalVer.getInnerSdCardPath(), "afcar.debug").exists();
	
	/**
	 * isDebug checks this marker on every call, so creating or deleting the file switches logging
	 * on or off while the app runs.
	 */
	private static final File debugFile = new File(GlobalVer.getInnerSdCardPath(), "afcar.debug");
	
	/**
	 * Shared appending writer; null means closed, and the next saveLog reopens it.
	 */
	private static BufferedWriter writer;
	
	private static File logcatFile = new File(GlobalVer.getInnerSdCardPath(), "/data/logcat.txt");
	
	/**
	 * Time stamp for saved lines, for example 14:03:07:042 for 42 milliseconds past 14:03:07.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
	
	public static boolean isDebug() {
		return debugFile.exists();
	}
	
	public static void e(String TAG, String msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.e(TAG, msg);
	}
	
	public static void e(String TAG, String msg, Throwable t) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.e(TAG, msg, t);
	}
	
	public static void w(String TAG, Throwable t) {
		if (!isDebug()) {
			return;
		}
		if (t == null) {
			return;
		}
		Log.w(TAG, t);
	}
	
	public static void w(String TAG, String msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.w(TAG, msg);
	}
	
	public static void w(String TAG, String msg, Throwable t) {
		if (!isDebug()) {
			return;
		}
		// Unlike the e and d overloads that take a throwable, this one also drops the message when
		// the throwable is null; the i and v throwable overloads do the same.
		if ((null == msg) || (null == t)) {
			return;
		}
		Log.w(TAG, msg, t);
	}
	
	public static void i(String TAG, String msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.i(TAG, msg);
	}
	
	public static void i(String TAG, String msg, Throwable t) {
		if (!isDebug()) {
			return;
		}
		if (null == msg) {
			return;
		}
		if (null == t) {
			return;
		}
		Log.i(TAG, msg, t);
	}
	
	public static void d(String TAG, Object msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		// Concatenating with an empty string turns any object into its toString text.
		Log.d(TAG, msg + "");
	}

	public static void d(String TAG, String msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.d(TAG, msg);
	}
	
	public static void d(String TAG, String msg, Throwable t) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.d(TAG, msg, t);
	}
	
	public static void v(String TAG, String msg) {
		if (!isDebug()) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.v(TAG, msg);
	}
	
	public static void v(String TAG, String msg, Throwable t) {
		if (!isDebug()) {
			return;
		}
		if ((msg == null) || (t == null)) {
			return;
		}
		Log.v(TAG, msg, t);
	}
	
	public static void saveLog(String msg) {
		saveLog("Debug", msg, null);
	}
	
	public static void saveLog(String msg, byte[] datas) {
		saveLog("Debug", msg, datas);
	}
	
	public static void saveLog(String tag, String msg, byte[] datas) {
		// With null data the length stays 0, so the range passed on becomes start 0, end 0.
		int length = 0;
		if (datas != null) {
			length = datas.length;
		}
		saveLog(tag, msg, datas, length);
	}
	
	public static void saveLog(String tag, String msg, byte[] datas, int end) {
		saveLog(tag, msg, datas, 0, end);
	}
	
	/**
	 * 获取一段数据保存到logcat文件中
	 * @param tag
	 * @param msg
	 * @param datas
	 * @param start
	 * @param end
	 */
	public static void saveLog(String tag, String msg, byte[] datas, int start, int end) {
		// Not gated by isDebug, so file logging happens whether or not the marker exists.
		if (!logcatFile.exists()) {
			FileTools.createFile(logcatFile);
		}
		try {
			if (writer == null) {
				writer = new BufferedWriter(new FileWriter(logcatFile, true));
			}
			// Each line is the time, a tab, the tag, a tab, the message directly followed by the
			// hex of datas from start to end, then a newline.
			writer.append(format.format(new Date())).append("\t")
				.append(tag).append("\t")
				.append(msg)
					.append(Hex.toString(datas, start, end)).append("\n");
			// Flushing after every line keeps the file complete even if closeLogcat is never
			// called; write errors are only printed and never reach the caller.
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭记录的日志
	 */
	public static void closeLogcat() {
		FcarCommon.closeIO(writer);
		// Clearing the reference makes the next saveLog open a fresh appending writer.
		writer = null;
	}
	
	public static void printArr(String tag, String msg, byte[] datas) {
		// datas must be non-null here, because its length is read before the debug check.
		printArr(tag, msg, datas, datas.length);
	}
	
	public static void printArr(String tag, String msg, byte[] datas, int end) {
		printArr(tag, msg, datas, 0, end);
	}
	
	public static void printArr(String tag, String msg, byte[] datas, int start, int end) {
		if (!isDebug()) {
			return;
		}
		d(tag, msg + Hex.toString(datas, start, end));
	}
}
