/*
 * Lists, opens, saves and sends user feedback records, each stored as a "Feedback_" directory
 * under the feedback root with an "info" file and an optional "replyAttach" subdirectory.
 * sendFeedback hands one record to a caller-supplied FeedbackSender and blocks until it returns.
 * While the send runs, the record's directory sits in a shared static list, so isFileSending
 * reports it as busy. After the send, the outcome is stored on the record and posted to the
 * registered listeners on the main thread.
 */
package com.jaltanex.aframework.datamanager;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedBackHelper {
	/**
	 * Directories whose send is in progress; add and remove lock the synchronized wrapper, and
	 * isFileSending locks it explicitly while iterating.
	 */
	private static List<File> fileList = Collections.synchronizedList(new ArrayList<File>());
	/**
	 * Listeners called on the main thread after each completed send.
	 */
	private static List<FeedbackSendStateChangedListener> listenerList = new ArrayList<>();

	public static List<File> getFeedbackDirList() {
		File root = new File(GlobalVer.getFeedBackPath());
		// 根据反馈信息文件夹命名规则进行文件过滤
		File[] feedbacks = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() && pathname.getName().startsWith("Feedback_");
			}
		});
		List<File> filebacksList = new ArrayList<>();
		if (feedbacks != null) {
			filebacksList.addAll(Arrays.asList(feedbacks));
		}
		// Sorts names in descending order, so "Feedback_2" comes before "Feedback_1".
		Collections.sort(filebacksList, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				return -file1.getName().compareTo(file2.getName());
			}
		});
		return filebacksList;
	}

	/**
	 * Only the directory name is passed on and the parent path is dropped.
	 */
	public static FeedBack openFeedback(File feedbackDir) {
		return new FeedBack(feedbackDir.getName());
	}

	public static FeedBack openFeedback(String feedbackDirName) {
		return new FeedBack(feedbackDirName);
	}

	/**
	 * Overwrites the record's info file with feedBack.toString(); an I/O error is printed, not
	 * thrown.
	 */
	public static void saveFeedback(FeedBack feedBack) {
		File dir = new File(GlobalVer.getFeedBackPath(), feedBack.getFileName());
		File infoFile = new File(dir, "info");
		if (!infoFile.exists()) {
			FileTools.createFile(infoFile);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(infoFile);
			fos.write(feedBack.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FcarCommon.closeIO(fos);
		}
	}

	/**
	 * 反馈信息：info文件路径
	 *
	 * @param feedBack
	 * @return File
	 */
	public static File getFeedBackInfoFile(FeedBack feedBack) {
		return new File(getFeedBackDir(feedBack), "info");
	}

	public static File getFeedBackDir(FeedBack feedBack) {
		return new File(GlobalVer.getFeedBackPath(), feedBack.getFileName());
	}

	/**
	 * 设置:远程回复-用户自定义文件储存路径
	 *
	 * @return
	 */
	public static File getFeedBackReplyDataDir(FeedBack feedBack) {
		SLog.d("moTest", "getFeedBackReplyDataDir feedBack : " + feedBack);
		File dir = getFeedBackDir(feedBack);
		// The subdirectory is created on the first request, so callers can write into the returned
		// path right away.
		File replyPath = new File(dir, "replyAttach");
		if (!replyPath.exists()) {
			FileTools.mkdirs(replyPath);
		}
		return replyPath;
	}

	public interface FeedbackSender {
		/**
		 * 发送反馈
		 *
		 * @param car 发送的车型信息
		 * @param fb  反馈信息
		 * @return 反馈记录号
		 */
		int send(VehicleCar car, FeedBack fb, String token);
	}

	/**
	 * Runs synchronously on the caller's thread and returns true only when the sender returns an
	 * id greater than 0. A missing file or a null sender returns false and notifies no listener.
	 */
	public static boolean sendFeedback(File fbFile, FeedbackSender sender, String token) {
		boolean isOk = false;
		if (fbFile.exists() && sender != null) {
			// Marks the directory as sending for the length of send() so that isFileSending sees
			// it.
			fileList.add(fbFile);
			FeedBack fb = FeedBackHelper.openFeedback(fbFile);
			VehicleCar car = VehicleHelper.getCarById(fb.getCarId());
			int fbId = sender.send(car, fb, token);
			isOk = fbId > 0;
			fileList.remove(fbFile);
			// The result and id are stored on the record before the listeners are posted, so the
			// record listeners receive already carries them.
			fb.setSendOkFlag(isOk, fbId);
			refreshStateChangedListener(fb, isOk);
		}
		return isOk;
	}

	public static boolean isFileSending(File file) {
		// Iterating a synchronized list needs the list's own lock. Matching is on absolute paths,
		// so a relative File and an absolute File for the same directory compare equal.
		synchronized (fileList) {
			for (File f : fileList) {
				if (f.getAbsolutePath().equals(file.getAbsolutePath())) {
					return true;
				}
			}
		}
		return false;
	}

	public interface FeedbackSendStateChangedListener {
		void onStateChanged(FeedBack fb, boolean isOk);
	}

	private static void refreshStateChangedListener(final FeedBack fb, final boolean ok) {
		// Posts to the main looper, so listeners run on the UI thread whatever thread sendFeedback
		// ran on, and only after it has returned.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (FeedbackSendStateChangedListener listener : listenerList) {
					listener.onStateChanged(fb, ok);
				}
			}
		});
	}

	public static void addStateChangedListener(FeedbackSendStateChangedListener l) {
		// Duplicates by equals() are ignored, so each listener is called at most once per send.
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}

	public static void removeStateChangedListener(FeedbackSendStateChangedListener l) {
		if (listenerList.contains(l)) {
			listenerList.remove(l);
		}
	}
}
