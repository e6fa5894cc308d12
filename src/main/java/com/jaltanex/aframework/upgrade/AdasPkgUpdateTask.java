/*
 * Singleton that updates an ADAS data package one version at a time. startTask takes versions from
 * a queue and moves each through the same stages: a serial check against the server, then getting
 * the 7z archive (a local backup or a download), then extraction into the data path, then menu
 * conversion and per-language authorization, then an optional diff deletion list. updateNext then
 * moves to the next queued version. Progress and outcome are reported as numeric state codes plus
 * a message, which are delivered to listeners on the main thread. The cancel flag is checked
 * between stages. Callers set the installed version, the menu converter and the available versions
 * before calling startTask.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdasPkgUpdateTask extends UpdateTask implements
		Un7zTools.SpecialFileHandler {
	private static final String TAG = AdasPkgUpdateTask.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile AdasPkgUpdateTask updateTask = null;
	public static final int STEP_IDLE = 0;
	public static final int STEP_CHECK_SN = 1;
	public static final int STEP_GET_FILE = 2;
	public static final int STEP_INSTALL = 3;
	public static final int STEP_AUTH = 4;
	public static final int STEP_BACKUP = 5;
	private String error;
	private VersionData endVersion;
	private String taskEndVersion;
	private String taskVersion;
	private long taskVerSize;
	/**
	 * Holds one of the STEP_ constants; isIdle and resetIfNeed compare it with the literal 0,
	 * which is STEP_IDLE.
	 */
	private int workStep = STEP_IDLE;
	/**
	 * Filled by onFileRelease during extraction and read during authorization; both lists are
	 * cleared at the start of each install.
	 */
	private List<String> licenseList = new ArrayList<String>();
	private List<String> dictFileList = new ArrayList<String>();
	private VersionVer oldVer = null;
	private VersionVer newVer = null;
	/**
	 * Last state code sent to listeners: 2 means newer versions exist, 0 none, 4 serial check, 5
	 * download, 7 extraction, 11 authorization, 12 backup, 13 failure with reason, 14/15
	 * finishing, 16 cancelled.
	 */
	private int state = 0;
	private String message = "";
	private List<FileTaskListener> listenerList = new ArrayList<FileTaskListener>();
	/**
	 * Bound to the main looper, so listener callbacks and several stage restarts (getFiles,
	 * updateNext) run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean cancel = false;
	private File pkg7z = null;
	/**
	 * One retry budget shared by the serial check, download errors and failed extractions;
	 * startTask resets it to 10, and it is not refilled between versions.
	 */
	private int tryTimes = 3;
	private int progress;
	private FileDownloader fileDownloader = null;
	private Un7zTools.Un7zTask un7zTask = null;
	/**
	 * Versions newer than the installed one, sorted; the target list below is the work queue,
	 * consumed from its head.
	 */
	private List<VersionData> newVersionList = new ArrayList<VersionData>();
	private List<VersionData> targetVersionList = new ArrayList<VersionData>();
	private VersionData targetVersion;
	private MenuDbConverter menuDbConverter;
	/**
	 * Temporary directory that receives menu database entries during extraction; recreated empty
	 * by every install.
	 */
	private String menuTempDir;
	/**
	 * Read once when the singleton is built, so a later change of the setting has no effect on
	 * this instance.
	 */
	private boolean needCheckExpired = FcarApplication.getInstence()
			.needCheckExpired();

	private AdasPkgUpdateTask() {

	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * 当前任务版本号
	 */
	public String getTaskVersion() {
		return taskVersion;
	}

	private void setTaskVersion(VersionData task) {
		// A null task clears both the name and size; a size that does not parse is recorded as 0.
		taskVersion = (null == task ? null : task.getVersionName()
				.toUpperCase());
		try {
			taskVerSize = (null == task ? 0 : Long.parseLong(task
					.getFilesize()));
		} catch (Exception e) {
			taskVerSize = 0;
			e.printStackTrace();
		}
	}

	/**
	 * 当前任务的结束版本号
	 */
	public String getTaskEndVersion() {
		return taskEndVersion;
	}

	private void setTaskEndVersion(VersionData task) {
		taskEndVersion = (null == task ? null : task.getVersion());
	}

	public int getWorkStep() {
		return workStep;
	}

	/**
	 * Only clears the error when idle, so the reason of a finished or failed task stays readable
	 * until then.
	 */
	public void resetIfNeed() {
		if (workStep == 0) {
			setError(null);
		}
	}

	public boolean isIdle() {
		return workStep == 0;
	}

	public int getProgress() {
		return progress;
	}

	public static AdasPkgUpdateTask getInstance() {
		if (null == updateTask) {
			synchronized (AdasPkgUpdateTask.class) {
				if (null == updateTask) {
					updateTask = new AdasPkgUpdateTask();
				}
			}
		}
		return updateTask;
	}

	public void setTargetVersionList(List<VersionData> verList) {
		// Copies the list, so later changes to the caller's list do not affect the queue; with
		// [v1, v2, v3], endVersion becomes v3, and a null or empty list clears it.
		targetVersionList.clear();
		if (null != verList && !verList.isEmpty()) {
			targetVersionList.addAll(verList);
			endVersion = targetVersionList
					.get(targetVersionList.size() - 1);
		} else {
			endVersion = null;
		}
	}

	/**
	 * Peeks at the queue head without removing it; removeDone drops the head once that version is
	 * finished.
	 */
	private VersionData getNextNew() {
		VersionData next = null;
		if (null != targetVersionList && !targetVersionList.isEmpty()) {
			next = targetVersionList.get(0);
		}
		return next;
	}

	private void removeDone() {
		if (null != targetVersionList && !targetVersionList.isEmpty()) {
			targetVersionList.remove(0);
		}
	}

	public void setNewVersionList(List<VersionData> verList) {
		setNewVersionList(verList, true);
	}

	/**
	 * With filterOld, keeps only versions whose integer code is above the installed one; with no
	 * installed version the threshold is -1.
	 */
	private void setNewVersionList(List<VersionData> verList,
			boolean filterOld) {
		newVersionList.clear();
		if (null != verList && !verList.isEmpty()) {// 过滤已安装的版本
			int oldVerInt = getIntOldVer();
			for (VersionData ver : verList) {
				if (filterOld) {
					int intVer = AdasPkgVersion.genIntVer(ver.getVersion());
					if (intVer > oldVerInt) {
						newVersionList.add(ver);
					}
				} else {
					newVersionList.add(ver);
				}
			}
		}

		DebugLog.d(TAG, "DebugLog setNewVersionList newVersionList:"
				+ verList);
		int size = newVersionList.size();
		if (size > 0) {
			sortNewVersions();
			matchBackedPkg();
			// Takes the last entry after sorting as the newest, which sets newVer's code and name;
			// the first entry becomes the default target.
			VersionData newestVer = newVersionList.get(size - 1);
			setNewVer(new VersionVer().setCode(
					AdasPkgVersion.genIntVer(newestVer.getVersion()))
					.setName(newestVer.getFilever()));
			targetVersion = newVersionList.get(0);
		} else {
			setNewVer(null);
		}
		// State becomes 2 when the newest code exceeds the installed one, otherwise 0, and
		// listeners are told at once.
		setState(hasNew() ? 2 : 0);
		updateTaskLisntener(state, null);
	}

	/**
	 * Only the first (lowest) entry, and only a full package, can reuse a backup recorded in
	 * AdasVersionDb. The path is taken only if the file still exists as a regular file, which lets
	 * getFiles and startTask skip the download.
	 */
	private void matchBackedPkg() {
		VersionData data = newVersionList.get(0);
		if (!data.isDiff()) {
			AdasVersionDb db = AdasVersionDb.getInstance();
			db.open();
			VersionData backed = db.getVersion(data.getVersion());
			if (null != backed) {
				File file = new File(backed.getLocalPath());
				if (file.exists() && !file.isDirectory()) {
					data.setLocalPath(backed.getLocalPath());
				}
			}
			db.close();
		}
	}

	private void sortNewVersions() {
		VersionData.sortVerList(newVersionList);
	}

	public void setTargetVersion(VersionData targetVersion) {
		this.targetVersion = targetVersion;
	}

	@Override
	public boolean hasNew() {
		SLog.d("hasNew new=" + getIntNewVer() + ",old=" + getIntOldVer());
		// Missing versions count as -1: installed null and newest 5 gives true, while both null
		// gives -1 > -1, false.
		return getIntNewVer() > getIntOldVer();
	}

	public void setOldVer(VersionVer oldVer) {
		DebugLog.d(TAG, "DebugLog setOldVer:" + oldVer);
		this.oldVer = oldVer;
	}

	public VersionVer getNewVer() {
		return newVer;
	}

	public VersionData getTargetVersion() {
		return targetVersion;
	}

	public VersionData getEndVersion() {
		return endVersion;
	}

	public String getTargetVer() {
		// While state is 2 this shows the newest available name; otherwise the current target's
		// name, falling back to taskVersion once the target has been cleared.
		return (state == 2 ? getNewVersionName() : (null == targetVersion
				|| null == targetVersion.getVersion() ? taskVersion
				: targetVersion.getVersionName()));
	}

	public long getTargetSize() {
		long result = 0;
		try {
			// A size string that does not parse leaves the result at 0.
			result = (null == targetVersion || null == targetVersion
					.getVersion() ? taskVerSize : Long
					.parseLong(targetVersion.getFilesize()));
		} catch (Exception e) {

		}
		return result;
	}

	private void setNewVer(VersionVer newVer) {
		DebugLog.d(TAG, "DebugLog setNewVer:" + newVer);
		this.newVer = newVer;
	}

	private String getNewVersionName() {
		return newVer == null ? "" : newVer.getName();
	}

	public String getOldVersionName() {
		return oldVer == null ? "" : oldVer.getName();
	}

	private int getIntOldVer() {
		// -1 stands for "nothing installed", below any real code.
		return oldVer != null ? oldVer.getCode() : -1;
	}

	private int getIntNewVer() {
		return newVer != null ? newVer.getCode() : -1;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void addFileTaskListener(FileTaskListener listener) {
		// Duplicates are ignored, so one listener is notified once per change.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public void removeFileTaskListener(FileTaskListener listener) {
		listenerList.remove(listener);
	}

	private void updateTaskLisntener(final int state, final String msg) {
		// Codes 13 and above are terminal: 14 and 15 delete the downloaded archive, and all of
		// them call changePermission before listeners hear about it.
		if (state >= 13) {
			 if (state == 14 || state == 15) {
				FileTools.delete(pkg7z);
			}
			FcarApplication.getInstence().changePermission();
		}
		// State and message are updated at once on the calling thread; the error text and listener
		// calls follow later on the main thread.
		this.state = state;
		this.message = msg;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// cancel is read when the runnable runs, not when it was posted, so a queued
				// progress update arriving after cancelUpdate also clears the target and returns
				// to idle.
				if (cancel || state == 13 || state == 14 || state == 15
						|| state == 16) {
					targetVersion = null;
					endVersion = null;
					workStep = STEP_IDLE;
				}
				if (state == 13) { // 任务失败时需要记录失败原因
					setError(msg);
				} else if (state == 14 || state == 15) {
					setError("MSG_InstallSuccess");
				} else {
					setError(null);
				}
				for (FileTaskListener listener : listenerList) {
					listener.omTaskStateChanged(state, msg);
				}
			}
		});
	}

	@Override
	protected boolean checkSn() {
		// "0" and "100" are the messages that mark the start and end of the check.
		updateTaskLisntener(4, "0");
		while (tryTimes-- > 0) {
			if (!FcarCommon.networkStatuIsOK()) {
				updateTaskLisntener(13, "MSG_NetErr");
				return false;
			}
			if (cancel) {
				return false;
			}
			int res = Http.checkSn();
			if (cancel) {
				return false;
			}
			if (0 == res) {
				updateTaskLisntener(4, "100");
				handler.post(new Runnable() {
					@Override
					public void run() {
						getFiles();
					}
				});
				return true;
			} else if (-1 == res) {
				updateTaskLisntener(13, "MSG_VerifyErr");
				return false;
			} else if (-2 == res) {
				if (!FcarCommon.networkStatuIsOK()) {
					updateTaskLisntener(13, "MSG_NetErr");
					return false;
				}
			}
			FcarCommon.threadSleep(5000);
		}
		updateTaskLisntener(13, "MSG_NetErr");
		return false;
	}

	@Override
	protected boolean getFiles() {
		if (cancel) {
			return false;
		}
		setTaskVersion(targetVersion);
		// Only a target without a local backup goes on to the archive checks, the expiry check and
		// the download.
		if (!TextUtils.isEmpty(targetVersion.getLocalPath())) { // 本地已备份
			onFileDownloadSuccess();
			return true;
		}
		workStep = STEP_GET_FILE;
		progress = 0;
		if (!FcarCommon.networkStatuIsOK()) {
			updateTaskLisntener(13, "MSG_NetErr");
			return false;
		}
		String url = targetVersion.getOssPath();
		pkg7z = new File(GlobalVer.getTmpPath(), "adas_package_"
				+ GlobalVer.getCurrLang() + "_v" + targetVersion.getVersion()
				+ ".7z");
		long fileSize = -1;
		try {
			fileSize = Long.parseLong(targetVersion.getFilesize());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A present archive is deleted when the expected size is unknown or the file is larger
		// than expected; an exact-size file counts as complete; a smaller file is left in place.
		if (pkg7z.exists()) {
			if (fileSize <= 0 || pkg7z.length() > fileSize) {
				FileTools.delete(pkg7z);
			} else if (fileSize == pkg7z.length()) {
				onFileDownloadSuccess();
				return true;
			}
		}
		if (needCheckExpired
				&& VehicleHelper.isExpiredVer(targetVersion.getVerDate(),
						SpTools.getExpiredDate())) {
			updateTaskLisntener(13, "MSG_Expired");
			return false;
		}
		if (fileSize <= 0) {
			// Unknown size is assumed to be 500 MiB.
			fileSize = 500 * 1024 * 1024;
		}

		// Compound assignment multiplies as double and narrows back to long. With 200 MiB expected
		// and 50 MiB already on disk, 300 − 50 = 250 MiB of free space is required.
		fileSize *= 1.5; // 适当增加空间，提前中断；

		fileSize -= pkg7z.length();
		if (fileSize > new File(GlobalVer.getTmpPath()).getFreeSpace()) {
			updateTaskLisntener(13, "MSG_CapacityErr");
			return false;
		}
		fileDownloader = FileDownloader.download(url, pkg7z, true,
				new FileDownloader.CallBack() {

					@Override
					public void onStart() {
						if (cancel) {
							return;
						}
						updateTaskLisntener(5, "MSG_Started");
					}

					@Override
					public void onProgress(long downloadedLength,
							long totalLength) {
						if (cancel) {
							return;
						}
						calcProgress(downloadedLength, totalLength);
						updateTaskLisntener(5, downloadedLength + "/"
								+ totalLength);
					}

					@Override
					public void onSuccess(File file) {
						Log.d("ADAS_DATA",
								"file download success :"
										+ file.getAbsolutePath());
						onFileDownloadSuccess();
					}

					// With the network up, waits 5 s off the main thread and reposts getFiles
					// while the budget lasts; a dropped network fails at once.
					@Override
					public void onError() {
						if (cancel) {
							return;
						}
						if (FcarCommon.networkStatuIsOK()) {
							taskRun(new Runnable() {

								@Override
								public void run() {
									if (tryTimes-- > 0) {
										FcarCommon.threadSleep(5000);
										handler.post(new Runnable() {
											@Override
											public void run() {
												getFiles();
											}
										});
									} else {
										updateTaskLisntener(13, "MSG_NetErr");
									}
								}
							});
						} else {
							updateTaskLisntener(13, "MSG_NetErr");
						}
					}
				});
		return true;
	}

	/**
	 * Extraction runs off the main thread; cancel is checked both before scheduling and when the
	 * task starts.
	 */
	private void onFileDownloadSuccess() {
		if (cancel) {
			return;
		}
		taskRun(new Runnable() {

			@Override
			public void run() {
				if (!cancel) {
					install(fileProvider);
				}
			}
		});
	}

	@Override
	protected boolean install(String fileProvider) {
		if (cancel) {
			return false;
		}
		progress = 0;
		workStep = STEP_INSTALL;
		setTaskVersion(targetVersion);
		final File file7z;
		if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
			file7z = new File(targetVersion.getLocalPath());
		} else {
			file7z = pkg7z;
		}
		// The version record is only rewritten by authorizeAdasData after a successful extraction,
		// so an aborted install leaves none behind.
		AdasPkgVersion.deleteVersionFile();
		AdasPkgVersion.deleteVersionInfoFile();
		final String adasTrailPath = AdasPkgVersion.getDataPath();
		File menuTmpPath = new File(Environment.getExternalStorageDirectory(),
				"data/adas_menu_tmp");
		FileTools.delete(menuTmpPath);
		menuTmpPath.mkdirs();
		menuTempDir = menuTmpPath.getAbsolutePath();

		// A full package replaces the whole data directory; a diff package is extracted on top of
		// what is there.
		if (!targetVersion.isDiff()) {
			FileTools.delete(adasTrailPath);
		}
		// The version file is skipped during extraction so only authorizeAdasData writes it.
		List<String> skipList = new ArrayList<String>(1);
		skipList.add(AdasPkgVersion.getVersionFile().getAbsolutePath());
		licenseList.clear();
		dictFileList.clear();
		un7zTask = Un7zTools.un7Z(file7z.getAbsolutePath(), adasTrailPath,
				skipList, false, 300 * 1024 * 1024, this,
				new Un7zTools.DepressInterfaceEveryFile() {

					@Override
					public void onPrepare() {
						if (cancel) {
							return;
						}
						updateTaskLisntener(7, "MSG_Started");
					}

					@Override
					public void onProgress(long totalReadByte, long fileSize) {
						if (cancel) {
							return;
						}
						updateTaskLisntener(7, totalReadByte + "/" + fileSize);
						calcProgress(totalReadByte, fileSize);
					}

					// 0 moves on to authorization and -2 means no space. Any other result deletes
					// the archive and clears the local path, so the retry through getFiles
					// downloads a fresh copy instead of reusing the bad one.
					@Override
					public void onResult(int result) {
						if (cancel) {
							return;
						}
						if (0 == result) {
							authorizeAdasData();
						} else if (-2 == result) {
							updateTaskLisntener(13, "MSG_CapacityErr");
						} else {
							FileTools.delete(file7z);
							targetVersion.setLocalPath(null);
							if (tryTimes-- > 0) {
								UpdateTask.taskRun(new Runnable() {

									@Override
									public void run() {
										FcarCommon.threadSleep(5000);
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (!cancel) {
													getFiles();
												}
											}
										});
									}
								});
							} else {
								updateTaskLisntener(13, "MSG_InstallErr");
							}
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onFileRelease(String filePath) {
						File relFile = new File(filePath);
						if (!relFile.getName().equalsIgnoreCase("license.dat")
								&& filePath.contains(String.format(
										Locale.getDefault(), "%s/%s",
										menuDbConverter.getCarPath(), "license."))) {
							licenseList.add(filePath);
						} else if (relFile.getParentFile().getName()
								.equals("dict")
								&& relFile.getName().startsWith("dict.")) {
							dictFileList.add(relFile.getName());
						}
					}
				});
		return false;
	}

	/**
	 * Does nothing unless license.dat exists in the version directory. For each collected dict
	 * name the text after the last dot is the language, e.g. "dict.de" gives "de", and each
	 * supported language gets an authorization.
	 */
	private boolean checkAndAuthDictVer(String carPath, String verPath, String verName) {
		boolean res = false;
		File license = new File(verPath, "license.dat");
		if (license.exists() && license.isFile()) {
			for (String dict : dictFileList) {
				String lang = null;
				try {
					lang = dict.substring(dict.lastIndexOf(".") + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SLog.d(TAG, "checkAndAuthDictVer lang=" + lang);
				if (null != lang && LangHelper.isSupportLang(lang)) {
					CarVerAuthHelper.updateVerAuth(carPath, verName, verPath,
							lang);
				}
			}
			res = true;
		}
		return res;
	}

	/**
	 * Same per-language authorization driven by license file paths: ".../license.en" yields "en";
	 * unsupported suffixes are skipped.
	 */
	private boolean checkAndAuthNormal(String carPath, String verPath, String verName) {
		for (String license : licenseList) {
			String lang = null;
			try {
				lang = license.substring(license.lastIndexOf(".") + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SLog.d(TAG, "checkAndAuthNormal lang=" + lang);
			if (null != lang && LangHelper.isSupportLang(lang)) {
				CarVerAuthHelper.updateVerAuth(carPath, verName, verPath,
						lang);
			}
		}
		return true;
	}

	/**
	 * Converts each language's menu database found in the temp directory, then authorizes by dict
	 * files when the version has a menu dict, else by license files. It then writes the version
	 * file and info and reloads oldVer, so hasNew compares against the version just installed.
	 */
	private void authorizeAdasData() {
		workStep = STEP_AUTH;
		progress = 0;
		updateTaskLisntener(11, "MSG_Started");
		taskRun(new Runnable() {

			@Override
			public void run() {
				for (String lang : LangHelper.langShortStrs) {
					File menuFile = new File(menuTempDir,
							menuDbConverter.getDbFileName(lang));
					if (menuFile.exists()) {
						menuDbConverter.convert(lang, menuFile.getAbsolutePath());
					}
				}
				// The file version name, not the numeric version, selects the version directory
				// and goes into the version file.
				String verName = targetVersion.getFilever();
				String verPath = menuDbConverter.getVerPath(verName);
				boolean hasDict = VehicleVersion.hasMenuDict(verPath);
				if (hasDict) {
					checkAndAuthDictVer(menuDbConverter.getCarPath(), verPath, verName);
				} else {
					checkAndAuthNormal(menuDbConverter.getCarPath(), verPath, verName);
				}
				AdasPkgVersion.writeVersionFile(
						AdasPkgVersion.getVersionFileContent(targetVersion
								.getVersion(), verName));
				AdasPkgVersion.setVerInfo(targetVersion);
				setOldVer(AdasPkgVersion.getVersionVerFromFile());
				// Only a downloaded full package advances directly; diff packages and packages
				// installed from a backup go through deleteByDiff, which advances afterwards.
				if (TextUtils.isEmpty(targetVersion.getLocalPath())
						&& !targetVersion.isDiff()) {
					FileTools.delete(pkg7z);
					if (!cancel) {
						updateNext();
					}
				} else {
					FileTools.delete(pkg7z);
					deleteByDiff();
				}
			}
		});
	}

	/**
	 * Reads "dellist_diff_<version>.txt" from the data path, one relative path per line. Each
	 * entry is deleted only when it resolves inside the data path, and the list file itself is
	 * then removed. The next version starts on the main thread unless cancelled.
	 */
	private void deleteByDiff() {
		taskRun(new Runnable() {

			@Override
			public void run() {
				String verPath = AdasPkgVersion.getDataPath();
				File delList = new File(verPath, "dellist_diff_"
						+ targetVersion.getVersion() + ".txt");
				List<String> delStringList = FileTools
						.readStringList(delList);
				if (null != delStringList) {
					for (String del : delStringList) {
						File delFile = new File(verPath, del);
						if (isInsideDir(new File(verPath), delFile)) {
							FileTools.delete(delFile);
						}
					}
					FileTools.delete(delList);
				}
				if (!cancel) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateNext();
						}
					});
				}
			}
		});
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
	 * keeps "/data/adas2/x" from matching base "/data/adas". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("unused")
	private void pkgBackup() {
		workStep = STEP_BACKUP;
		progress = 0;
		updateTaskLisntener(12, "MSG_Started");
		taskRun(new Runnable() {

			@Override
			public void run() {
				if (pkg7z.getFreeSpace() < pkg7z.length() * 1.5) {
					FileTools.delete(pkg7z);
					updateTaskLisntener(14, "MSG_CapacityErr");
					return;
				}
				File bakDir = new File(AdasVersionDb.getBakPkgPath());
				if (!bakDir.exists()) {
					bakDir.mkdirs();
				}
				final File targetFile = new File(bakDir, System
						.currentTimeMillis() + ".7z");
				FileInputStream in = null;
				FileOutputStream out = null;
				try {
					byte[] bytes = new byte[4096];
					in = new FileInputStream(pkg7z);
					long totalReadByte = 0;
					int readByte = 0;
					long totalByte = in.available();
					targetFile.createNewFile();
					out = new FileOutputStream(targetFile);
					long lastTime = SystemClock.elapsedRealtime();
					updateTaskLisntener(12, totalReadByte + "/" + totalByte);
					while (!cancel
							&& (readByte = in.read(bytes)) > 0) {
						out.write(bytes, 0, readByte);
						out.flush();
						totalReadByte += readByte;
						long time = SystemClock.elapsedRealtime();
						// Progress is posted at most once per second to limit main-thread traffic.
						if (time - lastTime > 1000) {
							lastTime = time;
							calcProgress(totalReadByte, totalByte);
							updateTaskLisntener(12, totalReadByte + "/"
									+ totalByte);
						}
					}
					if (cancel) {
						return;
					}
					targetVersion.setLocalPath(targetFile.getAbsolutePath());
					AdasVersionDb db = AdasVersionDb.getInstance();
					db.open();
					db.deleteVersion(targetVersion.getVersion());
					db.saveVersion(targetVersion);
					// Backup files whose paths are not in the returned records are deleted from
					// the backup directory below.
					List<VersionData> list = db.deleteOldVersion();
					db.close();
					List<String> validPkg = new ArrayList<String>(list.size());
					for (VersionData data : list) {
						validPkg.add(data.getLocalPath());
					}
					File[] files = bakDir.listFiles();
					if (null != files) {
						for (File file : files) {
							if (cancel) {
								return;
							}
							if (!validPkg.contains(file.getAbsolutePath())) {
								FileTools.delete(file);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					FcarCommon.closeIO(in);
					FcarCommon.closeIO(out);
					FileTools.delete(pkg7z);
					if (!cancel) {
						updateNext();
					}
				}
			}
		});
	}

	/**
	 * The product is computed in long before dividing, so 150 of 600 bytes gives 25; a size of 0
	 * yields 0 instead of a division error.
	 */
	private void calcProgress(long totalReadByte, long fileSize) {
		if (fileSize == 0) {
			progress = 0;
		} else {
			progress = (int) (totalReadByte * 100 / fileSize);
		}
	}

	@Override
	public void startTask() {
		if (workStep == 0) {
			if (targetVersionList.isEmpty()) {
				setTargetVersionList(newVersionList);
				if (targetVersionList.isEmpty()) {
					return;
				}
			} 
			if (targetVersion == null) {
				targetVersion = getNextNew();
				if (targetVersion == null) {
					return;
				}
			}
			setTaskEndVersion(endVersion);
			setTaskVersion(null);
			setError(null);
			cancel = false;
			tryTimes = 10;
			if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
				install(fileProvider);
			} else {
				taskRun(new Runnable() {

					@Override
					public void run() {
						workStep = STEP_CHECK_SN;
						if (!FcarCommon.networkStatuIsOK()) {
							updateTaskLisntener(13, "MSG_NetErr");
						} else {
							checkSn();
						}
					}
				});
			}
		}
	}

	/**
	 * Drops the finished head. When the queue is empty it returns to idle with state 15, which
	 * marks success; otherwise the next version goes straight to getFiles without another serial
	 * check.
	 */
	private void updateNext() {
		removeDone();
		VersionData newTarget = getNextNew();
		if (newTarget == null) {
			workStep = 0;
			updateTaskLisntener(15, "");
		} else {
			targetVersion = newTarget;
            getFiles();
		}
	}

	@Override
	public void cancelUpdate() {
		workStep = STEP_IDLE;
		cancel = true;
		if (fileDownloader != null) {
			fileDownloader.cancel();
			fileDownloader = null;
		}
		if (un7zTask != null) {
			un7zTask.cancel();
			un7zTask = null;
		}
		updateTaskLisntener(16, "");
	}

	@Override
	public int getTaskState() {
		return state;
	}

	public void setMenuDbConverter(MenuDbConverter converter) {
		this.menuDbConverter = converter;
	}

	/**
	 * Menu database entries go to the temporary menu directory; every other entry, and every entry
	 * when no converter is set, gets null.
	 */
	@Override
	public String specialTargetPath(String entryName) {
		return (null != menuDbConverter
				&& menuDbConverter.isMenuDbFile(entryName) ? menuTempDir
				: null);
	}
}
