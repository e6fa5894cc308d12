/*
 * Thin query helpers over an xUtils DbManager. When the manager is null, they return null or an
 * empty list. getItem returns the first row matching an optional WhereBuilder. execQuery runs the
 * selector's SQL as a raw query, maps each row to an entity and lets an optional converter fill
 * more fields from the same row. Exceptions are printed and swallowed.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.ui.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.db.table.TableEntity;
import org.xutils.db.sqlite.WhereBuilder;

public class DbOperator {
    private DbManager dbManager;

    public DbOperator(DbManager dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * A null builder selects the first row of the table with no filter.
     */
    public <T> T getItem(Class<T> clazz, WhereBuilder builder) {
        T bean = null;
        if (dbManager != null) {
            try {
                bean = builder != null ? dbManager.selector(clazz).where(builder).findFirst() : dbManager.selector(clazz).findFirst();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e("FlashDBManager", "DebugLog getBean:" + e);
            }
        }
        return bean;
    }

    /**
     * Never returns null. If mapping fails partway, the rows read so far are returned, and the
     * cursor is closed in every case.
     */
    public <T> List<T> execQuery(Class<T> clazz, WhereBuilder whereBuilder, DbConverter<T> converter) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        if (dbManager != null) {
            try {
                cursor = dbManager.execQuery(dbManager.selector(clazz).where(whereBuilder).toString());
                if (cursor != null) {
                    // The served xUtils keeps CursorUtils package-private, so it is reached by reflection.
                    Method getEntity = Class.forName("org.xutils.db.CursorUtils").getDeclaredMethod("getEntity", TableEntity.class, Cursor.class);
                    getEntity.setAccessible(true);
                    while (cursor.moveToNext()) {
                        // getEntity is static, so it is invoked with a null target and the table
                        // metadata for clazz.
                        T item = (T) getEntity.invoke(null, dbManager.getTable(clazz), cursor);
                        if (converter != null) {
                            // The converter runs after column mapping, so it can set fields that
                            // have no mapped column or override mapped ones.
                            converter.fillItem(cursor, item);
                        }
                        result.add(item);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(cursor);
            }
        }
        return result;
    }

    /**
     * Callback that reads extra values from the current cursor row into an already mapped item.
     */
    public interface DbConverter<T> {
        void fillItem(Cursor cursor, T item);
    }
}
