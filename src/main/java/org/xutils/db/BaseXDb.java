/*
 * Wraps one xUtils DbManager in reference-counted open and close calls, plus query, save and
 * delete helpers that catch their own exceptions. Subclasses give the database name and may give a
 * version and upgrade handling. openDb creates the parent directory, builds the DaoConfig and
 * opens the connection; each further openDb raises a counter that closeDb lowers until the
 * connection closes. Reads and writes run under one static lock shared by every instance. Open
 * before other calls: with mDb null the helpers end in their catch blocks and return null, false
 * or an empty list.
 */
package org.xutils.db;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public abstract class BaseXDb implements DbManager.DbUpgradeListener {

    private static final String TAG = BaseXDb.class.getSimpleName();
    /**
     * Static, so every subclass and instance waits on the same monitor, even when they use
     * different database files.
     */
    private static final Object lock = new Object();

    /**
     * Serves both as the path whose parent directory openDb creates and as the DaoConfig database
     * name, so it may include directories.
     */
    protected abstract String getDbName();

    protected String getDbPassword() {
        return null;
    }

    protected int getDbVersion() {
        // Any value not above zero leaves the DaoConfig version unset; subclasses return a
        // positive number to set one.
        return -1;
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }

    private DbManager mDb;
    /**
     * Number of openDb calls not yet matched by closeDb; it is 0 when mDb failed to open or was
     * closed.
     */
    private int openCount = 0;

    public <T> Selector<T> getSelector(Class<T> type) {
        Selector<T> selector = null;
        try {
            selector = mDb.selector(type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selector;
    }

    public <T> Selector<T> getSelector(Class<T> type, String orderBy, int desc) {
        Selector<T> selector = null;
        try {
            // The int passed as desc goes to limit, not to a sort direction. Example:
            // getSelector(T.class, "id", 10) selects at most 10 rows ordered by id.
            selector = mDb.selector(type).orderBy(orderBy).limit(desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selector;
    }

    public <T> Selector<T> getSelector(Class<T> type, int from, int limit) {
        Selector<T> selector = null;
        try {
            // offset skips rows and limit caps them: from 20 and limit 10 yield rows 21 to 30 of
            // the selection.
            selector = mDb.selector(type).offset(from).limit(limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selector;
    }

    /**
     * This overload can throw: if getSelector returned null and whereBuilder is non-null, the
     * where call fails, and callers such as getItem catch that.
     */
    public <T> Selector<T> getSelector(Class<T> type, WhereBuilder whereBuilder) throws Exception {
        Selector<T> selector = getSelector(type);
        if (whereBuilder != null) {
            selector.where(whereBuilder);
        }
        return selector;
    }

    public <T> T getItem(Class<T> type) {
        return getItem(type, null);
    }

    /**
     * A null whereBuilder selects over the whole table, so getItem(type) gives the first row, or
     * null on an empty table or any error.
     */
    public <T> T getItem(Class<T> type, WhereBuilder whereBuilder) {
        T item = null;
        try {
            synchronized (lock) {
                item = getSelector(type, whereBuilder).findFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public <T> List<T> getList(Class<T> type) {
        return getList(type, null);
    }

    public <T> List<T> getList(Class<T> type, String orderBy, int desc) {
        Selector<T> selector = getSelector(type, orderBy, desc);
        return getList(selector);
    }

    public <T> List<T> getList(Class<T> type, int from, int limit) {
        Selector<T> selector = getSelector(type, from, limit);
        return getList(selector);
    }

    /**
     * Never returns null: a null selector, a failed query or a null result all become a new empty
     * ArrayList.
     */
    public <T> List<T> getList(Selector<T> selector) {
        List<T> list = null;
        try {
            if (selector != null) {
                synchronized (lock) {
                    list = selector.findAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    public <T> List<T> getList(Class<T> type, WhereBuilder whereBuilder) {
        List<T> list = null;
        try {
            synchronized (lock) {
                list = getSelector(type, whereBuilder).findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    public <T> void delete(Class<T> type, WhereBuilder whereBuilder) {
        try {
            synchronized (lock) {
                mDb.delete(type, whereBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(Object obj) {
        try {
            synchronized (lock) {
                mDb.delete(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void delete(Class<T> type) {
        delete(type, null);
    }

    /**
     * Only the first call opens; later calls while mDb is set just raise openCount, and each needs
     * a matching closeDb.
     */
    public void openDb() {
        synchronized (lock) {
            if (mDb == null) {
                File db_path = null;
                try {
                    // getParentFile is null for a bare file name, and then no directory is
                    // created.
                    db_path = new File(getDbName()).getParentFile();
                    if (db_path != null && !db_path.exists()) {
                        boolean mk = db_path.mkdirs();
                        Log.d(TAG, "create db dir " + db_path.getAbsolutePath() + " result: " + mk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Registering this object as the upgrade listener routes version changes to
                // onUpgrade.
                DbManager.DaoConfig config = new DbManager.DaoConfig().setDbName(getDbName()).setDbUpgradeListener(this);
                int dbVersion = getDbVersion();
                if (dbVersion > 0) {
                    config.setDbVersion(dbVersion);
                }
                String dbPwd = getDbPassword();
                if (dbPwd != null && !dbPwd.isEmpty()) {
                    // The served xUtils opens plain SQLite: it has no SQLCipher password to set.
                }
                try {
                    // Java monitors are re-entrant, so taking lock again inside the outer block
                    // adds no further exclusion.
                    synchronized (lock) {
                        mDb = x.getDb(config);
                    }
                } catch (Exception e) {
                    // After a failure mDb stays null and subclasses learn of it through
                    // onDbOpenError; the count below then becomes 0, so openIfNot will try again.
                    Log.d(TAG, "openDb error:" + parseException(e));
                    onDbOpenError(getDbName(), getDbPassword(), getDbVersion(), e);
                }
                openCount = mDb != null ? 1 : 0;
            } else {
                openCount++;
            }
        }
    }

    protected void onDbOpenError(String dbName, String dbPassword, int dbVersion, Exception ex) {

    }

    /**
     * Closes only when the count reaches zero, and extra calls hold it at 0 rather than going
     * negative. Example: two openDb calls and then one closeDb leave the connection open with
     * openCount 1.
     */
    public void closeDb() {
        synchronized (lock) {
            openCount--;
            if (openCount <= 0) {
                openCount = 0;
                closeForce();
            }
        }
    }

    /**
     * Closes no matter how many openDb calls are outstanding, and resets the count to 0.
     */
    public void closeForce() {
        synchronized (lock) {
            openCount = 0;
            if (mDb != null) {
                try {
                    mDb.close();
                    // mDb is cleared only after close succeeds, so a failed close leaves it set.
                    mDb = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void dropTable(Class<?> dbModel) {
        synchronized (lock) {
            dropTable(mDb, dbModel);
        }
    }

    /**
     * Works on whatever DbManager is passed in, such as the one onUpgrade receives; a failure is
     * only printed.
     */
    protected void dropTable(DbManager db, Class<?> dbModel) {
        try {
            db.dropTable(dbModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entities are skipped; failures are logged with the full trace from parseException and
     * also printed, so callers cannot tell a failed save from a successful one.
     */
    public void save(Object entity) {
        if (entity != null) {
            try {
                synchronized (lock) {
                    mDb.save(entity);
                }
            } catch (Exception e) {
                Log.d(TAG, "save error:" + parseException(e));
                e.printStackTrace();
            }
        }
    }

    public void saveBindingId(Object entity) {
        if (entity != null) {
            try {
                synchronized (lock) {
                    mDb.saveBindingId(entity);
                }
            } catch (Exception e) {
                Log.d(TAG, "saveBindingId error:" + parseException(e));
                e.printStackTrace();
            }
        }
    }

    public void saveOrUpdate(Object entity) {
        if (entity != null) {
            try {
                synchronized (lock) {
                    mDb.saveOrUpdate(entity);
                }
            } catch (Exception e) {
                Log.d(TAG, "saveOrUpdate error:" + parseException(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs outside lock, unlike the other helpers, and returns null on any failure; the caller
     * must close the Cursor it receives.
     */
    public Cursor execQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = mDb.execQuery(sql);
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * True only if execNonQuery finished without throwing; the exception itself is discarded.
     */
    public boolean execNoneQuery(String sql) {
        boolean ret = false;
        try {
            mDb.execNonQuery(sql);
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Reflects only openCount, not whether mDb is set.
     */
    public boolean isOpen() {
        return openCount > 0;
    }

    /**
     * Opens only when openCount is 0; if the database is already open it does not raise the count,
     * unlike openDb.
     */
    public void openIfNot() {
        if (!isOpen()) {
            openDb();
        }
    }

    /**
     * The SQL is built by concatenation, so table and key must be valid identifiers, and a failed
     * query gives an empty list. Example: getValue("user", "name") runs select name from user and
     * returns each row's name as text.
     */
    public List<String> getValue(String table, String key) {
        List<String> strings = new ArrayList<>();
        Cursor cursor = execQuery("select " + key + " from " + table);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(cursor.getColumnIndex(key));
                    strings.add(string);
                }
            }
            cursor.close();
        }
        return strings;
    }

    /**
     * Produces text like a printed stack trace: toString() followed by one tab-indented "at
     * Class.method(File:line)" line per frame. Causes are not added, and a null throwable gives "
     * null ".
     */
    public static String parseException(Throwable ex) {
        String _info = "";
        if (ex == null) {
            _info = " null ";
        } else {
            _info = ex.toString();
            StackTraceElement[] _eles = ex.getStackTrace();
            if (_eles != null) {
                for (StackTraceElement _ele : _eles) {
                    _info += "\n\tat " + _ele.getClassName() + "." + _ele.getMethodName() + "(" + _ele.getFileName() + ":" + _ele.getLineNumber() + ")";
                }
            }
        }
        return _info;
    }
}
