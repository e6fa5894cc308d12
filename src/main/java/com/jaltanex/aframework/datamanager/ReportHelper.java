/*
 * Keeps diagnostic reports as folders under the report root and turns them into PDFs that can be
 * mailed. Each report folder holds a "head" file with the ReportHead text and a "data" subfolder.
 * That subfolder holds a "data_map" JSON object, one "data_<millis>" JSON array of ReportDataItem
 * per description, and a "data_auto" JSON array of ReportItem. createReport makes the folder and
 * head, saveReport fills head fields and stores the auto data, and addDateToReport stores named
 * item lists. writeToPDF reads all of these back for rendering, and sendReport hands the PDF to
 * the HTTP sender or EmailUtil. Most IO and JSON errors are printed and swallowed, so callers get
 * null, empty lists or false instead of exceptions.
 */
package com.jaltanex.aframework.datamanager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.email.EmailUtil;
import com.jaltanex.aframework.common.email.HandlerManager;
import com.jaltanex.aframework.setting.UserInfo;
import com.jaltanex.diag.diagview.report.ReportItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welrorel.http.bean.DiagReportEmailBean;
import com.welrorel.http.impl.DiagnosisEmailSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//报告导出和相关一些操作
public class ReportHelper {
	/**
	 * Subfolder of each report folder holding data_map, data_auto and every data_<millis> item
	 * file.
	 */
	private static final String DataDirName = "data";
	/**
	 * Lives directly in the report folder; written by saveReportHead and parsed back by the
	 * ReportHead(File) constructor.
	 */
	private static final String HeadFileName = "head";
	/**
	 * Shared by fromJsonList to map each array element onto the requested class.
	 */
	static Gson gson = new Gson();

	/**
	 * 创建一个新的报告
	 *
	 * @return
	 */
	public static File createReport(ReportHead reportHead, String sn) {
		// Reports are grouped under a folder named by sn; two heads with the same create-time
		// string resolve to the same folder, whose head is then rewritten.
		File dirParent = new File(GlobalVer.getReportPath(), sn);
		String reportname = "Report_" + reportHead.getReportCreateTimeH();
		File reportDir = new File(dirParent, reportname);
		FileTools.mkdirs(reportDir);
		saveReportHead(reportDir, reportHead);

		return reportDir;
	}

	/**
	 * 创建一个新的报告
	 *
	 * @return
	 */
	public static File createReport(ReportHead reportHead) {
		// Places the report directly under the report root; getReportFileList's "Report_" filter
		// matches folders made by either overload.
		String reportname = "Report_" + reportHead.getReportCreateTimeH();
		File reportDir = new File(GlobalVer.getReportPath(), reportname);
		FileTools.mkdirs(reportDir);
		saveReportHead(reportDir, reportHead);
		return reportDir;
	}

	/**
	 * Returns only immediate subfolders of the root, which may be sn folders or Report_ folders; a
	 * missing root or a null listFiles result yields an empty list.
	 */
	public static List<File> getReportDirList() {
		List<File> folderList = new ArrayList<>();
		File reportRoot = new File(GlobalVer.getReportPath());
		if (reportRoot.exists()) {
			File dirs[] = reportRoot.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			if (dirs != null && dirs.length > 0) {
				folderList.addAll(Arrays.asList(dirs));
			}
		}
		return folderList;
	}

	/**
	 * listFiles returns null when reportRoot is not a readable directory, which gives an empty
	 * list here rather than an error.
	 */
	public static List<File> getReportFileList(File reportRoot) {
		List<File> reportDirs = new ArrayList<>();
		File dirs[] = reportRoot.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory()
						&& pathname.getName().startsWith("Report_");
			}
		});
		if (dirs != null && dirs.length > 0) {
			reportDirs.addAll(Arrays.asList(dirs));
		}
		return reportDirs;
	}

	/*
	 * 获取报告head
	 */
	public static ReportHead getReportHead(File reportDir) {
		// The file is not checked for existence here; the ReportHead constructor is left to deal
		// with a missing head.
		File file = new File(reportDir, HeadFileName);
		return new ReportHead(file);
	}

	/**
	 * 保存报告head
	 *
	 * @param reportHead
	 */
	public static void saveReportHead(File reportDir,
									  ReportHead reportHead) {
		// A null head writes nothing, so the report folder stays without a head file.
		if (reportHead == null) {
            return;
        }
		File file = new File(reportDir, HeadFileName);
		FileTools.createFile(file);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The head is stored as its toString text in the platform default charset, and opening
			// the stream truncates any earlier head.
			fos.write(reportHead.toString().getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FcarCommon.closeIO(fos);
		}
	}

	/**
	 * 获取当前报告对应数据文件和描述信息map(json数据)
	 *
	 * @return
	 */
	public static JSONObject getReportDataMap(File reportDir) {
		// Returns null when data_map is missing, unreadable or not a JSON object; callers treat
		// null as a report with no item data.
		JSONObject jo = null;
		File dataDir = new File(reportDir, DataDirName);
		File file = new File(dataDir, "data_map");
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				StringBuilder sb = new StringBuilder();
				BufferedReader bis = new BufferedReader(new InputStreamReader(
						fis));
				String line = "";
				while ((line = bis.readLine()) != null) {
					// Line terminators are dropped while joining, which keeps the content intact
					// for the single-line JSON that saveReportDateMap writes.
					sb.append(line);
				}
				jo = new JSONObject(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				FcarCommon.closeIO(fis);
			}
		}
		return jo;
	}

	/**
	 * 保存当前报告对应数据文件和描述信息map(json数据)
	 *
	 * @param jo
	 */
	private static void saveReportDateMap(File reportDir, JSONObject jo) {
		File dataDir = new File(reportDir, DataDirName);
		File file = new File(dataDir, "data_map");
		// Opening the stream truncates the file, so the whole map passed in replaces the stored
		// one.
		if (!file.exists()) {
			FileTools.createFile(file);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(jo.toString().getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FcarCommon.closeIO(fos);
		}
	}

	/**
	 * 保存当前报告对应自动报告数据
	 *
	 * @param dataString
	 */
	private static void saveAutoReport2File(File reportDir, String dataString) {
		File dataDir = new File(reportDir, DataDirName);
		// Holds the raw autodata string given to saveReport; getAutoReportData later parses it as
		// a JSON array of ReportItem.
		File file = new File(dataDir, "data_auto");
		if (!file.exists()) {
			FileTools.createFile(file);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(dataString.getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FcarCommon.closeIO(fos);
		}
	}

	/**
	 * 获取当前报告下子数据文件信息列表,ReportDataInfo
	 *
	 * @param reportDir
	 * @return
	 */
	public static List<ReportDataInfo> getReportDateInfoList(File reportDir) {
		// Each data_map key is a data file name inside the data folder, and its value is the
		// description used as the section heading in the PDF.
		List<ReportDataInfo> infoList = new ArrayList<>();
		JSONObject jo = getReportDataMap(reportDir);
		if (jo != null) {
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				try {
					ReportDataInfo info = new ReportDataInfo();
					String name = it.next();
					info.setDataFileName(name);
					// Values are expected to be strings as written by addDateToReport; a
					// JSONException skips only that entry and the loop continues.
					info.setDiagnosisPath((String) jo.get(name));
					infoList.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return infoList;

	}

	/**
	 * 获取当前报告下自动数据列表
	 *
	 * @param reportDir
	 * @return
	 */
	public static List<ReportItem> getAutoReportData(File reportDir) {
		// A report without data_auto gives an empty list.
		File dataDir = new File(reportDir, DataDirName);
		File file = new File(dataDir, "data_auto");
		List<ReportItem> itemList;
		if (file.exists()) {
			String dataString = null;

			try {
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read call, then
				// decoded as UTF-8.
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				fis.close();
				dataString = EncodingUtils.getString(buffer, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If reading failed, dataString is still null when passed on; parse errors from
			// fromJsonList are not caught here and reach the caller.
			itemList = fromJsonList(dataString, ReportItem.class);
		} else {
			itemList = new ArrayList<>();
		}

		return itemList;
	}

	/*
	 * json字符串转成实体类List
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> cls) {
		// The text must be a JSON array at top level, since getAsJsonArray throws otherwise; for
		// example "[{..},{..}]" yields a list of two objects of cls.
		List<T> mList = new ArrayList<>();
		String strJson = json;
		JsonArray jsonArray = new JsonParser().parse(strJson).getAsJsonArray();
		for (JsonElement jsonElement : jsonArray) {
			mList.add(gson.fromJson(jsonElement, cls));
		}
		return mList;
	}

	/**
	 * 往report中添加数据(请勿重复添加)
	 *
	 * @param reportDir
	 * @param name         数据描述
	 * @param dataItemList 数据
	 */
	public static void addDateToReport(File reportDir, String name,
									   List<ReportDataItem> dataItemList) {
		// A null map means the report has no item data yet, so a fresh map is started.
		JSONObject jo = getReportDataMap(reportDir);
		File dataDir = new File(reportDir, DataDirName);
		try {
			File file = null;
			if (jo == null) {// 如果新报告则新建
				jo = new JSONObject();
			}
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String n = it.next();
				// The lookup ignores case, so a second call with "Read DTC" after "read dtc"
				// reuses that file and replaces its list instead of adding a new one.
				if (((String) jo.get(n)).equalsIgnoreCase(name)) {
					file = new File(dataDir, n);
					break;
				}
			}

			// data_map is saved only when a new entry is added; reusing an existing entry leaves
			// the map untouched.
			if (file == null) {// 如果没有数据文件则新建文件和新建信息map文件
				// The new file name comes from the current time in milliseconds, and the
				// description is stored under that name.
				file = new File(dataDir, "data_" + System.currentTimeMillis());
				jo.put(file.getName(), name);
				saveReportDateMap(reportDir, jo);

			}

			// saveDateItemList rewrites the whole file, so only the list passed in remains.
			saveDateItemList(file, dataItemList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defaults ecuInfo to "" and exMenu to 0.
	 */
	public static void saveReport(File reportDir, String head, String autodata) {
		saveReport(reportDir, head, autodata, "");
	}

	public static void saveReport(File reportDir, String head, String autodata,
								  String ecuInfo) {
		saveReport(reportDir, head, autodata, ecuInfo, 0);
	}

	/**
	 * 保存Head和autodata数据
	 *
	 * @param reportDir
	 * @param head
	 * @param autodata
	 */
	public static void saveReport(File reportDir, String head, String autodata,
								  String ecuInfo, int exMenu) {
		// Starts from the stored head, normally written by createReport, so fields missing from
		// the JSON keep their saved values.
		ReportHead rHead = getReportHead(reportDir);
		try {
			// Only BRAND, MODEL, VIN, ENGINE, YEAR and RESULT are read; {"VIN":"X"} changes only
			// the VIN and leaves the other car fields as stored.
			JSONObject jo = new JSONObject(head);
			if (jo.has("BRAND")) {
                rHead.setCarName(jo.getString("BRAND"));
            }
			if (jo.has("MODEL")) {
                rHead.setCarSubname(jo.getString("MODEL"));
            }
			if (jo.has("VIN")) {
                rHead.setCarVin(jo.getString("VIN"));
            }
			if (jo.has("ENGINE")) {
                rHead.setCarEngin(jo.getString("ENGINE"));
            }
			if (jo.has("YEAR")) {
                rHead.setCarYear(jo.getString("YEAR"));
            }
			if (jo.has("RESULT")) {
                rHead.setDiagnosisContent(jo.getString("RESULT"));
            }
			// The telephone is replaced on every save with the one from the stored user info.
			rHead.setTelephone(UserInfo.getUserFromSp().getTel());
			rHead.setEcuInfo(ecuInfo);
			rHead.setExMenu(exMenu);
			saveReportHead(reportDir, rHead);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed after the try block so the auto data is stored whether or not the head could be
		// parsed.
		saveAutoReport2File(reportDir, autodata);
	}

	/**
	 * 获取子数据列表,ReportDataItem
	 *
	 * @param diagnosisFile
	 * @return
	 */
	public static List<ReportDataItem> getDateItemList(File reportDir,
													   String diagnosisFile) {
		// Empty result when data_map is missing, when diagnosisFile is not one of its keys, or
		// when the file cannot be read or parsed.
		List<ReportDataItem> listItems = new ArrayList<>();
		JSONObject jo = getReportDataMap(reportDir);
		if (jo != null) {
			// The name has to be a key in data_map; a file that exists in the data folder but is
			// not listed is ignored.
			if (jo.has(diagnosisFile)) {
				File dataDir = new File(reportDir, DataDirName);
				File file = new File(dataDir, diagnosisFile);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					StringBuilder sb = new StringBuilder();
					BufferedReader bis = new BufferedReader(
							new InputStreamReader(fis));
					String line = "";
					while ((line = bis.readLine()) != null) {
						sb.append(line);
					}
					JSONArray ja = new JSONArray(sb.toString());
					for (int i = 0; i < ja.length(); i++) {
						// Every array element must be a JSON object; items built before a
						// JSONException stay in the returned list.
						JSONObject itemJson = (JSONObject) ja.get(i);
						ReportDataItem item = new ReportDataItem(itemJson);
						listItems.add(item);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					FcarCommon.closeIO(fis);
				}
			}
		}
		return listItems;
	}

	/**
	 * 保存子数据列表
	 *
	 * @param diagnosisFile
	 * @param itemList
	 */
	private static void saveDateItemList(File diagnosisFile,
										 List<ReportDataItem> itemList) {
		// Each item's toString must yield JSON object text; items whose text fails to parse are
		// left out and the rest are still written.
		if (!diagnosisFile.exists()) {
			FileTools.createFile(diagnosisFile);
		}
		JSONArray jsonArray = new JSONArray();
		for (ReportDataItem item : itemList) {
			try {
				JSONObject itemJson = new JSONObject(item.toString());
				jsonArray.put(itemJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			// Truncates the file, so it ends up holding exactly this list.
			fos = new FileOutputStream(diagnosisFile);
			fos.write(jsonArray.toString().getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FcarCommon.closeIO(fos);
		}
	}

	/**
	 * 根据报告路径生成PDF, 通过HTTP接口发送至指定邮箱.
	 *
	 * @param reportPath
	 * @param email
	 */
	public static boolean sendReportByHttp(File reportPath, String email, ReportToPdfInterface pdfinterface,
	                                       ReportSendListener listener) {
		// HTTP route: no EmailUtil, bIsEmail false and no mail style.
		return sendReport(null, reportPath, email, pdfinterface, listener, false, null);
	}

	/**
	 * Returns false without writing anything when the report folder is missing, and also when
	 * writeToPDF leaves no file, which happens after it deletes a failed PDF.
	 */
	private static boolean sendReport(EmailUtil eu, File report, String email,
	                                  ReportToPdfInterface pdfinterface, ReportSendListener listener,
	                                  boolean bIsEmail, HandlerManager.MailStyle ms) {
		boolean bRet = false;
		if (report.exists()) {
			File pdf = writeToPDF(report, pdfinterface);
			if (!pdf.exists()) {
				return bRet;
			}
			// The listener hears about the PDF path before sending starts, whatever the send
			// result turns out to be.
			if (listener != null) {
                listener.onPdfWriteDone(pdf.getAbsolutePath());
            }
			// Fixed display name with empty subject and body for both routes.
			String from = "Diagnostic Report";
			String subs = "";
			String conc = "";
			if (bIsEmail) {
				bRet = sendByEmail(eu, email, from, subs, conc, pdf, ms);
			} else {
				bRet = sendEmailByHttp(email, from, subs, conc, pdf);
			}
		}
		return bRet;
	}

	/**
	 * A null EmailUtil is replaced with a new one; the single address becomes the recipient list
	 * and the PDF the only attachment.
	 */
	private static boolean sendByEmail(EmailUtil eu, String email, String from,
	                                   String subs, String conc, File pdf, HandlerManager.MailStyle ms) {
		if (null == eu) {
            eu = new EmailUtil();
        }
		List<String> listemail = new ArrayList<>();
		listemail.add(email);
		eu.setSendTo(listemail);
		eu.setSubTitle(subs);
		eu.setDisplayName(from);
		eu.setContent(conc);
		List<File> attachs = new ArrayList<>();
		attachs.add(pdf);
		eu.setAttachList(attachs);
		// Without a style the single-argument sendEmail is used.
		if (null == ms) {
            return HandlerManager.sendEmail(eu);
        } else {
            return HandlerManager.sendEmail(eu, ms);
        }
	}

	/**
	 * personal takes the display name and topic takes the subject.
	 */
	private static DiagReportEmailBean createReportEmailInfo(int serviceType, String toEmail, String personal,
	                                                         String subs, String conc) {
		DiagReportEmailBean bean = new DiagReportEmailBean();
		bean.setServer(serviceType);
		bean.setPersonal(personal);
		bean.setToEmail(toEmail);
		bean.setContent(conc);
		bean.setTopic(subs);
		return bean;
	}

	/**
	 * 直接发送pdf至目标邮箱. 该方式将在线程内部完成网络链接或磁盘IO等操作, 请勿在UI线程直接执行.
	 *
	 * @param from
	 * @param subs
	 * @param conc
	 * @param pdfs
	 * @return
	 */
	public static boolean sendEmailByHttp(int serviceType, String toEmail, String from, String subs,
	                                      String conc, File... pdfs) {

		// The internal flag comes from GlobalVer, and the boolean from sendEx is returned; with no
		// files the varargs array is empty.
		return new DiagnosisEmailSender(GlobalVer.isInternal(),
				createReportEmailInfo(serviceType, toEmail, from, subs, conc),
				null, pdfs).sendEx();
	}

	/**
	 * Uses service type 0.
	 */
	public static boolean sendEmailByHttp(String toEmail, String from, String subs, String conc, File... pdfs) {
		return sendEmailByHttp(0, toEmail, from, subs, conc, pdfs);
	}

	/**
	 * Same as the varargs overload but takes the files as a List.
	 */
	public static boolean sendEmailByHttp(int serviceType, String toEmail, String from, String subs, String conc, List<File> pdfs) {
		return new DiagnosisEmailSender(GlobalVer.isInternal(),
				createReportEmailInfo(serviceType, toEmail, from, subs, conc),
				null, pdfs).sendEx();
	}

	/**
	 * Uses service type 0.
	 */
	public static boolean sendEmailByHttp(String toEmail, String from, String subs, String conc, List<File> pdfs) {
		return sendEmailByHttp(0, toEmail, from, subs, conc, pdfs);
	}

	/**
	 * Supplies the label texts that writeToPDF prints next to head values and table headers, plus
	 * the PDF file name.
	 */
	public static abstract interface ReportToPdfInterface {
		// for report title
		abstract String getStrReportTitle();

		abstract String getStrCreateTile();

		abstract String getStrHeadinfo();

		abstract String getStrIndex();

		abstract String getStrName();

		abstract String getStrValue();

		abstract String getStrDiagResult();

		abstract String getStrTelephone();

		abstract String getStrCustomer();

		abstract String getStrCarName();

		abstract String getStrCarEngine();

		abstract String getStrCarSubName();

		abstract String getStrCarVIN();

		abstract String getStrCarYear();

		abstract String getStrCarNumber();

		/**
		 * Column header used for DTC tables in place of the name and value headers.
		 */
		abstract String getStringDtc();

		/**
		 * File name inside the report folder; an existing file of that name is deleted and
		 * replaced.
		 */
		abstract String getPdfName();
	}

	/**
	 * 直接发送报告发送邮件至某处. 该方式将在线程内部完成网络链接或磁盘IO等操作, 请勿在UI线程直接执行.
	 *
	 * @param fileList
	 * @param emailAddress
	 * @return
	 */
	public static boolean sendDataStreamReview2Email(File fileList, String emailAddress) {
		// Sends the given file as the only attachment under the display name "Diagnose DataStream"
		// with empty subject and body, using service type 0.
		return sendEmailByHttp(emailAddress, "Diagnose DataStream", "", "", fileList);
	}

	/**
	 * 把当前报告导出成PDF
	 *
	 * @param reportDir
	 * @return
	 */
	public static File writeToPDF(File reportDir,
								  ReportToPdfInterface pdfinterface) {
		// The PDF is written inside the report folder it describes.
		File fPdf = new File(reportDir, pdfinterface.getPdfName());
		if (fPdf.exists()) {
            FileTools.delete(fPdf);
        }
		FileTools.createFile(fPdf);
		FileOutputStream fos = null;
		Document document = new Document();
		boolean written = false;
		try {
			fos = new FileOutputStream(fPdf);
			// Binds the document to the output stream; this must happen before open() so that
			// content added later is written to the file.
			PdfWriter.getInstance(document, fos);
			document.open();

			String fontPath = "assets/fonts/DroidSansFallback.ttf";
			// IDENTITY_H with embedding (true) lets any Unicode text from the head and data be
			// drawn; if the font cannot be loaded, the exception ends generation and the file is
			// deleted.
			BaseFont bfont = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H,
					true);
			// 标题字体
			Font titleFont = new Font(bfont, 17, Font.BOLD);
			// 报告名称
			Font reportNameFont = new Font(bfont, 10, Font.NORMAL);
			// 日志标题字体
			Font funcFont = new Font(bfont, 12, Font.BOLD);
			// 正文字体
			Font contentFont = new Font(bfont, 11, Font.NORMAL);

			// 5 pt blank paragraphs act as small vertical spacers between sections.
			Font spaceFont = new Font(bfont, 5, Font.BOLD);
			// 设置单元格高度
			int minCellHeight = 14;
			// 设置单元格上边距
			int cellPaddingTop = 2;
			// 设置单元格下边距
			int cellPaddingBottom = 5;
			ReportHead rHead = getReportHead(reportDir);
			// Title reads as label plus "(" plus the head's report title plus ")".
			String strTile = pdfinterface.getStrReportTitle() + "("
					+ rHead.getReportTitle() + ")";

			// 第1段:添加标题
			Paragraph title = new Paragraph(strTile,
					titleFont);
			// 设置标题居中
			title.setAlignment(1);
			// Alignment 1 is the iText constant for centered text.
			document.add(title);

			Paragraph reportName = new Paragraph(
					pdfinterface.getStrCreateTile()
							+ rHead.getReportCreateTime(), reportNameFont);
			// 设置产生日期居中
			reportName.setAlignment(1);
			document.add(reportName);

			Paragraph diagHead = new Paragraph(
					pdfinterface.getStrHeadinfo(), funcFont);
			reportName.setAlignment(0);
			document.add(diagHead);
			document.add(new Paragraph(" ", spaceFont));

			// Label and value pairs alternate; the 16 entries fill the 4-column table as four rows
			// of label, value, label, value.
			String[] sDiagHead = new String[]{
					pdfinterface.getStrCarName(),
					rHead.getCarName(), pdfinterface.getStrCarEngine(),
					rHead.getCarEngin(),
					pdfinterface.getStrCarSubName(),
					rHead.getCarSubname(), pdfinterface.getStrCarVIN(),
					rHead.getCarVin(), pdfinterface.getStrCarYear(),
					rHead.getCarYear(), pdfinterface.getStrCarNumber(),
					rHead.getCarNumber(),
					pdfinterface.getStrCustomer(),
					rHead.getCustomer(), pdfinterface.getStrTelephone(),
					rHead.getTelephone()};

			PdfPTable tableDiagHead = new PdfPTable(4);

			tableDiagHead.setWidthPercentage(100.0f);
			// Weights 1:2:1:2 make each value column twice as wide as its label column.
			tableDiagHead.setWidths(new int[]{1, 2, 1, 2});

			for (String text : sDiagHead) {
				Paragraph p = new Paragraph(text, contentFont);
				// 设置文字居中
				p.setAlignment(1);
				PdfPCell cell = new PdfPCell(p);
				cell.setMinimumHeight(minCellHeight);
				cell.setUseAscender(true);
				cell.setHorizontalAlignment(1);
				// 5 is iText's vertical middle alignment, and horizontal 1 is center.
				cell.setVerticalAlignment(5);
				tableDiagHead.addCell(cell);
			}

			document.add(tableDiagHead);
			document.add(new Paragraph(" ", spaceFont));

			// The result section appears only when the trimmed diagnosis text is non-empty;
			// getDiagnosisContent must not return null here.
			if (!"".equals(rHead.getDiagnosisContent().trim())) {
				Paragraph diagResult = new Paragraph(
						pdfinterface.getStrDiagResult(), funcFont);
				document.add(diagResult);
				Paragraph diagResultContent = new Paragraph("    "
						+ rHead.getDiagnosisContent(), contentFont);
				document.add(diagResultContent);
				document.add(new Paragraph(" ", spaceFont));
			}

			// 生成子数据
			List<ReportDataInfo> infos = getReportDateInfoList(reportDir);
			// One section per data_map entry, headed by its description; an entry whose item list
			// is empty gets only the heading.
			for (ReportDataInfo info : infos) {
				Paragraph func = new Paragraph(info.getDiagnosisPath(),
						funcFont);
				document.add(func);
				document.add(new Paragraph(" ", new Font(bfont, 5, Font.BOLD)));
				PdfPTable table = null;
				List<String> listStr = new ArrayList<>();
				List<ReportDataItem> items = getDateItemList(reportDir, info.getDataFileName());
				if (items.size() > 0) {
					boolean bdtc = false;
					// 第2段：添加表格
					if (items.get(0).getValue() == null) {// 无数值则为DTC列表
						bdtc = true;
					}
					if (bdtc) {
						// DTC tables use 2 columns (index, code) at 1:8; other tables use 3
						// columns (index, name, value) at 1:6:2.
						table = new PdfPTable(2);
						table.setWidthPercentage(100.0f);
						table.setWidths(new int[]{1, 8});
						listStr.add(pdfinterface.getStrIndex());
						listStr.add(pdfinterface.getStringDtc());
					} else {
						table = new PdfPTable(3);
						table.setWidthPercentage(100.0f);
						table.setWidths(new int[]{1, 6, 2});
						listStr.add(pdfinterface.getStrIndex());
						listStr.add(pdfinterface.getStrName());
						listStr.add(pdfinterface.getStrValue());
					}
					for (int i = 0; i < items.size(); i++) {
						// The numeric addition runs before the string concatenation, so i = 0
						// gives "1".
						listStr.add(i + 1 + "");
						listStr.add(items.get(i).getName());
						if (!bdtc) {
                            listStr.add(items.get(i).getValue());
                        }
					}
					for (int i = 0; i < listStr.size(); i++) {
						Paragraph p = new Paragraph(listStr.get(i), contentFont);
						// 设置文字居中
						p.setAlignment(1);

						PdfPCell cell = new PdfPCell(p);
						cell.setMinimumHeight(minCellHeight);
						cell.setPaddingBottom(cellPaddingBottom);
						cell.setPaddingTop(cellPaddingTop);
						cell.setUseAscender(true);
						// 数据行的名称列左对齐, 其余居中
						if ((i > 2 && i % 3 == 1) && !bdtc) {
							cell.setHorizontalAlignment(0);
						} else if ((i > 1 && i % 2 == 1) && bdtc) {
							cell.setHorizontalAlignment(0);
						} else {
							cell.setHorizontalAlignment(1);
						}
						cell.setVerticalAlignment(5);
						table.addCell(cell);
					}
					document.add(table);
				}
			}
			// 绘制自动数据
			List<ReportItem> autoItemList = getAutoReportData(reportDir);
			for (ReportItem item : autoItemList) {
				PdfPTable table = null;
				List<String> listStr = new ArrayList<>();
				int cols = -1;
				String titleStr = null;
				String[] header = null;
				String[] weightList = null;
				int[] weights = null;
				try {
					JSONObject jo = new JSONObject(item.getInfo());
					if (jo.has("COLS")) {
                        cols = jo.getInt("COLS");
                    }
					if (jo.has("TITLE")) {
                        titleStr = jo.getString("TITLE");
                    }
					if (jo.has("HEADER")) {
                        header = jo.getString("HEADER").split("\\$");
                    }
					if (jo.has("WEIGHT")) {
                        weightList = jo.getString("WEIGHT").split("\\$");
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Parsing stops at the first entry that is not an integer, and the array stays
				// allocated with the slots already filled.
				if (weightList != null) {
					try {
						weights = new int[weightList.length];
						for (int j = 0; j < weightList.length; j++) {
                            weights[j] = Integer.parseInt(weightList[j].trim());
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Items without a positive COLS, because it is missing or the info failed to
				// parse, produce no heading and no table.
				if (cols > 0) {

					Paragraph func = new Paragraph(titleStr, funcFont);
					document.add(func);
					document.add(new Paragraph(" ", new Font(bfont, 5,
							Font.BOLD)));

					table = new PdfPTable(cols);

					table.setWidthPercentage(100.0f);
					// Custom widths apply only when their count equals cols; otherwise the table
					// keeps iText's equal column widths.
					if (weights != null && cols == weights.length) {
                        table.setWidths(weights);
                    }
					// The header row is added only when it has exactly cols entries.
					if (header != null && header.length == cols) {
						for (String str : header) {
                            listStr.add(str);
                        }
					}

					// Each child is a JSON object keyed "#0" to "#(cols-1)". Missing keys are
					// skipped, so with cols 3 the child {"#0":"a","#2":"c"} adds "a","c" and
					// shifts later cells left across rows.
					for (String s : item.getChildList()) {
						try {
							JSONObject childJo = new JSONObject(s);
							for (int j = 0; j < cols; j++) {
								if (childJo.has("#" + j)) {
                                    listStr.add(childJo.getString("#" + j));
                                }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// All cells of auto tables are left-aligned and vertically centered.
					for (int i = 0; i < listStr.size(); i++) {
						Paragraph p = new Paragraph(listStr.get(i),
								contentFont);

						PdfPCell cell = new PdfPCell(p);
						cell.setMinimumHeight(minCellHeight);
						cell.setPaddingBottom(cellPaddingBottom);
						cell.setPaddingTop(cellPaddingTop);
						cell.setUseAscender(true);
						cell.setHorizontalAlignment(0);

						cell.setVerticalAlignment(5);
						table.addCell(cell);
					}
					document.add(table);
				}

			}
			// close() finishes writing the PDF. If a DocumentException or IOException occurs
			// first, close is skipped and the incomplete file is deleted, so the returned File
			// does not exist.
			document.close();
			// Set only after close() succeeds, so any earlier exception leaves it false.
			written = true;
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is released on both success and failure before the cleanup below.
			FcarCommon.closeIO(fos);
		}
		// Removing the half-written PDF lets sendReport detect failure by checking that the file
		// exists.
		if (!written) {
			FileTools.delete(fPdf);
		}
		return fPdf;
	}

	/**
	 * Called by sendReport with the absolute PDF path once the PDF exists and before the mail is
	 * sent.
	 */
	public static abstract interface ReportSendListener {
		public abstract void onPdfWriteDone(String pdfPath);
	}

}
