/*
 * Keeps a per-area SQLite store, through the xUtils DbManager, of OssFileBean rows that map a file
 * MD5 to an OSS key together with a save time in seconds. getDb is the entry point: it shuts down
 * the current instance and opens a new one for the given area, so sInstance holds one area's
 * database open at a time. Records are written with saveOssFileRecord, looked up by MD5 with
 * getOssFile and aged out by comparing their time with a cutoff EXPIRED_DAY days before now. The
 * read, write and delete methods catch their database exceptions, so a failure shows as a null
 * result or a row left unsaved or undeleted rather than as a thrown exception.
 */
package com.welrorel.http.db;

import android.util.Log;

import com.jaltanex.aframework.vcimanage.SLog;

import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class OssFileDb implements DbManager.DbUpgradeListener {
    private static final String TAG = "OssFileDb";
    private DbManager mDb;
    private static OssFileDb sInstance=null;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "_OssFileDb.db";

    private static long EXPIRED_DAY = 30;

    /**
     * Returns a new instance on every call, even for the same area; the previous one is shut down
     * first, so a reference a caller still holds to it has a closed, null mDb.
     */
    public static OssFileDb getDb(String area){
        if(sInstance!=null){
            sInstance.shutdown();
        }
        sInstance = new OssFileDb(area);
        return sInstance;
    }

    private OssFileDb(String area){
        if(mDb!=null){
            try {
                mDb.close();
                mDb=null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The area is prefixed to the file name, so area "eu" opens "eu_OssFileDb.db" and each
        // area gets its own file; registering this object as upgrade listener makes onUpgrade run
        // when DB_VERSION differs from the version stored in that file.
        DbManager.DaoConfig config =  new DbManager.DaoConfig()
                .setDbName(area+DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDbUpgradeListener(this);

        mDb = x.getDb(config);

    }

    public void shutdown(){
        try {
            mDb.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            mDb = null;
        }
        // Clears the shared instance so the next getDb builds a fresh one.
        sInstance = null;
    }


    /**
     * saveOrUpdate updates the row whose id matches and inserts otherwise; any Exception is logged
     * and swallowed.
     */
    public void save(Object obj) {
        try {
            this.mDb.saveOrUpdate(obj);
        } catch (Exception e) {
            SLog.d("save Exception:" + SLog.parseException(e));
            e.printStackTrace();
        }
    }

    /**
     * Unlike save, this inserts and writes the generated id back into the bean; because file_md5
     * is UNIQUE, inserting a second row with the same MD5 throws DbException, which is only
     * printed, so the existing row stays as it was.
     */
    public void saveBindingId(Object obj){
        try {
            mDb.saveBindingId(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveOssFileRecord(OssFileBean bean){
        if(bean!=null){
            // Stamps the save time in seconds just before the insert, overwriting any time the
            // caller had set.
            bean.setTime(getSecTick());
            saveBindingId(bean);
        }
    }

    private long getSecTick(){
        return msec2Sec(System.currentTimeMillis());
    }

    /**
     * Integer division truncates, so 1,234,567 ms becomes 1,234 s.
     */
    private long msec2Sec(long millisec){
        return millisec/1000;
    }

    /**
     * Returns null both when no row matches and when the query fails; the UNIQUE column allows at
     * most one match for findFirst to return.
     */
    public OssFileBean getOssFile(String fileMd5){
        OssFileBean file = null;
        try {
            file = mDb.selector(OssFileBean.class)
                    .where(DbKey.FILE_MD5,DbKey.EQUAL,fileMd5)
                    .findFirst();
        } catch (DbException ignore) {}
        return file;
    }

    public List<OssFileBean> listOssFile(){
        List<OssFileBean> list = null;
        try {
            list = mDb.selector(OssFileBean.class)
                    .findAll();
        } catch (DbException ignore) {}
        return list;
    }

    // Records older than EXPIRED_DAY days, in seconds
    private long getExpiredTick(){
        // EXPIRED_DAY*24*60*60 is 2,592,000 s for 30 days, so with now at 1,700,000,000 s the
        // cutoff is 1,697,408,000 s.
        return getSecTick()-EXPIRED_DAY*24*60*60;
    }

    public List<OssFileBean> getExpiredRecord(){
        List<OssFileBean> list = null;
        try {
            // Strict less-than: a row whose time equals the cutoff is not yet expired.
            list = mDb.selector(OssFileBean.class)
                    .where(DbKey.TIME,DbKey.LESS,getExpiredTick())
                    .findAll();
        } catch (DbException ignore) {}
        return list;
    }

    /**
     * Uses the same rule as getExpiredRecord but computes the cutoff again, so a row that crosses
     * it between the two calls may be deleted without having been listed.
     */
    public void delExpiredRecord(){

        try {
            mDb.delete(OssFileBean.class,
                    WhereBuilder.b(DbKey.TIME,DbKey.LESS,getExpiredTick()));
        } catch (DbException ignore) {}
    }

    /**
     * Deletes every row of ossFileTable but keeps the table itself.
     */
    public void delAllReocrd(){
        try {
            mDb.delete(OssFileBean.class);
        } catch (DbException ignore) {}
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        // Drops the whole database instead of migrating it, so raising DB_VERSION discards every
        // stored record.
        Log.w(TAG,"onUpgrade->from version:"+oldVersion+"=>"+newVersion);
        try {
            db.dropDb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
