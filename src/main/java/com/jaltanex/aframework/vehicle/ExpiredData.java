/*
 * A serializable response holder with a success flag, a message, a token and an ExpiredDate
 * payload. Each setter returns this so calls can be chained. toString embeds the payload's own
 * multi-line text.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

public class ExpiredData implements Serializable {
	private boolean success;
	private String msg;
	/**
	 * May be null. toString then prints data=null instead of failing.
	 */
	private ExpiredDate data;
	private String token;
	public boolean getSuccess() {
		return success;
	}
	public ExpiredData setSuccess(boolean success) {
		this.success = success;
		return this;
	}
	public String getMsg() {
		return msg;
	}
	public ExpiredData setMsg(String msg) {
		this.msg = msg;
		return this;
	}
	public ExpiredDate getData() {
		return data;
	}
	public ExpiredData setData(ExpiredDate data) {
		this.data = data;
		return this;
	}
	public String getToken() {
		return token;
	}
	public ExpiredData setToken(String token) {
		this.token = token;
		return this;
	}
	@Override
	public String toString() {
		return "\n" +
			"    ExpiredData{\n" +
			"        success=" + success + "\n" +
			"        msg=\"" + msg + "\"\n" +
			"        data=" + data + "\n" +
			"        token=\"" + token + "\"\n" +
			"    }ExpiredData\n";
	}
}
