/*
 * Thin wrapper over an xUtils DbManager built from the subclass's DaoConfig. Every call catches
 * its own exceptions and logs them, so failures reach callers as null results or silent no-ops
 * rather than as thrown errors. The write methods also log the object and any error under the
 * "FlashDBManager" tag.
 */
package com.jaltanex.aframework.common;

import android.text.TextUtils;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.SLog;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

@SuppressWarnings("unused")
public class BaseXUtilsDbManager {
    protected DbManager dbManager;

    protected BaseXUtilsDbManager(DbManager.DaoConfig daoConfig) {
        dbManager = x.getDb(daoConfig);
    }

    public <T> T getBean(Class<T> tClass) {
        // With no condition, this returns the first row of the table, or null if the table is
        // empty or the query fails.
        return getBean(tClass, null);
    }

    public <T> T getBean(Class<T> tClass, WhereBuilder builder) {
        try {
            return builder != null
                    ? dbManager.selector(tClass).where(builder).findFirst()
                    : dbManager.selector(tClass).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> getBeanListSearch(Class<T> tClass,
                                                   String filter, String... cols) {
        List<T> list = null;
        // Returns null, not an empty list, when the filter is empty or no columns are given.
        if (!TextUtils.isEmpty(filter) && cols != null && cols.length >= 1) {
            WhereBuilder builder = WhereBuilder.b();
            for (String col : cols) {
                // ORs a substring match over every column; for example, the filter "ab" with
                // columns name and sn gives "name like %ab% or sn like %ab%".
                builder.or(col, "like", "%" + filter + "%");
            }
            list = getBeanList(tClass, builder);
        }
        return list;
    }

    public <T> List<T> getBeanListLimit(Class<T> tClass, WhereBuilder builder,
                                               int limit, int offset) {
        try {
            // Paging: a limit of 20 with an offset of 40 returns rows 41 to 60.
            return builder != null
                    ? dbManager.selector(tClass).where(builder).limit(limit).offset(offset).findAll()
                    : dbManager.selector(tClass).limit(limit).offset(offset).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> getBeanList(Class<T> tClass, WhereBuilder builder) {
        List<T> list = null;
        try {
            return builder != null ? dbManager.selector(tClass).where(builder).findAll()
                    : dbManager.selector(tClass).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public <T> void dropTable(Class<T> tClass) {
        try {
            dbManager.dropTable(tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBean(Object t) {
        try {
            dbManager.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBindingId(Object t) {
        DebugLog.d("FlashDBManager", "saveBindingId: " + t);
        try {
            // Saves the object and writes the generated id back into it.
            dbManager.saveBindingId(t);
        } catch (Exception e) {
            SLog.d("FlashDBManager", "saveBindingId error : " + SLog.parseException(e), true);
            e.printStackTrace();
        }
    }

    public void replace(Object t) {
        DebugLog.d("FlashDBManager", "replace: " + t);
        try {
            // Replaces any row that has the same key.
            dbManager.replace(t);
        } catch (Exception e) {
            SLog.d("FlashDBManager", "replace error : " + SLog.parseException(e), true);
            e.printStackTrace();
        }
    }

    public void updateBean(Object t) {
        try {
            // Inserts the object when it is new and updates it when it exists.
            dbManager.saveOrUpdate(t);
        } catch (Exception e) {
            SLog.d("FlashDBManager", "updateBean error : " + SLog.parseException(e), true);
            e.printStackTrace();
        }
    }

}
