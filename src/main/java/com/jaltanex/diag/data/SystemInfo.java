/*
 * Holds one vehicle system's scan result: id, name, result code, version entries, fault codes and
 * stream groups. It can be read from JSON text or a JSON file through fastjson. The derived checks
 * read result using SysHelper's code scheme.
 */
package com.jaltanex.diag.data;

import com.alibaba.fastjson.JSONReader;
import com.google.gson.annotations.Expose;

import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

/**
 * 车系系统列表信息
 */
public class SystemInfo implements Serializable
{
	@Expose
	private int            sys_id;       //系统编号
	@Expose
	private String         sys_name;     //系统显示名字
	@Expose
	private int            result;       //系统的读码结果： 0：正常；小于0：读码异常有符号的值表示错误码
	@Expose
	private List<VerInfo>  ver_info;     //系统的自身信息
	@Expose
	private List<DtcInfo>  dtc;          //故障码列表
	@Expose
	private List<StreamGrp>strm_grp;     //数据流分组列表

	public int getSys_id()
	{
		return sys_id;
	}

	public SystemInfo setSys_id(int sys_id)
	{
		this.sys_id = sys_id;
		return this;
	}

	public String getSys_name()
	{
		return sys_name;
	}

	public SystemInfo setSys_name(String sys_name)
	{
		this.sys_name = sys_name;
		return this;
	}

	public int getResult()
	{
		return result;
	}

	public SystemInfo setResult(int result)
	{
		this.result = result;
		return this;
	}

	public List<VerInfo> getVer_info()
	{
		return ver_info;
	}

	public SystemInfo setVer_info(List<VerInfo> ver_info)
	{
		this.ver_info = ver_info;
		return this;
	}

	public List<DtcInfo> getDtc()
	{
		return dtc;
	}

	public SystemInfo setDtc(List<DtcInfo> dtc)
	{
		this.dtc = dtc;
		return this;
	}

	public List<StreamGrp> getStrm_grp()
	{
		return strm_grp;
	}

	public SystemInfo setStrm_grp(List<StreamGrp> strm_grp)
	{
		this.strm_grp = strm_grp;
		return this;
	}

	public boolean readDtcFailed()
	{
		return result < 0 && SysHelper.systemSupport(result);
	}

	public boolean failedMainSys()
	{
		return SysHelper.isMainSystem(sys_id) && readDtcFailed();
	}

	/**
	 * Returns the list only when result is positive. With result 0 or below, any stored codes are
	 * hidden and null is returned.
	 */
	public List<DtcInfo> getDtcShow()
	{
		return result > 0 ? dtc : null;
	}

	public int getDtcCnt()
	{
		// Example: with result 1 and three codes this returns 3, while with result -1 and three
		// codes it returns 0.
		return result > 0 && dtc != null ? dtc.size() : 0;
	}

	/**
	 * Unlike getDtcCnt, this does not require a positive result. A result of 0 with a non-empty
	 * dtc list is not normal, but a positive result with an empty list is.
	 */
	public boolean isNormal()
	{
		return result >= 0 && (dtc == null || dtc.isEmpty());
	}
	public static SystemInfo parseFromJson(String json)
	{
		return parseFromJson(json, false);
	}
	
	/**
	 * When file is true, json is taken as a file path. Any parse or I/O failure is printed and
	 * null is returned, so callers must check for null. A reader that was created is closed in
	 * finally.
	 */
	public static SystemInfo parseFromJson(String json, boolean file)
	{
		JSONReader reader = null;
		SystemInfo systemInfo = null;
		try
		{
			reader = new JSONReader(file ? new FileReader(json) : new StringReader(json));
			systemInfo = reader.readObject(SystemInfo.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
		return systemInfo;
	}

	@Override
	public String toString()
	{
		return "\n    SystemInfo{" +
				"\n        sys_id=" + sys_id +
				"\n        sys_name=\"" + sys_name + '\"' +
				"\n        result=" + result +
				"\n        ver_info=" + ver_info +
				"\n        dtc=" + dtc +
				"\n        strm_grp=" + strm_grp +
				"\n    }SystemInfo" +
				"\n";
	}
}
