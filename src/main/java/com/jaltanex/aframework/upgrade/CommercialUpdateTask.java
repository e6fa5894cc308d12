/*
 * Runs one shared update of the commercial menu and software packages on a background thread. It
 * checks the serial number first, then downloads and installs a newer menu, then downloads,
 * extracts and authorises each queued package. After starting each asynchronous download or 7z
 * extraction, the worker blocks on a semaphore until a listener callback releases it, so only one
 * such operation runs at a time. Numeric states go to registered FileTaskListener objects on the
 * main thread, and any state of 13 or more ends the run. Packages that fail are kept and put back
 * in the queue by the next startTask call.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class CommercialUpdateTask extends UpdateTask implements OssCdnDownloader.Listener {

	/**
	 * Minimum gap in milliseconds between progress reports from downloads and from authorisation.
	 */
	private static final int PROGRESS_REFRESH_TICK = 500;

	/**
	 * Attempt limit used by the serial check, the menu download and each package download;
	 * tryTimes is reset to it before each of these loops.
	 */
	private static final int MAX_RETRY = 5;
	public static final int STEP_IDLE = 0;
	public static final int STEP_CHECK_SN = 1;
	public static final int STEP_GET_MENU_FILE = 2; //菜单升级包下载中
	public static final int STEP_INSTALL_MENU = 3; //菜单安装中
	public static final int STEP_CALC_PKG_UPDATE_ITEM = 4; //计算软件包可更新列表
	public static final int STEP_GET_PKG_FILE = 5; //下载软件包中
	public static final int STEP_INSTALL_PKG = 6; //安装软件包中
	public static final int STEP_AUTH_PKG = 7; //软件包授权中

	/**
	 * Marked volatile so the double-checked locking in getInstance hands out a fully built
	 * instance.
	 */
	private static volatile CommercialUpdateTask updateTask = null;

	private int workStep = STEP_IDLE;

	/**
	 * Starts with no permits, so _wait_ blocks the worker until a download or extraction callback,
	 * or cancelUpdate, calls release.
	 */
	private Semaphore semaphore = new Semaphore(0);


	private File pkg7z;

	private int progress;

	/**
	 * Number of non-expired packages queued when the list was set or the run began; each PkgInfo
	 * receives it as its total.
	 */
	private int updateItemCount = 0;//更新需要处理的条目总数
	/**
	 * During extraction, install fills this with the paths of license.* files and dictFileList
	 * with dict/dict.* files; pkgAuth then walks both lists.
	 */
	private List<String> licenseList = new ArrayList<>();
	private List<String> dictFileList = new ArrayList<>();
	private int authIndex;
	private int authTotal;
	private long progressTick;

	private String classPath = "a7";

	private PkgInfo currentPkg;
	private VersionVer oldMenuVer = null;
	private VersionVer newMenuVer = null;
	private int state = 0;
	private String message = "";
	/**
	 * Result of the current download or extraction. Callbacks set it on another thread, and the
	 * worker reads it after _wait_ returns.
	 */
	private boolean success;
	private List<FileTaskListener> listenerList = new ArrayList<>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private Thread updateThread;
	private Thread workerThread;
	private boolean cancel = false;
	private String error;
	private int tryTimes = 3;
	private OssCdnDownloader ossCdnDownloader = null;
	private Un7zTools.Un7zTask un7zTask = null;

	/**
	 * Set after a successful menu install, which makes updatePkgList rebuild the package list from
	 * the new menu.
	 */
	private boolean menuUpdated  = false;
	private boolean outOfDisk = false;
	private List<PkgVersion> newPkgVerList = new ArrayList<>();
	private List<PkgVersion> failedList = new ArrayList<>();
	private List<PkgVersion> expiredList = new ArrayList<>();
	private CommercialUpdateTask() {
	}
	public String getError(){
		return this.error;
	}

	public void setError(String errMsg) {
		this.error = errMsg;
	}
	public int getWorkStep(){
		return this.workStep;
	}
	/**
	 * Clears the error, the count and all three package lists, but only while no run is active, so
	 * a running worker's queue is left alone.
	 */
	public void resetIfNeed(){
		if (workStep == STEP_IDLE) {
			setError(null);
			updateItemCount = 0;
			newPkgVerList.clear();
			failedList.clear();
			expiredList.clear();
		}
	}


	/**
	 *
	 * @param classPath 车系路径，会去掉层级，如a7/a72只保留a7
	 */
	public void setClassPath(String classPath) {
		this.classPath = FcarCommon.removePathLevel(classPath);
	}

	public boolean isIdle(){
		return workStep == STEP_IDLE;
	}

	public int getProgress(){
		return progress;
	}

	public static CommercialUpdateTask getInstance() {
		if (updateTask == null) {
			synchronized (CommercialUpdateTask.class) {
				if (updateTask == null) {
					updateTask = new CommercialUpdateTask();
				}
			}
		}
		return updateTask;
	}

	@Override
	public boolean hasNew() {
		SLog.d("hasNew new=" + getIntNewMenuVer() + ",old=" + getIntOldMenuVer());
		return getIntNewMenuVer() > getIntOldMenuVer();
	}



	public boolean hasNewMenu() {
		return hasNew();
	}
	/**
	 * Because hasNew is checked first, getExpired is reached only when hasNew is true.
	 */
	public boolean hasValidNewMenu() {
		return hasNew() && !newMenuVer.getExpired();

	}

	/**
	 * Failed packages count as pending, so a retry can be started even when no new package was
	 * found.
	 */
	public boolean hasNewPkg() {
		return newPkgCount() > 0 || this.getFailedPkgCount() > 0;
	}

	public int newPkgCount() {
		return (newPkgVerList == null) ? 0 : newPkgVerList.size();
	}

	public void setOldMenuVer(VersionVer oldVer) {
		DebugLog.d(this.getClass().getName(), "DebugLog setOldVer:" + oldVer);
		this.oldMenuVer = oldVer;
	}

	public String getNewVersionName() {
		return newMenuVer == null ? "" : newMenuVer.getName();
	}

	public String getOldVersionName() {
		return oldMenuVer == null ? "" : oldMenuVer.getName();
	}
	public VersionVer getNewMenuVer() {
		return newMenuVer;
	}

	public void setNewMenuVer(VersionVer newVer) {
		log("setNewMenuVer :" + newVer);
		this.newMenuVer = newVer;
	}

	/**
	 * Splits the given versions: expired ones go to expiredList and the rest are queued.
	 * updateItemCount counts only the queued ones, so 5 items with 2 expired give 3.
	 */
	void setNewPkgVerList(List<PkgVersion> pkgVerMap) {
		newPkgVerList.clear();
		expiredList.clear();
		updateItemCount = 0;
		if (pkgVerMap != null) {
			for (PkgVersion item : pkgVerMap) {
				if(item.getExpired()){
					expiredList.add(item);
				}else{
					newPkgVerList.add(item);
				}
			}
			updateItemCount = newPkgCount() ;
		}
	}

	/**
	 * Returns -1 when no version is set, so hasNew is false while both versions are unset.
	 */
	private int getIntOldMenuVer() {
		return oldMenuVer != null ? oldMenuVer.getCode() : -1;
	}

	private int getIntNewMenuVer() {
		return newMenuVer != null ? newMenuVer.getCode() : -1;
	}

	public void setState(int newState){
		this.state = newState;
	}
	public int getFailedPkgCount() {
		return failedList == null ? 0 : failedList.size();
	}

	public int getExpiredPkgCount() {
		return expiredList == null ? 0 : expiredList.size();
	}

	public boolean hasExpiredPkg() {
		return getExpiredPkgCount()>0;
	}
	public String getMessage(){
		return this.message;
	}

	public void addFileTaskListener(FileTaskListener listener) {
		if (!listenerList.contains(listener))
			listenerList.add(listener);
	}

	public void removeFileTaskListener(FileTaskListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Records the state and message, then notifies listeners through the main looper. States 13
	 * and above are final: the step goes back to idle and updateThread is cleared, which makes
	 * isRunEnded stop any retry loop. States 14 and 15 also delete the last archive.
	 */
	private void updateTaskLisntener(final int state, final String msg) {
		log("updateTaskLisntener state = " + state2Str(state) + ", msg = " + msg);
		if ("MSG_CapacityErr".equals(msg)) {
		}
		// 13及以上为结束状态，任务回到空闲
		if (state >= 13) {
			workStep = STEP_IDLE;
			updateThread = null;
			if (state == 14 || state == 15)
				FileTools.delete(pkg7z);
			FcarApplication.getInstence().changePermission();
		}
		this.state = state;
		this.message = msg;
		// On the main thread the error becomes msg when the run was cancelled or the state is 13
		// to 16, and is cleared otherwise.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancel || state == 13 || state == 14
						|| state == 15 || state == 16) {
					workStep = STEP_IDLE;
					setError(msg);
				} else {
					setError(null);
				}

				for (FileTaskListener listener : listenerList) {
					listener.omTaskStateChanged(state, msg);
				}
			}
		});
	}

	/**
	 * Reports state 4 with "0" at the start and "100" on success. A result of 0 passes; -1 is a
	 * verification failure and -2 a network failure, and both are final. Any other result is
	 * retried, up to five calls, before the run ends with a network error.
	 */
	@Override
	protected boolean checkSn() {
		log("checkSn");
		workStep = STEP_CHECK_SN;
		updateTaskLisntener(4, "0");
		tryTimes = MAX_RETRY;
		while (tryTimes-- > 0) {
			if(!FcarCommon.networkStatuIsOK()) {
				updateTaskLisntener(13, "MSG_NetErr");
				return false;
			}
			if(cancel) return false;
			int resultState = Http.checkSn();
			if(cancel) return false;
			if(resultState == 0) {
				updateTaskLisntener(4, "100");
				return true;
			}else if(resultState == -1){
				updateTaskLisntener(13, "MSG_VerifyErr");
				return false;
			}else if(resultState == -2){
				updateTaskLisntener(13, "MSG_NetErr");
				return false;
			}
		}
		updateTaskLisntener(13, "MSG_NetErr");
		return false;
	}

	@Override
	protected boolean getFiles() {
		return true;
	}

	@Override
	protected boolean install(String fileProvider) {
		return true;
	}

	/**
	 * Gives an integer percentage, so current 30 of 120 gives 3000/120 = 25. A zero total gives 0
	 * instead of dividing by zero.
	 */
	private void calcProgress(long current, long count) {
		if (count == 0)
			progress = 0;
		else {
			progress = (int) (current * 100 / count);
		}
	}

	private void log(String log){
		SLog.d( "COMMER", log);
	}

	//更新开始入口
	@Override
	public  void startTask() {
		// Ignored while a run is active. A worker thread is started only if a newer menu, a new
		// package or a failed package is pending.
		log("startTask workStep = " + this.workStep);
		if (this.workStep != STEP_IDLE){
			return;
		}
		setError(null);
		this.cancel = false;
		// Drops permits left over from a previous run, such as a cancel release, so the first
		// _wait_ really blocks.
		semaphore.drainPermits();
		if (hasNewMenu() || hasNewPkg()) {
			// Packages that failed earlier are queued after the new ones, and the total is
			// recomputed to include them.
			newPkgVerList.addAll(failedList);
			failedList.clear();
			this.updateItemCount = this.newPkgCount();
			workerThread = null;
			updateThread = new Thread() {
				@Override
				public void run() {
					// Marks this thread as the live run; a thread from an earlier run sees a
					// mismatch in isRunEnded and stops.
					workerThread = Thread.currentThread();
					if(checkSn() && updateMenu()) {
						updatePkgList();
					}
				}
			};
			taskRun(updateThread);
		}
	}

	private boolean updateMenu() {
		log("updateMenu");
		boolean taskResult = true;
		this.menuUpdated = false;
		// An expired newer menu is skipped. The run ends with MSG_Expired only when no package is
		// pending; otherwise the packages still update.
		if(this.hasNewMenu() ) {
			if( this.newMenuVer.getExpired()){
				if(!hasNewPkg()){
					updateTaskLisntener(13, "MSG_Expired");
					taskResult = false;
				}
			}else {
				taskResult = getNewMenu();
			}

		}
		return taskResult;
	}

	/**
	 * Repeats download and install up to MAX_RETRY times, 5 s apart. It stops early on success,
	 * when disk space runs out, or when the run has ended.
	 */
	private boolean getNewMenu() {
		log("getNewMenu");
		boolean success = false;
		tryTimes = MAX_RETRY;
		while (true) {
			if (downloadMenu() && installMenu(pkg7z)) {
				success = true;
				break;
			}
			if (success || outOfDisk || isRunEnded()) {
				break;
			}

			if (--tryTimes <= 0) {
				break;
			}
			FcarCommon.threadSleep(5 * 1000L);
			if (isRunEnded()) {
				break;
			}
		}
		return success;
	}


	private boolean getPkgVerList(){
		log("getPkgVerList");
		workStep = STEP_CALC_PKG_UPDATE_ITEM;
		updateTaskLisntener(9, "MSG_Calc");
		// A null list means the package versions could not be collected, and that is reported as a
		// network error.
		List<PkgVersion> updateList = CommercialPkgParser.get().collectPkgNeedUpdate();
		if (updateList != null) {
			setNewPkgVerList(updateList);
		}else{
			updateTaskLisntener(13, "MSG_NetErr");
		}
		boolean success = updateList != null;
		return success;
	}

	/**
	 * Packages are taken from the front of the queue one at a time. Expired ones are set aside and
	 * failures go to failedList. The loop stops early only when a failure ran out of disk.
	 * Otherwise the run ends with state 15, either MSG_InstallSuccess or MSG_PartDone.
	 */
	private boolean updatePkgList() {
		if (menuUpdated) { //菜单更新完成之后，需要重新获取可更新的软件包
			if (!getPkgVerList()) {
				return false;
			}
		}
		if(!this.newPkgVerList.isEmpty()){
			boolean taskResult = true;
			int index = 0;
			this.outOfDisk = false;
			while (this.newPkgVerList.size() > 0) {
				if(isRunEnded()) {
					return false;
				}
				// A new OssInitClient request is made before each package.
				new OssInitClient(GlobalVer.getAppContext()).request();
				final PkgVersion pkgV = newPkgVerList.remove(0);
				// The index is zero-based and counts expired packages too.
				this.currentPkg = new PkgInfo(pkgV.getPkgName(), pkgV.getVerName(), index, updateItemCount);
				index++;
				if(pkgV.getExpired()){
					expiredList.add(pkgV);
					continue;
				}
				boolean pkgUpdateSuccess = updatePkg(pkgV);
				if (!pkgUpdateSuccess){
					failedList.add(pkgV);
					if (outOfDisk) {
						taskResult = false;
						break;
					}
				}
			}
			if (isRunEnded()) {
				return false;
			}
			if (this.outOfDisk) {
				this.updateTaskLisntener(13, "MSG_CapacityErr");
				return false;
			} else {
				this.updateTaskLisntener(15,
						(failedList.isEmpty() && expiredList.isEmpty()) ? "MSG_InstallSuccess" : "MSG_PartDone");
			}
			return taskResult;
		}else{
			this.updateTaskLisntener(15, "MSG_InstallSuccess" );
			return true;
		}

	}

	/**
	 * Same retry scheme as getNewMenu, applied to one package.
	 */
	private boolean updatePkg(final PkgVersion pkgV) {
		boolean success = false;
		tryTimes = MAX_RETRY;
		while (true) {
			if (downloadOssPkgFile(pkgV) && installPkg(pkgV, pkg7z)) {
				success = true;
				break;
			}

			if (success || outOfDisk || isRunEnded()) {
				break;
			}

			if (--tryTimes <= 0) {
				break;
			}
			FcarCommon.threadSleep(5 * 1000L);
			if (isRunEnded()) {
				break;
			}
		}
		return success;
	}


	/**
	 * A finished archive left in the resumable temp directory is reused when its size equals the
	 * expected size. A larger file, or any leftover when the size is unknown, is deleted. A
	 * smaller file is kept so the download can resume.
	 */
	private boolean downloadMenu() {
		log("downloadMenu");
		this.outOfDisk = false;
		if (cancel) return false;
		progress = 0;
		workStep = STEP_GET_MENU_FILE;
		updateTaskLisntener(5, "MSG_Started");
		if(!FcarCommon.networkStatuIsOK()) {
			updateTaskLisntener(13, "MSG_NetErr");
			return false;
		}
		String url = newMenuVer.getUrl();
		pkg7z = null;
		File file7z = new File(GlobalVer.getCommerResumableTmpPath(), "menu_" + newMenuVer.getName() + ".7z");
		long needSize = newMenuVer.getFileSize();
		if (file7z.exists()) {
			if (needSize > 0 && file7z.length() <= needSize) {
				if (needSize == file7z.length()) {
					pkg7z = file7z;
					return true;
				}
			} else {
				FileTools.delete(file7z);
			}
		}
		// An unknown size is taken as 500 MB. Then 1.5 times the size, less what is already on
		// disk, must be free: a 100 MB menu with 40 MB downloaded needs 110 MB.
		if (needSize <= 0) needSize = 500 * 1024 * 1024;
		needSize *= 1.5;
		needSize -= file7z.length();
		if (needSize > new File(GlobalVer.getTmpPath()).getFreeSpace()) {
			updateTaskLisntener(13, "MSG_CapacityErr");
			outOfDisk = true;
			return false;
		}
		success = false;
		// The downloader reports back through onSuccess or onError, and both release the semaphore
		// that _wait_ blocks on.
		ossCdnDownloader = OssCdnDownloader.download(url, file7z.getAbsolutePath(), this);
		log("downloadMenu wait");
		_wait_();
		log("downloadMenu file ready");
		if (!success) {
			updateTaskLisntener(13, "MSG_NetErr");
		}
		return success;

	}

	private static String format(String format, Object... args) {
		return String.format(Locale.getDefault(), format, args);
	}

	private boolean downloadOssPkgFile(final PkgVersion update) {
		log("downloadOssPkgFile："+ update.getPkgName() + ", " + update.getVerName());
		boolean ret =false;
		progress = 0;
		workStep = STEP_GET_PKG_FILE;
		updateTaskLisntener(9, "MSG_Started");
		this.outOfDisk = false;

		// For package p, version v and language en, this gives p/v/data.en.7z locally and the key
		// cv-file/a7/p/v/data.en.7z with the default classPath.
		String subPath = format("%s/%s/data.%s.7z", update.getPkgName(), update.getVerName(), update.getLang());

		String fileKey = format("cv-file/%s/%s", classPath, subPath);
		String filePath = new File(GlobalVer.getCommerResumableTmpPath(), subPath).getAbsolutePath();
		pkg7z = new File(filePath);
		if(!isCancel()){
			// With less than 200 MB free, only outOfDisk is set here; updatePkgList then ends the
			// run with MSG_CapacityErr.
			if(new File(GlobalVer.getTmpPath()).getFreeSpace() < 200 * 1024 * 1024) {
				outOfDisk = true;
			}else{
				outOfDisk = false;
				if(!FcarCommon.networkStatuIsOK()) {
					updateTaskLisntener(13, "MSG_NetErr");
				}else{
					success = false;
					// A negative last tick lets the first progress callback pass the 500 ms
					// throttle.
					progressTick = -PROGRESS_REFRESH_TICK;
					ossCdnDownloader = OssCdnDownloader.download(GlobalVer.getAppContext(), fileKey, filePath, this);
					_wait_();
					ret = success;
				}
			}
		}
		return ret;
	}

	/**
	 * Extracts into a freshly emptied files/commer directory, keeping 20 MB free and writing the
	 * version file last. On success the menu database is converted and oldMenuVer is reloaded from
	 * the version file, so hasNew compares against the installed menu. The archive is then
	 * removed.
	 */
	private boolean installMenu(File file7z) {
		log("installMenu : " + file7z.getAbsolutePath());
		progress = 0;
		workStep = STEP_INSTALL_MENU;
		updateTaskLisntener(7, "MSG_Started");
		List<String> lastCopy = new ArrayList<>(1);
		File versionFile = NewDieselVersion.getVersionFile();
		lastCopy.add(versionFile.getAbsolutePath());
		File menuTransDir = new File(GlobalVer.getAppContext().getFilesDir(), "/commer");
		FileTools.delete(menuTransDir);
		String target = menuTransDir.getAbsolutePath();
		boolean success = install(new PkgVersion().setPkgName("public"), file7z, target, lastCopy,20 * 1024 * 1024, STEP_INSTALL_MENU);
		if (!success) {
            this.updateTaskLisntener(13, this.outOfDisk ? "MSG_CapacityErr" : "MSG_InstallErr");
		} else {
			CommercialPkgParser.get().transEncryptDb(new File(target, "public").getAbsolutePath(),
					newMenuVer.getCode(), newMenuVer.getName());
			setOldMenuVer(NewDieselVersion.getVersionVerFromFile());
			FileTools.delete(file7z);
			this.menuUpdated = true;
		}
		return success;
	}

	/**
	 * Extracts the archive into the package's data directory, writing version.xml last, then
	 * authorises the licence and dict files that were found. The version is written and the
	 * archive deleted only when both steps succeed.
	 */
	private boolean installPkg(PkgVersion update, File file7z) {
		boolean success = true;
		progress = 0;
		workStep = STEP_INSTALL_PKG;
		updateTaskLisntener(7, "MSG_Started");
		List<String> lastCopy = new ArrayList<>(1);
		File pkgPathFile = new File(CommercialPkgParser.get().getDataPath(), update.getPkgName());
		File pkgVerFile = new File(pkgPathFile, "version.xml");
		lastCopy.add(pkgVerFile.getAbsolutePath());
		success = install(update, file7z, null, lastCopy, STEP_INSTALL_PKG) && pkgAuth(update.getPkgName(), update.getVerName(), pkgVerFile);
		if (success) {
			CommercialPkgParser.get().checkAndWriteVersion(pkgPathFile.getAbsolutePath(), update.getVerName());
			FileTools.delete(file7z);
		}
		return success;
	}

	/**
	 * Uses the installed package version when version.xml exists, and otherwise one built from
	 * verName alone. authTotal is the sum of both file lists, so one progress bar covers dict and
	 * licence files together.
	 */
	private boolean pkgAuth(final String pkgName, final String verName, File pkgVerFile) {
		boolean success = false;
		workStep = STEP_AUTH_PKG;
		progress = 0;
		authIndex = 0;
		progressTick = -PROGRESS_REFRESH_TICK;
		authTotal = dictFileList.size() + licenseList.size();
		updateTaskLisntener(7, "MSG_Started");
		CommercialPkgVer pkgVersion = new CommercialPkgVer().setVerName(verName);
		if (pkgVerFile.exists()) {
			pkgVersion = CommercialPkgParser.get().getPkgVer(pkgName);
		}

		if (checkAndAuthDictVer(pkgVersion) && checkAndAuthNormal(pkgVersion)) {
			success = true;
		}

		return success;
	}

	/**
	 * The language is the text after the last dot, so .../a7/dict/dict.en gives en, and the car
	 * directory is the parent of dict. Unsupported languages are skipped, and the method always
	 * returns true.
	 */
	private boolean checkAndAuthDictVer(CommercialPkgVer pkgVersion) {

		for (String path : dictFileList) {
			updateAuthProgress();

			String lang = null;
			try {
				lang = path.substring(path.lastIndexOf(".") + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (lang != null && LangHelper.isSupportLang(lang)) {
				File carFile = new File(path).getParentFile().getParentFile();
				String carPath = carFile.getAbsolutePath();
				CarVerAuthHelper.updateVerAuth(parseCarPath(carPath), pkgVersion.getLangVer(lang), carPath, lang);
			}
		}

		return true;
	}

	/**
	 * Licence files sit directly in the car directory, so .../a7/license.en authorises a7 for en.
	 */
	private boolean checkAndAuthNormal(CommercialPkgVer pkgVersion) {
		boolean success = true;
		for (String path : licenseList) {
			updateAuthProgress();

			String lang = null;
			try {
				lang = path.substring(path.lastIndexOf(".") + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (lang != null && LangHelper.isSupportLang(lang)) {
				File carFile = new File(path).getParentFile();
				String carPath = carFile.getAbsolutePath();
				CarVerAuthHelper.updateVerAuth(parseCarPath(carPath), pkgVersion.getLangVer(lang), carPath, lang);
			}
		}

		return success;
	}

	/**
	 * Progress is recalculated for every file but reported as state 10 at most once per
	 * PROGRESS_REFRESH_TICK.
	 */
	private void updateAuthProgress() {
		long curTick = SystemClock.elapsedRealtime();
		calcProgress(authIndex++, authTotal);
		if (curTick - progressTick > PROGRESS_REFRESH_TICK) {
			progressTick = curTick;
			updateTaskLisntener(10, "MSG_Started");
		}
	}

	/**
	 * Strips the data root and any leading or trailing slashes, so <data>/a7/x/ becomes a7/x.
	 */
	private String parseCarPath(String carPath) {
		String dataPath = NewDieselVersion.getDataPath();
		carPath = carPath.replace(dataPath, "");
		while (carPath.startsWith("/")) {
			carPath = carPath.substring(1);
		}
		while (carPath.endsWith("/")) {
			carPath = carPath.substring(0, carPath.length() - 1);
		}
		return carPath;
	}



	private boolean install(PkgVersion update, File file7z, String target, List<String> lastCopy, int step) {
		// At least 3 GB must stay free while a package is extracted.
		return install(update, file7z, target, lastCopy, 3L * 1024 * 1024 * 1024, step); // 解压时需保留3G磁盘空间
	}

	/**
	 * Deletes the package's target directory, starts extraction into its parent, then blocks until
	 * onResult or onCancel releases the semaphore. In onResult, 0 means success and -2 means lack
	 * of disk space. Any other code deletes the archive, so the next attempt downloads it again.
	 */
	private boolean install(PkgVersion update, File file7z, String target, List<String> lastCopy, long mustFree, int step) {
		success = false;
		this.outOfDisk = false;
		if (cancel) return false;
		licenseList.clear();
		dictFileList.clear();
		progress = 0;
		workStep = step;
		File carDir = new File(TextUtils.isEmpty(target) ? NewDieselVersion.getDataPath() : target, update.getPkgName());

		FileTools.delete(carDir);
		un7zTask = Un7zTools.un7Z(file7z.getAbsolutePath(), carDir.getParentFile().getAbsolutePath(),
				null, lastCopy, mustFree, false, new Un7zTools.DepressInterfaceEveryFile() {
					@Override
					public void onFileRelease(String fileName) {
						File file = new File(fileName);
						if (file.getName().startsWith("license.")) {
							licenseList.add(fileName);
						} else if (file.getParentFile().getName().equals("dict") && file.getName().startsWith("dict.")) {
							dictFileList.add(fileName);
						}
					}

					@Override
					public void onPrepare() {
						if (cancel) return;
						updateTaskLisntener(7, "MSG_Started");
					}

					@Override
					public void onProgress(long current, long total) {
						if (cancel) return;
						calcProgress(current, total);
						updateTaskLisntener(7, current + "/" + total);
					}

					@Override
					public void onResult(int result) {
						if (cancel) return;
						if (result == 0)
							success = true;
						else if (result == -2) {
							outOfDisk = true;
						} else 
							FileTools.delete(file7z);
						_continue_();
					}

					@Override
					public void onCancel() {
						_continue_();
					}
				});
		_wait_();
		return success;
	}





	/**
	 * Marks the run cancelled, interrupts the worker, and cancels any download or extraction. It
	 * then releases the semaphore so a blocked _wait_ returns, and reports state 16 to end the
	 * run.
	 */
	@Override
	public void cancelUpdate() {
		workStep = STEP_IDLE;
		cancel = true;
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
		if (ossCdnDownloader != null){
			ossCdnDownloader.cancel();
			ossCdnDownloader = null;
		}
		if (un7zTask != null) {
			un7zTask.cancel();
			un7zTask = null;
		}
		semaphore.release();
		updateTaskLisntener(16, "");
	}

	@Override
	public int getTaskState() {
		return state;
	}

	private void _wait_(){
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			// An interrupt, such as one from cancelUpdate, is swallowed here. The caller then sees
			// success as false unless a callback set it.
			e.printStackTrace();
		}
	}

	private void _continue_(){
		semaphore.release();
	}

	public PkgInfo getCurrentPkg() {
		return currentPkg;
	}

	@Override
	public void onStart() {
		if (cancel) return;
		updateTaskLisntener(5, "MSG_Started");
	}

	/**
	 * Reports state 9 at most once per PROGRESS_REFRESH_TICK.
	 */
	@Override
	public void onProgress(long current, long total) {
		if (cancel) return;
		log("downloadOssPkgFile onProgress current="+ current+", total="+total);
		if (!isCancel()) {
			long curTick = SystemClock.elapsedRealtime();
			if (curTick - progressTick > PROGRESS_REFRESH_TICK) {
				progressTick = curTick;
				calcProgress(current, total);
				updateTaskLisntener(9, current + "/" + total);
			}
		}
	}

	@Override
	public void onSuccess(File file) {
		log("OssCarUpdateTask OssDownload onSuccess");
		// The finished file becomes the archive that the next install extracts.
		pkg7z = file;
		success = true;
		_continue_();
	}
	@Override
	public void onError()  {
		log( "OssCarUpdateTask OssDownload onFailed");
		_continue_();
	}

	protected boolean isCancel() {
		return cancel;
	}

	// True once this worker's run was cancelled or reached a final state.
	private boolean isRunEnded() {
		return cancel || updateThread == null || workerThread != Thread.currentThread();
	}


	//当前正在更新的软件包信息
	public static class PkgInfo {
		private String pkgName;
		private String verName;
		private int index;
		private int total;

		private PkgInfo(String pkgName, String version, int index, int total) {
			this.pkgName = pkgName;
			this.verName = version;
			this.index = index;
			this.total = total;
		}

		public String getPkgName() {
			return pkgName;
		}

		public String getVerName() {
			return verName;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * One-based position for display.
		 */
		public int getIndexShow() {
			return index + 1;
		}

		public int getTotal() {
			return total;
		}
	}
}
