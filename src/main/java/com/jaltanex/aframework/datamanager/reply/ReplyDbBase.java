/*
 * Wraps an xUtils DbManager for subclasses that name the database, sharing one handle through a
 * reference count. openDb builds the handle on the first call and only increments the count on
 * later calls. closeDb decrements the count and releases the handle when it reaches zero. delete,
 * dropTable and save act on mDb, so they need an earlier openDb, and they log failures instead of
 * throwing them.
 */
package com.jaltanex.aframework.datamanager.reply;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.MD5Util;

import java.io.File;
import java.io.IOException;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

abstract class ReplyDbBase implements DbManager.DbUpgradeListener {

	protected DbManager mDb;
	private int openCount = 0; //数据库的打开关闭需要配对使用
	@Override
	public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
	}

	protected abstract String getDbName();

	protected String getDbPassword() {
		return MD5Util.getMd5String(GlobalVer.getSerialNumber());
	}

	/**
	 * Values of zero or below leave the version unset on the config in openDb, so the library
	 * default applies.
	 */
	protected int getDbVersion() {
		return 1;
	}

    protected <T> void delete(Class<T> entityType, WhereBuilder whereBuilder) {
        try {
            mDb.delete(entityType, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

	public void openDb() {
		if (mDb == null) {
			// The base class is its own upgrade listener, so a version change runs the empty
			// onUpgrade and leaves existing tables untouched.
			DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName(getDbName()).setDbUpgradeListener(this);
			int version = getDbVersion();
			if (version > 0) {
				daoConfig.setDbVersion(version);
			}
			String pwd = getDbPassword();
			if (pwd != null && !pwd.isEmpty()) {
				// The served xUtils opens plain SQLite: it has no SQLCipher password to set.
			}
			try {
				mDb = x.getDb(daoConfig);
			}catch (Exception e) {
				SLog.d("openDb error:" + SLog.parseException(e));
				// If the first open fails, the file at the path given by getDbName() is deleted
				// and the open is tried once more; an exception from that retry is not caught
				// here.
				FileTools.delete(new File(getDbName()));
				mDb = x.getDb(daoConfig);
			}
			openCount = 1;
		}else {
			openCount++;
		}
	}

	public void closeDb() {
		openCount--;
		// The count is floored at zero, so extra closeDb calls cannot go negative; e.g. two opens
		// give 2, one close gives 1, and the database stays open.
		if (openCount <= 0) {
			openCount = 0;
			closeForce();
		}
	}
	/*
	 * 强制释放资源
	 */
	protected void closeForce() {
		// The count is reset whatever opens are still outstanding; if close throws, mDb stays set.
		openCount = 0;
		if (mDb != null) {
			try {
				mDb.close();
				mDb = null;
			} catch (IOException e) {
				e.printStackTrace();	
			}
		}
	}

	protected void dropTable(Class<?> entityType) {
		try {
			mDb.dropTable(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	protected void save(Object entity) {
		try {
			mDb.save(entity);
		} catch (Exception e) {
			SLog.d("save error:" + SLog.parseException(e));
			e.printStackTrace();
		}
	}
	
}
