/*
 * A serializable record of sn, a date string, an int dates value and an int state. Setters return
 * this for chaining. toString puts each field on its own line, with strings in quotes.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

public class ExpiredDate implements Serializable{
	private String sn;
	private String date;
	/**
	 * Both ints read 0 when they were never set.
	 */
	private int dates;
	private int state;
	public String getSn() {
		return sn;
	}
	public ExpiredDate setSn(String sn) {
		this.sn = sn;
		return this;
	}
	public String getDate() {
		return date;
	}
	public ExpiredDate setDate(String date) {
		this.date = date;
		return this;
	}
	public int getDates() {
		return dates;
	}
	public ExpiredDate setDates(int dates) {
		this.dates = dates;
		return this;
	}
	public int getState() {
		return state;
	}
	public ExpiredDate setState(int state) {
		this.state = state;
		return this;
	}
	@Override
	public String toString() {
		return "\n" +
			"    ExpiredDate{\n" +
			"        sn=\"" + sn + "\"\n" +
			"        date=\"" + date + "\"\n" +
			"        dates=" + dates + "\n" +
			"        state=" + state + "\n" +
			"    }ExpiredDate\n";
	}
}
