/*
 * Holds an error code, message and description. Each setter returns the same object so calls can
 * be chained, and toString gives a multi-line form for logging.
 */
package com.jaltanex.diag.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RelocationErr implements Serializable
{
	/**
	 * fastjson maps this field to the JSON key err_code, and the next two fields to err_msg and
	 * err_des, so renaming a Java field leaves the JSON keys unchanged.
	 */
	@JSONField(name = "err_code")
	private int errCode;
	@JSONField(name = "err_msg")
	private String  errMsg;
	@JSONField(name = "err_des")
	private String errDes;

	public int getErrCode()
	{
		return errCode;
	}

	public RelocationErr setErrCode(int errCode)
	{
		this.errCode = errCode;
		return this;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public RelocationErr setErrMsg(String errMsg)
	{
		this.errMsg = errMsg;
		return this;
	}

	public String getErrDes()
	{
		return errDes;
	}

	public RelocationErr setErrDes(String errDes)
	{
		this.errDes = errDes;
		return this;
	}

	@Override
	public String toString()
	{
		return "\n    RelocationErr{" +
				"\n        errCode=" + errCode +
				"\n        errMsg=\"" + errMsg + '\"' +
				"\n        errDes=\"" + errDes + '\"' +
				"\n    }RelocationErr" +
				"\n";
	}
}
