/*
 * Serves as the abstract application base. onCreate publishes the singleton, builds channel and
 * model information through subclass factories, creates the activity list, initialises GlobalVer
 * with the subclass serial number and data root, and installs crash logging. Activities register
 * in a list that the exit methods finish all at once, by class or by instance, and diagnosis
 * objects are tracked in a separate list that hasDiagStruct checks. The static accessors read the
 * singleton, so they need onCreate to have run first. Product-specific values come from the
 * abstract getters, and the optional ones return false, 0 or null by default.
 */
package com.jaltanex.aframework.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;

import com.jaltanex.aframework.app.IChannelInfo;
import com.jaltanex.aframework.common.AppUtils;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.crash.CrashExceptionHandler;
import com.jaltanex.aframework.common.crash.ExceptionEmailUtils;
import com.jaltanex.aframework.common.crash.ExceptionHandlerSaveFile;
import com.jaltanex.aframework.device.IModelInfo;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vehicle.VehicleMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.ModelInfo;

public abstract class FcarApplication extends Application {
	/**
	 * 全局Activity堆栈管理
	 */
	private List<Activity> activityList;	
	
	/**
	 * 全局Fragment管理
	 */
	public List<IFragment> allFragmentList = new ArrayList<IFragment>();

	public static VehicleMenu carMenu;
	
	/**
	 * Set in onCreate; the static accessors dereference it, so calling them before onCreate throws
	 * NullPointerException.
	 */
	private static FcarApplication instence;
	
	private boolean isDebug;
	
	protected boolean usePluginHelpter = true;
	
	public Intent diagApkIntent;
	
	private long startUpTick = 0;
	
	private IChannelInfo channelInfo; 
	
	private IModelInfo modelInfo;
	
	/**
	 * Returns the shared list itself, so a change made by one caller is seen by every other user.
	 */
	public static List<IFragment> fragmentList() {
		return FcarApplication.getInstence().allFragmentList;
	}
	
	@Override 
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached, so classes in secondary dex files
		// can load before onCreate.
		MultiDex.install(this);
	}
	
	public final boolean isOssUpgradeApp() {
		// True only when channel information exists and its OSS upgrade id is positive; an id of 0
		// counts as no upgrade channel.
		return getChannelInfo() != null && getChannelInfo().getOssUpgradeId() > 0;
	}
	
	public String getCurProcessName() {
		Context cxt = instence;
		// Looks for the running-process entry whose pid equals this process; returns null when the
		// list is null or no entry matches.
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		if (runningApps == null) {
			return processName;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				processName = procInfo.processName;
				return processName;
			}
		}
		return processName;
	}
	
	public boolean isDebug() {
		return isDebug;
	}
	
	public static int getLocalVersion(Context ctx) {
		// Stays 0 when the package manager cannot find this package.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instence = this;
		isDebug = AppUtils.isDebugVersion(this);
		
		// 创建渠道信息
		initChannelInfo();
		
		// Both factories run after instence is set, with channel information created before model
		// information.
		initModelInfo();
		Log.d("DiagApp", "initModelInfo");
		startUpTick = System.currentTimeMillis();
		
		if (usePluginHelpter) {
		}
		
		// The list exists only from here on; addActivity or the exit methods called earlier would
		// find it null.
		activityList = new ArrayList<Activity>();
		
		sendBroadcast(new Intent("android.intent.action.shownabar"));
		
		sendOrderedBroadcast(new Intent("android.intent.action.SHOW_NAVIGATION_BAR"), null);
		
		// The subclass getters for serial number and data root are called here, so they must work
		// as soon as onCreate runs.
		GlobalVer.init(this, getSnFromPhone(), getDateRootpath());
		GlobalVer.setCurrLang(LangHelper.getSystemLang());
		
		// The file-saving listener is registered before any pending exception logs are sent by
		// email.
		CrashExceptionHandler.getInstance().addListener(new ExceptionHandlerSaveFile());
		
		ExceptionEmailUtils.sendExceptionLogByEmail();
	}
	
	public long getStartUpTick() {
		return startUpTick;
	}
	
	public abstract int changePermission();
		
	public static FcarApplication getInstence() {
		return instence;
	}
	
	/**
	 * 添加一个Activity
	 * @param activity 要添加的Activity
	 * @return 是否添加成功
	 */
	public boolean addActivity(Activity activity) {
		// Duplicates are rejected, so each activity is listed once in registration order, which
		// getLastActivity relies on.
		if(activityList.contains(activity)) {
			return false;
		} else {
			activityList.add(activity);
			return true;
		}
	}
	
	/**
	 * 移除一个Activity
	 * @param activity 要移除的Activity
	 * @return 是否移除成功(成功只是不在管理中，并不代表真的已关闭)
	 */
	public boolean rmActivity(Activity activity) {
		// Only drops the reference; the activity is not finished.
		return activityList.remove(activity);
	}
	
	/**
	 * 关闭所有Activity
	 */
	public boolean exitAllActivity() {
		if(activityList.size() == 0) {
			return false;
		}
		// Finishing runs over a copy so changes to activityList do not disturb the loop; returns
		// false only when nothing was registered.
		List<Activity> tempList = new ArrayList<Activity>(activityList.size());
		tempList.addAll(activityList);
		for (Activity activity : tempList) {
			activity.finish();
		}
		activityList.clear();
		return true;
	}
	
	/**
	 * 关闭除指定Activity之外的所有的Activity
	 * @param notClose 不关闭的Activity
	 */
	public boolean exitActivityWithout(Activity notClose) {
		if(activityList.size() == 0) {
			return false;
		}
		List<Activity> tempList = new ArrayList<Activity>(activityList.size());
		// Matches by identity; for example, with [A, B, C] and notClose B, A and C are finished
		// and removed, leaving [B].
		for (Activity activity : activityList) {
			if(activity != notClose) {
				tempList.add(activity);
			}
		}
		for (Activity activity : tempList) {
			activity.finish();
			activityList.remove(activity);
		}
		return true;
	}
	
	/**
	 * 关闭除指定的Activity类之外的所有的实例
	 * @param notClass 不关闭的Activity类
	 */
	public boolean exitActivityWithout(Class<?> notClass) {
		if(activityList.size() == 0) {
			return false;
		}
		List<Activity> tempList = new ArrayList<Activity>(activityList.size());
		for (Activity activity : activityList) {
			// Exact class comparison, so instances of a subclass of notClass are still closed;
			// returns true even when nothing was closed.
			if(activity.getClass() != notClass) {
				tempList.add(activity);
			}
		}
		for (Activity activity : tempList) {
			activity.finish();
			activityList.remove(activity);
		}
		return true;
	}
	
	/**
	 * 关闭指定Activity类的所有实例
	 * @param closeClass Activity类
	 */
	public boolean exitActivity(Class<?> closeClass) {
		if(activityList.size() == 0) {
			return false;
		}
		List<Activity> tempList = new ArrayList<Activity>(activityList.size());
		for (Activity activity : activityList) {
			// Only exact class matches close; for example, [A1, B, A2] with A.class finishes A1
			// and A2, leaving [B].
			if(activity.getClass() == closeClass) {
				tempList.add(activity);
			}
		}
		for (Activity activity : tempList) {
			activity.finish();
			activityList.remove(activity);
		}
		return true;
	}
	
	/**
	 * 关闭指定Activity
	 * @param close Activity
	 */
	public boolean exitActivity(Activity close) {
		if(activityList.size() == 0) {
			return false;
		}
		List<Activity> tempList = new ArrayList<Activity>(activityList.size());
		for (Activity activity : activityList) {
			// Returns true whenever the list is non-empty, even if close was never registered.
			if(activity == close) {
				tempList.add(activity);
			}
		}
		for (Activity activity : tempList) {
			activity.finish();
			activityList.remove(activity);
		}
		return true;
	}
	
	/**
	 * 获取最后一个Activity的实例
	 * @return 最后一个Activity
	 */
	public Activity getLastActivity() {
		// Returns the most recently added activity still in the list, or null when there is none.
		return (activityList != null && !activityList.isEmpty()) ? activityList.get(activityList.size() - 1) : null;
	}
	
	public String getChannelName() {
		return FcarCommon.getChannelName(FcarApplication.this);
	}
	
	/**
	 * 获取当前软件的build 类型
	 * @return true: debug false: release
	 */
	public boolean isDebugVersion() {
		boolean result = false;
		try {
			ApplicationInfo info = getApplicationInfo();
			// True when the flags value has bit value 2 set; an exception while reading them
			// leaves the result false.
			if ((info.flags & 2) != 0){
				result = true;
	        } else {
	        	result = false;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public abstract String getApkId();
	
	public abstract String getDefaultCpuName();
	
	public abstract String getDefaultCpuFreq();
	
	public abstract String getOnLineDateUriCn();
	
	public abstract String getSnFromPhone();
	
	public abstract String getManualName();
	
	public abstract String getDateRootpath();
	
	public abstract String getRegPath();
	
	/**
	 * The optional capabilities below default to off unless a subclass overrides them.
	 */
	public boolean needCheckExpired() {
		return false;
	}
	
	public boolean isNewMenuAuth() {
		return false;
	}

	public boolean exemptVerAuth() {
		return false;
	}
	
	public int getDiagProductId() {
		return 0;
	}
	
	public abstract boolean supportFaq();
	
	public abstract String getFeedbackEmail();
	
	public abstract String getFileProvider();
	
	private void initChannelInfo() {
		channelInfo = createChannelInfo();
	}
	
	public static IChannelInfo getChannelInfo() {
		return FcarApplication.getInstence().channelInfo;
	}
	
	private void initModelInfo() {
		// Builds the model information once and reuses it after that; getModelInfo also calls
		// this, so it is created on first use, whichever caller comes first.
		if (modelInfo == null) {
			modelInfo = createModelInfo();
		}
	}
	
	public static IModelInfo getModelInfo() {
		instence.initModelInfo();
		return instence.modelInfo;
	}
	
	public static boolean isHdProIII() {
		return ModelInfo.isHdProIII(getModelInfo());
	}
	
	/**
	 * 是否为E8型号
	 * @return
	 */
	public static boolean isE8() {
		return ModelInfo.isE8(getModelInfo());
	}
	
	public static boolean isF4SN() {
		return ModelInfo.isF4S_N(getModelInfo());
	}
	
	/**
	 * 创建型号信息 - 子类重写
	 * @return
	 */
	@NonNull
	protected IModelInfo createModelInfo() {
		// The default derives the model from the device's Build.MODEL string.
		return ModelInfo.create(Build.MODEL);
	}
	
	@NonNull
	protected abstract IChannelInfo createChannelInfo();
	
	public static boolean supportCamera() {
		// E8 models report no camera without asking the package manager.
		return !isE8() && getInstence().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * app mode， AppMode
	 * @return
	 */
	public int getAppMode() {
		// Diagnosis mode unless a subclass overrides this; AppMode also defines APP_MODE_FVAG.
		return AppMode.APP_MODE_DIAGNOSIS;
	}
	
	/**
	 * 商用版车型目录
	 * @return
	 */
	public String getCommercialDataPath() {
		// The commercial catalogue getters all return null unless overridden.
		return null;
	}
	
	public Map<String, String> getCommercialDbParam() {
		return null;
	}
	
	public Map<String, String> getCommercialDbEncryptParam() {
		return null;
	}
	
	public Map<String, String> getCommercialPkgTabParam() {
		return null;
	}
	
	public Class<?>[] getCommercialObjParam() {
		return null;
	}
	
	public abstract Intent getSystemUpdateIntent();
	
	/**
	 * Raw list of registered diagnosis objects; hasDiagStruct reports whether any remain.
	 */
	private List diagWinList = new ArrayList();
	
	public void addDiagStruct(Object win) {
		// Skips duplicates using equals, whereas removeDiagStruct compares by identity and removes
		// only the first match.
		if (!diagWinList.contains(win)) {
			diagWinList.add(win);
		}
	}
	
	public void removeDiagStruct(Object win) {
		for (Iterator iterator = diagWinList.iterator(); iterator.hasNext(); ) {
			if (iterator.next() == win) {
				iterator.remove();
				return;
			}
		}
	}
	
	public void addDiagIntent(Intent intent) {
		// The field holds only the latest intent, and removeDiagIntent takes that one out of the
		// list.
		diagApkIntent = intent;
		addDiagStruct(diagApkIntent);
	}
	
	public void removeDiagIntent() {
		// Does nothing when no intent is stored, so repeated calls change nothing.
		if (diagApkIntent != null) {
			removeDiagStruct(diagApkIntent);
			diagApkIntent = null;
		}
	}
	
	public boolean hasDiagStruct() {
		return diagWinList.size() > 0;
	}
	
	/**
	 * 获取VCI名称, 如未连接vci，返回空字符串，不要返回null
	 * @return
	 */
	public String getVciShowName() {
		VciInfo info = VciOperator.getVciInfo();
		// Returns an empty string, never null, when no VCI information is available.
		return info == null ? "" : info.toString();
	}
	
	public abstract View getVciRestoreView();
	
}
