/*
 * Turns SystemInfo scan results into display strings and checks, merges several results for one
 * system id, and orders a result list. Result codes follow one scheme throughout. 0 is normal and
 * a positive value means faults. A negative value is an error: systemSupport counts -2, -6 and -7
 * as unsupported and any other negative as a failed read. The same five ids appear in
 * getSysShowNameStrId, isMainSystem and sortAutoScanData.
 */
package com.jaltanex.diag.data;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class SysHelper {
    /**
     * Returns 0 for any id not listed. getSysShowName takes 0 to mean there is no string resource
     * and falls back to the system's own name.
     */
    private static int getSysShowNameStrId(int sys_id) {
        int result = 0;
        switch (sys_id) {
            case 1001:
                result = R.string.insurance_report_result_sys1;
                break;
            case 1002:
                result = R.string.insurance_report_result_sys2;
                break;
            case 2001:
                result = R.string.insurance_report_result_sys4;
                break;
            case 2002:
                result = R.string.insurance_report_result_sys3;
                break;
            case 3001:
                result = R.string.insurance_report_result_sys5;
                break;
            default:
                break;
        }
        return result;
    }

    public static String getSysShowName(Context context, SystemInfo sysInfo)
    {
        if (sysInfo == null) return null;
        int sysNameStrId = getSysShowNameStrId(sysInfo.getSys_id());
        return sysNameStrId > 0 ? context.getString(sysNameStrId) : sysInfo.getSys_name();
    }

    /**
     * Works from the raw code alone. 0 gives the normal text, and -2, -6 and -7 give the none
     * text. Other negatives give the read-failure text, and a positive code such as 3 goes into
     * the fault-count format as 3.
     */
    public static String getResultStr(Context context, int result){
        String resultDtc ;
        if( result == 0){
            resultDtc = context.getString(R.string.normal);
        }else if(result < 0){
            switch (result){
                case -7:
                case -6:
                case -2:
                    resultDtc = context.getString(R.string.none);
                    break;
                default:
                    resultDtc = context.getString(R.string.read_dtc_failed);
                    break;
            }
        }else {
            resultDtc = context.getString(R.string.fault_num_format,result);
        }
        return resultDtc ;
    }
    
    public static boolean isNormal(int result)
	{
    	return result == 0;
	}
    
    /**
     * Takes the count from getDtcCnt instead, so a positive result with a null dtc list shows as
     * normal. Unsupported negatives give not_support here, not none.
     */
    public static String getResultStr(Context context, SystemInfo sysInfo)
    {
    	if (sysInfo == null) return null;
    	String result;
    	if (sysInfo.getResult() >= 0)
    	{
    		int dtcCnt = sysInfo.getDtcCnt();
    		result = dtcCnt > 0 ? context.getString(R.string.fault_num_format, dtcCnt) : context.getString(R.string.normal);
    	}
    	else
		{
			result = systemSupport(sysInfo.getResult()) ?
					context.getString(R.string.read_dtc_failed): context.getString(R.string.not_support);
		}
    	return result;
    }
    
    public static boolean isMainSystem(SystemInfo systemInfo)
	{
		return systemInfo != null && isMainSystem(systemInfo.getSys_id());
	}
	
	public static boolean isMainSystem(int sysId)
	{
		switch (sysId)
		{
			case 1001:
			case 1002:
			case 2001:
			case 2002:
			case 3001:
				return true;
		}
		return false;
	}

    public static boolean systemSupport(int errCode)
	{
		switch (errCode)
		{
			case -6:
			case -7:
			case -2:
				return false;
			default:
				return true;
		}
	}
	public static boolean systemSupport(SystemInfo systemInfo)
	{
		return systemInfo != null && systemSupport(systemInfo.getResult());
	}

	/**
	 * Merges every entry with a matching sys_id, in priority order. A summed fault count above 0
	 * comes first. Next is -1 if any supported read failed, then 0 if any entry was normal, then
	 * -6 if an entry was unsupported or nothing matched. Example: results 2 (with two codes), -6
	 * and 0 give 2, and results -3 and 0 give -1.
	 */
	public static int getResult(List<SystemInfo> sysInfoList, int id) {
    	int result = 0;
    	boolean hasSuccess = false;
    	boolean hasNotSupport = false;
    	boolean hasFailed = false;
    	boolean hasFind = false;
    	for (SystemInfo sys: sysInfoList) {
    		if (sys == null)
				continue;
    		if (sys.getSys_id() == id) {
    			hasFind = true;
    			if (sys.getResult() > 0) {
					result += sys.getDtcCnt();
				} else if (sys.getResult() < 0) {
    				if (!systemSupport(sys))
						hasNotSupport = true;
					else
						hasFailed = true;
				} else {
    				hasSuccess = true;
				}
			}
		}

		if (!hasFind)
			hasNotSupport = true;
		// 有故障
    	if (result > 0)
    		return result;
    	// 读取错误
    	if (hasFailed)
			return -1;
    	// 正常
    	if (hasSuccess)
			return 0;
    	// 不支持
    	if (hasNotSupport)
			return -6;
    	// Reached when every matched entry had a positive result but no codes: no flag was set and
    	// the sum stayed 0.
    	return 0;
	}

	/**
	 * Buckets entries by the five listed ids in that order, then appends all other entries. Each
	 * bucket keeps input order. Null or empty input returns a new empty list.
	 */
	public static List<SystemInfo> sortAutoScanData(List<SystemInfo> systemInfo)
    {
        List<SystemInfo> array = new ArrayList<>();
        if (systemInfo == null || systemInfo.isEmpty())
			return array;
		int[] sortId = {1001, 1002, 2001, 2002, 3001};
        SparseArrayCompat<List<SystemInfo>> systemInfoListArray = new SparseArrayCompat<>(sortId.length);
        List<SystemInfo> unknown = new ArrayList<>();
        for (int id: sortId) {
        	systemInfoListArray.put(id, new ArrayList<>());
		}
        for (SystemInfo system: systemInfo)
		{
			List<SystemInfo> list = systemInfoListArray.get(system.getSys_id());
			if (list == null)
                list = unknown;
			list.add(system);
		}
        for (int id: sortId) {
            array.addAll(systemInfoListArray.get(id));
		}
		array.addAll(unknown);
        return array;
    }
}
