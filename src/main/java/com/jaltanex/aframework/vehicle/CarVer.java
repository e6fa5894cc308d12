/*
 * Maps one row of the car_ver table, through xUtils column annotations, to a car version: its
 * path, version text, update time in seconds and a license flag. The license flag is kept as a
 * boolean but read and written as 0 or 1. Helper getters derive milliseconds, a numeric version
 * and a path/version tag.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_ver")
public class CarVer implements Serializable {

	/**
	 * Factor from the stored seconds to milliseconds.
	 */
	private static final int SECOND_MIL = 1000;
	@Column(name = "id", isId = true)
	private int id; //编号
	@Column(name = "path")
	private String path; //路径
	@Column(name = "ver")
	private String ver; //V1.6
	@Column(name = "date")
	private long date;  //更新时间
	@Column(name = "lic")
	private boolean lic; //是否需要授权

	public int getId() {
		return id;
	}

	public CarVer setId(int id) {
		this.id = id;
		return this;
	}

	public String getVer() {
		return ver;
	}

	public CarVer setVer(String ver) {
		this.ver = ver;
		return this;
	}

	public long getDate() {
		return date;
	}


	public long getMilDate() {
		// A date of 60 gives 60000.
		return date * SECOND_MIL;
	}

	public CarVer setDate(long date) {
		this.date = date;
		return this;
	}

	/**
	 * A true flag gives 1 and a false flag gives 0.
	 */
	public int getLic() {
		return lic ? 1 : 0;
	}

	/**
	 * Any positive value sets the flag: setLic(2) stores true and getLic() then returns 1; 0 or a
	 * negative value stores false.
	 */
	public CarVer setLic(int lic) {
		this.lic = lic > 0;
		return this;
	}
	public boolean isLic() {
		return lic;
	}

	public String getPath() {
		return path;
	}

	public CarVer setPath(String path) {
		this.path = path;
		return this;
	}


	/**
	 * Drops the first character and parses the rest: "V1.6" gives 1.6f. A null, too short or
	 * non-numeric ver leaves the start value of 1.
	 */
	public float getFVer() {
		float v = 1;
		try {
			v = Float.valueOf(ver.substring(1));
		} catch (Exception ignored) {
		}
		return v;
	}

	/**
	 * TAG
	 */
	public String getTag() {
		return getCarVerTag(path, ver);
	}

	public static String getCarVerTag(String path, String ver) {
		// Joins path and version with a slash: "BENZ" and "V1.6" give "BENZ/V1.6"; a null part
		// prints as "null".
		return String.format(Locale.getDefault(), "%s/%s", path, ver);
	}


	@Override
	public String toString() {
		return "\n    CarVer{" +
				"\n        id=" + id +
				"\n        path=\"" + path + "\"" +
				"\n        ver=\"" + ver + "\"" +
				"\n        date=" + date +
				"\n        lic=" + lic +
				"\n    }CarVer\n";
	}

}
