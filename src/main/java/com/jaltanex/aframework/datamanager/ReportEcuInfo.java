/*
 * Serializable holder for commercial-vehicle ECU details: a vehicle type, a data version and an
 * ECU information string. Its setters return this, so they can be chained.
 */
package com.jaltanex.aframework.datamanager;

import java.io.Serializable;

public class ReportEcuInfo implements Serializable {
	/**
	 * Type value for commercial vehicles, meant to be passed to setType.
	 */
	public static final String TYPE_COMMERCIAL = "new_commercial";
	private String type;//商用车车型
	private String dataVersion;// 商用车数据版本
	private String ecuInfoStr;//车辆信息

	public String getType() {
		return type;
	}

	public ReportEcuInfo setType(String type) {
		this.type = type;
		return this;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public ReportEcuInfo setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
		return this;
	}

	public String getEcuInfoStr() {
		return ecuInfoStr;
	}

	public ReportEcuInfo setEcuInfoStr(String ecuInfoStr) {
		this.ecuInfoStr = ecuInfoStr;
		return this;
	}

	@Override
	public String toString() {
		// Builds an indented, multi-line debug dump rather than JSON, so it is not meant to be
		// parsed back.
		return "\n" +
				"    ReportEcuInfo{\n" +
				"        type=\"" + type + "\"\n" +
				"        dataVersion=\"" + dataVersion + "\"\n" +
				"        ecuInfoStr=\"" + ecuInfoStr + "\"\n" +
				"    }" +
				"ReportEcuInfo\n";
	}
}
