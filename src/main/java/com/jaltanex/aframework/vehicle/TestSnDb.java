/*
 * Records which serial strings are marked as test serials. They are kept in a database file under
 * the system path whose password MD5Util builds from getSn(). Both public static helpers open the
 * shared instance, query or edit the test_sn table through checkTestSn, delete or save, and close
 * it before returning.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 记录测试Sn
 */
public class TestSnDb extends BaseCarDb {
    private static TestSnDb instance;

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        try {
            // Any version change drops the whole database, so stored test serials are discarded on
            // upgrade rather than migrated.
            db.dropDb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getDbName() {
        return GlobalVer.getSysPath() + "/" + ".TestSn.db";
    }

    @Override
    protected String getDbPassword() {
        return MD5Util.getMd5String(getSn());
    }

    private TestSnDb() {
    }

    public static TestSnDb get() {
        if (instance == null) {
            instance = new TestSnDb();
        }
        return instance;
    }

    /**
     * 添加测试Sn
     * @param sn 被添加Sn
     * @param testSn true添加;false删除
     */
    public static void insertTestSn(String sn, boolean testSn) {
        TestSnDb db = TestSnDb.get();
        db.openDb();
        if (!testSn) {
            //非测试sn，清除已有的记录
            db.delete(TestSn.class, WhereBuilder.b("sn", "=", sn));
        } else if (!TestSnDb.checkTestSn(db, sn)) {
            db.save(new TestSn().setSn(sn));
        }
        db.closeDb();
    }

    /**
     * 检测Sn是否为测试Sn
     * @param db 数据库
     * @param sn 被检测Sn
     * @return true-测试sn;false-非测试sn
     */
    private static boolean checkTestSn(TestSnDb db, String sn) {
        List<TestSn> list = db.getList(TestSn.class, WhereBuilder.b("sn", "=", sn));
        // A null list from getList counts as not a test serial.
        return list != null && !list.isEmpty();
    }

    /**
     * 判断是否为测试sn
     * @param sn 被检测sn
     * @return true-测试Sn;false-非测试Sn
     */
    public static boolean isTestSn(String sn) {
        boolean isTestSn;
        TestSnDb db = TestSnDb.get();
        db.openDb();
        isTestSn = TestSnDb.checkTestSn(db, sn);
        db.closeDb();
        return isTestSn;
    }
}
