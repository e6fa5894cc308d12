/*
 * Keeps copies of diagnostic logs. saveRecord copies a log into the diagnostic log directory as
 * <carName>_<time>.log and records a DiagLogInfo row in .Record.db in the same directory. It then
 * trims the table to the newest 50 rows, deleting each dropped row's log file as well. It returns
 * the path of the copy.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class DiagLogDb extends BaseCarDb {
    /**
     * Upper bound on the rows and log copies kept.
     */
    private static final int MAX_SAVE_COUNT = 50;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        return new File(GlobalVer.getDiagLogPath(), ".Record.db");
    }

    public static String saveRecord(String carId, String carName, String ver, String type, String logPath) {
        long time = Calendar.getInstance().getTimeInMillis();
        // The time string comes from FcarCommon.getDTStr1. Two saves for the same car that produce
        // the same string get the same file name.
        File dbFile = new File(GlobalVer.getDiagLogPath(), carName + "_" + FcarCommon.getDTStr1(time) + ".log");
        String dest = dbFile.getAbsolutePath();
        FileTools.copyFile(logPath, dest, null);

        DiagLogDb dbTools = new DiagLogDb();
        dbTools.openDb();
        dbTools.save(new DiagLogInfo()
                .setCarId(carId)
                .setCarName(carName)
                .setVer(ver)
                .setType(type)
                .setTime(time)
                .setLog(dest));
        // Newest rows come first, so the indexes at or beyond the cap are the oldest. With 53
        // rows, indexes 50, 51 and 52 lose both their files and their rows.
        List<DiagLogInfo> logInfoList = dbTools.getList(dbTools.getSelector(DiagLogInfo.class).orderBy("time", true));
        if (logInfoList.size() > MAX_SAVE_COUNT) {
            List<Integer> ids = new ArrayList<>();
            for (int i = 0, n = logInfoList.size(); i < n; i++) {
                if (i >= MAX_SAVE_COUNT) {
                    DiagLogInfo logInfo = logInfoList.get(i);
                    ids.add(logInfo.getId());
                    FileTools.delete(logInfo.getLog());
                }
            }
            dbTools.delete(DiagLogInfo.class, WhereBuilder.b("id", " in ", ids));
        }
        dbTools.closeDb();

        return dest;
    }
}
