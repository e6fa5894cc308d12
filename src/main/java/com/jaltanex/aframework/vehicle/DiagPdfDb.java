/*
 * Tracks PDF records in .Record.db in the PDF directory. Each call opens and closes its own
 * instance. getAllList, saveRecord and update first purge records older than 30 days, deleting
 * their files before their rows. deleteRecord removes rows by id without the purge.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class DiagPdfDb extends BaseCarDb {
    /**
     * 30 * 86400 gives 2592000 as an int, and multiplying by 1000L yields 2592000000 ms as a long,
     * past the int maximum of 2147483647.
     */
    private static final long MONTH_MIL_TICK = 30 * 86400 * 1000L;

    public static final String EXTRA_INFO = "info";
    public static final String DIAG_PDF_SEND_STATUS_CHANGED = "diag_pdf_send_status_changed";

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        return new File(GlobalVer.getDiagPdfPath(), ".Record.db");
    }

    public static List<TabPdfInfo> getAllList() {
        DiagPdfDb dbTools = new DiagPdfDb();
        dbTools.openDb();
        deleteExpired(dbTools);//删除一个月前的pdf文件
        // Ordered by time with the descending flag, so the newest records come first.
        List<TabPdfInfo> tabPdfInfoList = dbTools.getList(dbTools.getSelector(TabPdfInfo.class).orderBy("time", true));
        dbTools.closeDb();
        return tabPdfInfoList;
    }

    private static long getLastMonthTick() {
        return Calendar.getInstance().getTimeInMillis() - MONTH_MIL_TICK;
    }

    public static void saveRecord(TabPdfInfo tabPdfInfo) {
        DiagPdfDb dbTools = new DiagPdfDb();
        dbTools.openDb();
        deleteExpired(dbTools);//删除一个月前的pdf文件
        dbTools.save(tabPdfInfo);
        dbTools.closeDb();
    }

    public static void update(Object object) {
        DiagPdfDb dbTools = new DiagPdfDb();
        dbTools.openDb();
        deleteExpired(dbTools);//删除一个月前的pdf文件
        // saveOrUpdate inserts the object or updates its existing row.
        dbTools.saveOrUpdate(object);
        dbTools.closeDb();
    }

    /**
     * Each record's PDF file is deleted before the rows are removed by the same age condition.
     */
    private static void deleteExpired(DiagPdfDb dbTools) {
        List<TabPdfInfo> pdfExpiredList = dbTools.getList(dbTools.getSelector(TabPdfInfo.class).where("time", "<", getLastMonthTick()));
        for (TabPdfInfo pdfExpired : pdfExpiredList) {
            FileTools.delete(pdfExpired.getPdf());
        }
        dbTools.delete(TabPdfInfo.class, WhereBuilder.b("time", "<", getLastMonthTick()));
    }

    /**
     * Removes only the rows whose ids are listed; their PDF files are left on disk.
     */
    public static void deleteRecord(List<Integer> idList) {
        DiagPdfDb dbTools = new DiagPdfDb();
        dbTools.openDb();
        dbTools.delete(TabPdfInfo.class, WhereBuilder.b("id", " in ", idList));
        dbTools.closeDb();
    }
}
