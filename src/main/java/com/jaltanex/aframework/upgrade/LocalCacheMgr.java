/*
 * Decides whether locally cached data is still fresh. A lazily created singleton keeps four file
 * caches in the app cache directory, keyed 0 to 3, each stamped with the elapsedRealtime of its
 * last successful write. getCache returns a file's text only within five minutes of that stamp,
 * and updateCache writes the file and restamps it. An in-memory map keyed by serial number does
 * the same for check results, with a thirty-minute window. The static cacheValid instead asks the
 * vehicle database classes for their stored tick and compares it with wall-clock time.
 */
package com.jaltanex.aframework.upgrade;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.CarVerDb;
import com.jaltanex.aframework.vehicle.CommerLogDb;
import com.jaltanex.aframework.vehicle.EcuBrushLogDb;
import com.jaltanex.aframework.vehicle.EcuBrushMenuDb;
import com.jaltanex.aframework.vehicle.LangNameDb;
import com.jaltanex.aframework.vehicle.ObdPosDb;
import com.jaltanex.aframework.vehicle.P2CJumpDb;
import com.jaltanex.aframework.vehicle.RestrictAuthDb;
import com.jaltanex.aframework.vehicle.TryoutCarMenuDb;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 本地缓存，根据本地文件上一次更新时间与当前系统时间差，决定是否直接使用本地文件
 * 
 */
class LocalCacheMgr {
	
	/**
	 * Five minutes in milliseconds.
	 */
	private static final int CACHE_VALID_TICK = 300 * 1000;		//缓存默认有效期

	/**
	 * Thirty minutes in milliseconds, used only for the per-sn check cache.
	 */
	private static final int CHECK_SN_CACHE_VALID_TICK = 30 * 60 * 1000;
	
	private static LocalCacheMgr instance;
	
	
	private SparseArrayCompat<CacheParam> cacheParams;
    private HashMap<String, CheckSnResult> checkSnResultMap;
	
	
	private LocalCacheMgr(Context context){
		cacheParams = new SparseArrayCompat<>();
		// Starting each stamp at minus the validity period marks the cache expired from the start:
		// at uptime 1000 ms, 1000 - (-300000) = 301000, which exceeds 300000.
		cacheParams.put(0, new CacheParam(-CACHE_VALID_TICK, getCachePath(context, ".menu.cache")));
		cacheParams.put(1, new CacheParam(-CACHE_VALID_TICK, getCachePath(context, ".ver_list.cache")));
		cacheParams.put(2, new CacheParam(-CACHE_VALID_TICK, getCachePath(context, ".old_expired.cache")));
		cacheParams.put(3, new CacheParam(-CACHE_VALID_TICK, getCachePath(context, ".new_expired.cache")));
        checkSnResultMap = new HashMap<>();
	}
	
	/**
	 * The context of the first call builds the instance; contexts passed later are ignored.
	 */
	static LocalCacheMgr get(Context context){
		if (instance == null){
			instance = new LocalCacheMgr(context);
		}
		return instance;
	}
	
	String getCache(int cacheType){
		log("\r\n\r\n**********************\r\ngetCache type=" + cacheType);
		CacheParam param = cacheParams.get(cacheType);
		
		if (param == null){		//不是需要的参数
			log("getCache param empty");
			return null;
		}
		
		//检查是否过期
		log("getCache param : " + param);
		long curTick = SystemClock.elapsedRealtime();
		if (curTick - param.getLastTick() > CACHE_VALID_TICK){	//已过期
			log("getCache info invalid because expired");
			return null;
		}
		
		String result = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(param.getFilePath());
			// available() sizes the buffer for the whole file; an empty file gives a zero-length
			// read, so the result stays null.
			byte[] buffer = new byte[fis.available()];
			if (fis.read(buffer) > 0){	//读取到内容
				result = new String(buffer, "utf-8");
			}
			
			log("getCache cache=" + result);
			
		} catch (Exception e) {
			// A missing or unreadable file also yields null, so callers treat it like an expired
			// cache.
			log("getCache error: " + SLog.parseException(e));
		} finally {
			FcarCommon.closeIO(fis);
		}
		
		return result;
	}
	
	boolean updateCache(int cacheType, String newCache){
		log("\r\n\r\n=======================\r\nupdateCache type=" + cacheType);
		boolean result = false;
		
		CacheParam param = cacheParams.get(cacheType);
		if (param == null){		//不是需要的参数，跳过
			log("updateCache param empty");
			return result;
		}
		
		log("updateCache param : " + param);
		// Marking the entry expired before writing means a failed write leaves no fresh stamp
		// pointing at a file that may be only partly written.
		param.setLastTick(-CACHE_VALID_TICK);
		if (FileTools.writeStringToFile(newCache, param.getFilePath())) {
			param.setLastTick(SystemClock.elapsedRealtime());
			log("updateCache success param : " + param);
			result = true;
		}
		
		return result;
	}

	private String getCachePath(Context context, String fileName){
		return new File(context.getCacheDir(), fileName).getAbsolutePath();
	}
	
	private void log(String log){
		SLog.d("CACHE", log);
	}
	
	/**
	 * Valid only when the stored tick is positive and under five minutes old by
	 * System.currentTimeMillis. For example, a tick two minutes ago gives true, while a future
	 * tick, a tick of 0 or an unknown type gives false. param[0] must be a String, and type 4 also
	 * needs a String in param[1].
	 */
	static boolean cacheValid(int cacheType, Object... param){
		long tick = 0L;
		switch (cacheType) {
            case 1:
                tick = CarVerDb.getCacheTick((String) param[0]);
                break;
            case 0:
                tick = CarMenuDb.getCacheTick((String) param[0]);
                break;

			case 11:
				//返回值未使用，此类型始终视为缓存无效
				get(GlobalVer.getAppContext()).getCheckSnCacheTick((String) param[0]);
				break;
			case 4:
                tick = ObdPosDb.getCacheTick((String) param[0], (String) param[1]);
                break;
			case 5:
                tick = RestrictAuthDb.getCacheTick((String) param[0]);
                break;
			case 6:
                tick = LangNameDb.getCacheTick((String) param[0]);
                break;
			case 7:
                tick = P2CJumpDb.getCacheTick((String) param[0]);
                break;
			case 8:
                tick = CommerLogDb.getCacheTick((String) param[0]);
                break;
            case 9:
                tick = EcuBrushMenuDb.getCacheTick((String) param[0]);
                break;
            case 10:
                tick = EcuBrushLogDb.getCacheTick((String) param[0]);
                break;
			case 12:
				tick = TryoutCarMenuDb.getCacheTick((String) param[0]);
				break;
            default:
                break;
		}

		boolean result = false;
        if (tick > 0){
            long timeGap = System.currentTimeMillis() - tick;
            result = timeGap > 0 && timeGap < CACHE_VALID_TICK;
        }

        return result;
	}

	private long getCheckSnCacheTick(String sn){
		CheckSnResult checkSnResult = checkSnResultMap.get(sn);
		return checkSnResult == null ? 0 : checkSnResult.getTick();
	}

	String getCheckSnCache(String sn){
		CheckSnResult checkSnResult = checkSnResultMap.get(sn);
		// The bound is inclusive here, so an entry exactly thirty minutes old still counts as
		// valid.
		if (checkSnResult != null && SystemClock.elapsedRealtime() - checkSnResult.getTick()
				<= CHECK_SN_CACHE_VALID_TICK){
			return checkSnResult.getResult();
		}

		return null;
	}

	void updateCheckSnCache(String sn, String result){
		// A later result for the same sn replaces the earlier one and restarts its thirty-minute
		// window.
		checkSnResultMap.put(sn, new CheckSnResult().setSn(sn).setResult(result).setTick(SystemClock.elapsedRealtime()));
	}
	
}
