/*
 * Opens a database by the name and password given to the constructor and reads single columns from
 * it as lists of strings.
 */
package com.jaltanex.aframework.vehicle;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

public class GeneralDb extends BaseCarDb {
    private String dbName;
    private String dbPassword;

    public GeneralDb(String dbName, String dbPassword) {
        this.dbName = dbName;
        this.dbPassword = dbPassword;
    }

    @Override
    protected String getDbName() {
        return dbName;
    }

    @Override
    protected String getDbPassword() {
        return dbPassword;
    }

    /**
     * The table and column are pasted into the SQL as given, so they must be plain identifiers.
     * The result is never null: it is empty when the cursor is null or has no rows. The cursor is
     * closed whenever one was returned.
     */
    public List<String> getValue(String table, String column) {
        List<String> carIdList = new ArrayList<>();
        final String sql = "select " + column + " from " + table;
        Cursor cursor = execQuery(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    carIdList.add(cursor.getString(cursor.getColumnIndex(column)));
                }
            }
            cursor.close();
        }
        return carIdList;
    }
}
