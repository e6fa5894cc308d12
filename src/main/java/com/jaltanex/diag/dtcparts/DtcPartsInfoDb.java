/*
 * Singleton xUtils database named DtcPartsInfo.db that stores DtcPartsInfo rows and purges rows
 * whose checkTime is more than 30 days old.
 */
package com.jaltanex.diag.dtcparts;

import org.xutils.db.BaseXDb;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Database for DTC parts info; entries older than 30 days are deleted
 */
public class DtcPartsInfoDb extends BaseXDb {
    private static DtcPartsInfoDb instance;
    private static long EXPIRED_DAY = 30;

    private DtcPartsInfoDb() {
    }

    public static DtcPartsInfoDb get() {
        if (instance == null) {
            synchronized (DtcPartsInfo.class) {
                if (instance == null) {
                    instance = new DtcPartsInfoDb();
                }
            }
        }
        return instance;
    }

    public void deleteExpired() {
        delete(DtcPartsInfo.class, WhereBuilder.b(DtcPartsInfo.CHECK_TIME, "<", getExpiredDate()));
    }

    private String getExpiredDate() {
        // EXPIRED_DAY is a long, so 30 * 86,400,000 = 2,592,000,000 ms is computed in long
        // arithmetic and does not overflow int.
        return DtcPartsInfo.dateStr(System.currentTimeMillis() - EXPIRED_DAY * 24 * 60 * 60 * 1000);
    }

    @Override
    protected String getDbName() {
        return "DtcPartsInfo.db";
    }
}
