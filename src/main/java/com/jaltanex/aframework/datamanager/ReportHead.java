/*
 * Holds the header metadata of a diagnosis report and converts it to and from a JSON object whose
 * keys are the KEY_ constants below. The File constructor reads the whole file, parses it and
 * fills the fields. toString writes the same keys back, so text saved from toString can be loaded
 * again through the constructor. The creation time is kept as epoch milliseconds and is formatted
 * for display in one of three patterns. Fields start as empty strings, -1 for diagnosisId and the
 * construction time for reportCreateTime, so any value that is not loaded keeps its default.
 */
package com.jaltanex.aframework.datamanager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class ReportHead {
	/**
	 * These key strings are shared by the constructor and toString; changing one breaks reading of
	 * files already written with the old key.
	 */
	private static final String KEY_TITLE = "reportTitle";
	private static final String KEY_CREATE_TIME = "reportCreateTime";
	private static final String KEY_CAR_NAME = "carName";
	private static final String KEY_CAR_ID = "carId";
	private static final String KEY_ECU_INFO = "ecuInfo";
	private static final String KEY_QRCODE = "qrcode";
	private static final String KEY_CAR_VER = "carVer";
	private static final String KEY_CAR_SUBNAME = "carSubname";
	private static final String KEY_CAR_VIN = "carVin";
	private static final String KEY_CAR_ENGINE = "carEngin";
	private static final String KEY_CAR_YEAR = "carYear";
	private static final String KEY_CAR_NUMBER = "carNumber";
	private static final String KEY_CUSTOMER = "customer";
	private static final String KEY_TELEPHONE = "telephone";
	private static final String KEY_DIAGNOSIS_CONTENT = "diagnosisContent";
	private static final String KEY_DIAGNOSIS_ID = "diagnosisId";
	private static final String KEY_EXMENU = "exMenu";
	private static final String KEY_DIAG_ACTION = "diagAction";
	private static final String KEY_IS_TRYOUT = "isTryout";
	private static final String KEY_ENTRY_FUNCTION_MASK = "entryFunctionMask";
	private String reportTitle = "";
	/**
	 * Defaults to the moment of construction and is kept when the header file has no usable time.
	 */
	private long reportCreateTime = System.currentTimeMillis();
	/**
	 * These formatters are instance fields, so they are set up before the constructor body runs.
	 * formatCn is used both to display the time and to parse a text time in the header file.
	 */
	SimpleDateFormat formatCn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	SimpleDateFormat formatEn = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
	SimpleDateFormat formatH = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	private String carName = "";
	private String carId = "";
	private String ecuInfo = "";
	private String carVer = "";
	private String carSubname = "";
	private String carVin = "";
	private String carEngin = "";
	private String carYear = "";
	private String carNumber = "";
	private String customer = "";
	private String telephone = "";
	private String diagnosisContent = "";
	private int diagnosisId = -1;
	private int exMenu;
	private String qrcode = "";
	/**
	 * pdfName is neither read by the file constructor nor written by toString; it is set only
	 * through setPdfName.
	 */
	private String pdfName;
	private String diagAction;
	private boolean isTryout;
	private String entryFunctionMask;

	public ReportHead() {
	}

	/**
	 * 解析报告头
	 *
	 * @param headFile 报告头文件json， 里面对应的键如上定义
	 */
	public ReportHead(File headFile) {
		// A null file leaves every field at its default.
		if (headFile == null) return;
		FileInputStream fis = null;
		// 头部信息顺序解析
		try {
			fis = new FileInputStream(headFile);
			// The whole file is read into a buffer sized by available() and decoded with the
			// platform default charset.
			byte[] b = new byte[fis.available()];
			int len = fis.read(b);
			JSONObject obj = new JSONObject(new String(b, 0, len));
			// The time is read first as a number, the form toString writes. If that fails, it is
			// parsed as text in the yyyy-MM-dd HH:mm:ss pattern. If both fail, the construction
			// time is kept.
			try {
				this.reportCreateTime = obj.getLong(KEY_CREATE_TIME);
			} catch (Exception e) {
				try {
					this.reportCreateTime = formatCn.parse((String) obj.get(KEY_CREATE_TIME)).getTime();
				} catch (Exception ignore) {
				}
			}
			// obj.get throws JSONException when a key is missing, which skips to the catch. Fields
			// read before the missing key keep their values, and every later field keeps its
			// default; for example, with "carVin" absent, the title, name, id and version are set
			// but the VIN, engine and all later fields are not.
			this.reportTitle = (String) obj.get(KEY_TITLE);
			this.carName = (String) obj.get(KEY_CAR_NAME);
			this.carId = (String) obj.get(KEY_CAR_ID);
			this.carVer = (String) obj.get(KEY_CAR_VER);
			this.carVin = (String) obj.get(KEY_CAR_VIN);
			this.carEngin = (String) obj.get(KEY_CAR_ENGINE);
			this.carSubname = (String) obj.get(KEY_CAR_SUBNAME);
			this.carNumber = (String) obj.get(KEY_CAR_NUMBER);
			this.carYear = (String) obj.get(KEY_CAR_YEAR);
			this.customer = (String) obj.get(KEY_CUSTOMER);
			this.telephone = (String) obj.get(KEY_TELEPHONE);
			this.diagnosisContent = (String) obj.get(KEY_DIAGNOSIS_CONTENT);
			this.diagnosisId = obj.getInt(KEY_DIAGNOSIS_ID);
			// The following keys are optional and are checked with has(), so headers without them
			// still load fully.
			if (obj.has(KEY_ECU_INFO)) {
				ecuInfo = obj.getString(KEY_ECU_INFO);
			}
			if (obj.has(KEY_EXMENU)) {
				exMenu = obj.getInt(KEY_EXMENU);
			}
			if (obj.has(KEY_QRCODE)) {
				this.qrcode = obj.getString(KEY_QRCODE);
			}
			if (obj.has(KEY_DIAG_ACTION)) {
				this.diagAction = obj.getString(KEY_DIAG_ACTION);
			}
			if (obj.has(KEY_IS_TRYOUT)) {
				this.isTryout = obj.getBoolean(KEY_IS_TRYOUT);
			}
			if (obj.has(KEY_ENTRY_FUNCTION_MASK)) {
				this.entryFunctionMask = obj.getString(KEY_ENTRY_FUNCTION_MASK);
			}
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the stream is closed either way.
			FcarCommon.closeIO(fis);
		}

	}

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	/**
	 * The language code is compared case-insensitively, so "CN" and "cn" both pick the Chinese
	 * pattern.
	 */
	public String getReportCreateTime() {
		// 按语言选择格式：中文为yyyy-MM-dd HH:mm:ss，其他语言为MM/dd/yyyy HH:mm
		if ("cn".equalsIgnoreCase(GlobalVer.getCurrLang())) {
			return getReportCreateTimeCn();
		} else {
			return getReportCreateTimeEn();
		}
	}

	/**
	 * DateFormat.format(Object) accepts a Number as epoch milliseconds. Because the result has a
	 * fixed width and no separators, string order follows time order.
	 */
	public String getReportCreateTimeH() {
		// 创建时间，格式yyyyMMddHHmmss
		return formatH.format(reportCreateTime);
	}

	private String getReportCreateTimeCn() {
		return formatCn.format(new Date(reportCreateTime));
	}

	private String getReportCreateTimeEn() {
		return formatEn.format(new Date(reportCreateTime));
	}

	public void setReportCreateTime(long reportCreateTime) {
		this.reportCreateTime = reportCreateTime;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getEcuInfo() {
		return ecuInfo;
	}

	/**
	 * Unlike the void setters, this one and the other fluent setters return this for chaining.
	 */
	public ReportHead setEcuInfo(String ecuInfo) {
		this.ecuInfo = ecuInfo;
		return this;
	}

	public String getDiagAction() {
		return diagAction;
	}

	public ReportHead setDiagAction(String diagAction) {
		this.diagAction = diagAction;
		return this;
	}

	public boolean getTryout() {
		return isTryout;
	}

	public ReportHead setTryout(boolean tryout) {
		isTryout = tryout;
		return this;
	}

	public String getEntryFunctionMask() {
		return entryFunctionMask;
	}

	public ReportHead setEntryFunctionMask(String entryFunctionMask) {
		this.entryFunctionMask = entryFunctionMask;
		return this;
	}

	public int getExMenu() {
		return exMenu;
	}

	public ReportHead setExMenu(int exMenu) {
		this.exMenu = exMenu;
		return this;
	}

	public String getCarVer() {
		return carVer;
	}

	public void setCarVer(String carVer) {
		this.carVer = carVer;
	}

	public String getCarSubname() {
		return carSubname;
	}

	public void setCarSubname(String carSubname) {
		this.carSubname = carSubname;
	}

	public String getCarVin() {
		return carVin;
	}

	public void setCarVin(String carVin) {
		this.carVin = carVin;
	}

	public String getCarEngin() {
		return carEngin;
	}

	public void setCarEngin(String carEngin) {
		this.carEngin = carEngin;
	}

	public String getCarYear() {
		return carYear;
	}

	public void setCarYear(String carYear) {
		this.carYear = carYear;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDiagnosisContent() {
		return diagnosisContent;
	}

	public void setDiagnosisContent(String diagnosisContent) {
		this.diagnosisContent = diagnosisContent;
	}

	public int getDiagnosisId() {
		return diagnosisId;
	}

	public ReportHead setDiagnosisId(int id) {
		diagnosisId = id;
		return this;
	}

	public String getPdfName() {
		return pdfName;
	}

	public ReportHead setPdfName(String pdfName) {
		this.pdfName = pdfName;
		return this;
	}

	public String getQrcode() {
		return qrcode;
	}

	public ReportHead setQrcode(String qrcode) {
		this.qrcode = qrcode;
		return this;
	}

	@Override
	public String toString() {
		// Writes the same keys the file constructor reads, with the creation time as a number so
		// that getLong reads it back directly.
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_CREATE_TIME, this.reportCreateTime);
			obj.put(KEY_TITLE, this.reportTitle);
			obj.put(KEY_CAR_NAME, this.carName);
			obj.put(KEY_CAR_ID, this.carId);
			obj.put(KEY_CAR_VER, this.carVer);
			obj.put(KEY_CAR_VIN, this.carVin);
			obj.put(KEY_CAR_ENGINE, this.carEngin);
			obj.put(KEY_CAR_SUBNAME, this.carSubname);
			obj.put(KEY_CAR_NUMBER, this.carNumber);
			obj.put(KEY_CAR_YEAR, this.carYear);
			obj.put(KEY_CUSTOMER, this.customer);
			obj.put(KEY_TELEPHONE, this.telephone);
			obj.put(KEY_DIAGNOSIS_CONTENT, this.diagnosisContent);
			obj.put(KEY_DIAGNOSIS_ID, this.diagnosisId);
			obj.put(KEY_ECU_INFO, this.ecuInfo);
			obj.put(KEY_EXMENU, this.exMenu);
			obj.put(KEY_QRCODE, this.qrcode);
			// For org.json, putting a null value removes the key, so a null diagAction is left out
			// and reads back as null.
			obj.put(KEY_DIAG_ACTION, this.diagAction);
			obj.put(KEY_IS_TRYOUT, this.isTryout);
			// An empty or null mask is not written, so after a round trip an empty string comes
			// back as null.
			if (!TextUtils.isEmpty(this.entryFunctionMask)) {
				obj.put(KEY_ENTRY_FUNCTION_MASK, this.entryFunctionMask);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
