/*
 * Stores a per-version usage history of vehicle diagnostics in a private SQLite table, one row per
 * car and version, with the identifying names copied from VehicleVersion. Each row keeps
 * last_time, the newest use as a millisecond string, and time, a colon-separated list of use times
 * with the newest first. addVersionToHistory and removeHistoryByTime both read the current row
 * through findHistoryByVersion before writing, so that lookup decides what the write does. The
 * other find and remove methods filter or delete by one column, or by all five identifying
 * columns, and print SQLiteException instead of throwing it.
 */
package com.jaltanex.aframework.vehicle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private helper; each method opens the database through getReadableDatabase or
 * getWritableDatabase on every call, and the class holds no other state.
 */
class VehicleHistoryDbHelper extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "vehicle_history";
    private static final String FIELD_id = "_id";
    private static final String COLUMN_CLASSICNAME = "classic_name";
    private static final String COLUMN_GRPUPNAME = "group_name";
    private static final String COLUMN_CARNAME = "car_name";
    private static final String COLUMN_CARID = "car_id";
    private static final String COLUMN_VERSIONNAME = "version_name";
    /**
     * Colon-separated list of use times in milliseconds, newest first, as built by
     * addVersionToHistory.
     */
    private static final String COLUMN_TIME = "time";
    /**
     * Newest single use time; addVersionToHistory sets it to the same value that heads the time
     * list.
     */
    private static final String COLUMN_LASTTIME = "last_time";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and every stored
     * history row.
     */
    private static final int VERSION = 1;
    protected VehicleHistoryDbHelper(Context context) {
        // The file name is the shared database name with a _history suffix, so this table lives in
        // its own database file.
        super(context, GlobalVer.getSqlitDbName()+"_"+"history", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is text, so car ids and timestamps are stored and compared as
        // strings; IF NOT EXISTS lets findAll call this again on an open database without failing
        // when the table is already there.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FIELD_id + " INTEGER primary Key autoincrement, "+
                COLUMN_CLASSICNAME + " text, " +
                COLUMN_GRPUPNAME + " text, " +
                COLUMN_CARNAME + " text, " +
                COLUMN_CARID + " text, " +
                COLUMN_VERSIONNAME + " text, " +
                COLUMN_TIME + " text, " +
                COLUMN_LASTTIME + " text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate: the old table and its rows are discarded and onCreate rebuilds
        // the empty schema.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns every row with no ORDER BY, so the list follows whatever order SQLite returns; an
     * empty table yields an empty list rather than null.
     */
    protected List<VehicleHistory> findAll() {
        List<VehicleHistory> historyList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        try {
            cursor =  db.query(TABLE_NAME, null, null, null, null, null, null);
        } catch (SQLiteException exception) {
            // If the first query throws, the table is created if absent and the query is retried
            // once; an exception from the retry is not caught and reaches the caller.
            this.onCreate(db);
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        }
        while (cursor.moveToNext()) {
            VehicleHistory vehicleHistory = new VehicleHistory();
            // Columns are looked up by name, so the mapping does not depend on column order in the
            // schema; _id is not copied into the result.
            vehicleHistory.setCarId(cursor.getString(cursor.getColumnIndex(COLUMN_CARID)));
            vehicleHistory.setCarName(cursor.getString(cursor.getColumnIndex(COLUMN_CARNAME)));
            vehicleHistory.setClassicName(cursor.getString(cursor.getColumnIndex(COLUMN_CLASSICNAME)));
            vehicleHistory.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GRPUPNAME)));
            vehicleHistory.setLastTime(cursor.getString(cursor.getColumnIndex(COLUMN_LASTTIME)));
            vehicleHistory.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME)));
            vehicleHistory.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
            historyList.add(vehicleHistory);
        }
        cursor.close();
        return historyList;
    }

    /**
     * Returns all rows whose classic_name equals the argument, or an empty list; String.valueOf
     * turns a null argument into the text null, which matches only rows storing that literal.
     */
    protected List<VehicleHistory> findByClassicName(String classicName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = COLUMN_CLASSICNAME + " = ?";
        String[] whereArgs = {String.valueOf(classicName)};
        Cursor cursor = null;
        List<VehicleHistory> historyList = new ArrayList<>();
        try {
            cursor =  db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                VehicleHistory vehicleHistory = new VehicleHistory();
                vehicleHistory.setCarId(cursor.getString(cursor.getColumnIndex(COLUMN_CARID)));
                vehicleHistory.setCarName(cursor.getString(cursor.getColumnIndex(COLUMN_CARNAME)));
                vehicleHistory.setClassicName(cursor.getString(cursor.getColumnIndex(COLUMN_CLASSICNAME)));
                vehicleHistory.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GRPUPNAME)));
                vehicleHistory.setLastTime(cursor.getString(cursor.getColumnIndex(COLUMN_LASTTIME)));
                vehicleHistory.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME)));
                vehicleHistory.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
                historyList.add(vehicleHistory);
            }
        } catch (SQLiteException exception) {
            // On a query or read error the exception is printed and the rows collected so far are
            // returned.
            exception.printStackTrace();
        } finally {
            // Runs whether or not the query succeeded; cursor is still null here when db.query
            // itself threw.
            FcarCommon.closeIO(cursor);
        }
        return historyList;
    }

    /**
     * Same pattern as findByClassicName, filtering on group_name instead.
     */
    protected List<VehicleHistory> findByGroupName(String groupName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String where = COLUMN_GRPUPNAME + " = ?";
        String[] whereArgs = {String.valueOf(groupName)};
        List<VehicleHistory> historyList = new ArrayList<>();
        try {
            cursor =  db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                VehicleHistory vehicleHistory = new VehicleHistory();
                vehicleHistory.setCarId(cursor.getString(cursor.getColumnIndex(COLUMN_CARID)));
                vehicleHistory.setCarName(cursor.getString(cursor.getColumnIndex(COLUMN_CARNAME)));
                vehicleHistory.setClassicName(cursor.getString(cursor.getColumnIndex(COLUMN_CLASSICNAME)));
                vehicleHistory.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GRPUPNAME)));
                vehicleHistory.setLastTime(cursor.getString(cursor.getColumnIndex(COLUMN_LASTTIME)));
                vehicleHistory.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME)));
                vehicleHistory.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
                historyList.add(vehicleHistory);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            FcarCommon.closeIO(cursor);
        }
        return historyList;
    }

    /**
     * Same pattern as findByClassicName, filtering on car_id; several versions of one car come
     * back as several entries.
     */
    protected List<VehicleHistory> findByCarId(String carId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String where = COLUMN_CARID + " = ?";
        String[] whereArgs = {String.valueOf(carId)};
        List<VehicleHistory> historyList = new ArrayList<>();
        try {
            cursor =  db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                VehicleHistory vehicleHistory = new VehicleHistory();
                vehicleHistory.setCarId(cursor.getString(cursor.getColumnIndex(COLUMN_CARID)));
                vehicleHistory.setCarName(cursor.getString(cursor.getColumnIndex(COLUMN_CARNAME)));
                vehicleHistory.setClassicName(cursor.getString(cursor.getColumnIndex(COLUMN_CLASSICNAME)));
                vehicleHistory.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GRPUPNAME)));
                vehicleHistory.setLastTime(cursor.getString(cursor.getColumnIndex(COLUMN_LASTTIME)));
                vehicleHistory.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME)));
                vehicleHistory.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
                historyList.add(vehicleHistory);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            FcarCommon.closeIO(cursor);
        }
        return historyList;
    }

    /**
     * Looks up the row for a version by car_id and version_name; only the first matching row is
     * read, and null means either no match or a caught SQLiteException.
     */
    protected VehicleHistory findHistoryByVersion(VehicleVersion version) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String where = COLUMN_CARID + " = ? and " +
                COLUMN_VERSIONNAME + " = ?";
        String[] whereArgs = {String.valueOf(version.getCarId()), String.valueOf(version.getVersionName())};
        VehicleHistory vehicleHistory = null;
        try {
            cursor =  db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
            // A single moveToNext rather than a loop: if more rows share car_id and version_name,
            // the rest are ignored.
            if (cursor.moveToNext()) {
                vehicleHistory = new VehicleHistory();
                vehicleHistory.setCarId(cursor.getString(cursor.getColumnIndex(COLUMN_CARID)));
                vehicleHistory.setCarName(cursor.getString(cursor.getColumnIndex(COLUMN_CARNAME)));
                vehicleHistory.setClassicName(cursor.getString(cursor.getColumnIndex(COLUMN_CLASSICNAME)));
                vehicleHistory.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GRPUPNAME)));
                vehicleHistory.setLastTime(cursor.getString(cursor.getColumnIndex(COLUMN_LASTTIME)));
                vehicleHistory.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME)));
                vehicleHistory.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            FcarCommon.closeIO(cursor);
        }
        return vehicleHistory;
    }

    /**
     * Records one use of a version now: when a row is found the new time is prepended to its list,
     * otherwise a new row starts with a single time.
     */
    protected void addVersionToHistory(VehicleVersion version) {
        SQLiteDatabase db = this.getWritableDatabase();
        // This lookup runs before any write, and its result chooses between update and insert
        // below.
        VehicleHistory vehicleHistory = findHistoryByVersion(version);
        // Current time in milliseconds as decimal text; it becomes both last_time and the head of
        // the time list.
        String timeStr = System.currentTimeMillis() + "";
        String dateStr = timeStr;
        if (vehicleHistory != null) {
            // keep at most 5 earlier timestamps after the new one
            String[] dateTimeList = vehicleHistory.getTime().split(":");
            // Example: stored time 300:200:100 with now 400 gives 400:300:200:100; a stored list
            // of seven entries a to g gives now:a:b:c:d:e, so the written list holds at most six
            // entries.
            for (int i = 0; i < 5; i++) {
                if (i < dateTimeList.length) {
                    // trim drops any spaces around each stored entry before it is re-joined.
                    dateStr += ":" + dateTimeList[i].trim();
                } else {
                    break;
                }
            }
        }
        // All identifying columns are written on both paths, so an update also refreshes the names
        // copied from the version.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CARID, version.getCarId());
        cv.put(COLUMN_CARNAME, version.getCarName());
        cv.put(COLUMN_CLASSICNAME, version.getClassicName());
        cv.put(COLUMN_GRPUPNAME, version.getGroupName());
        cv.put(COLUMN_VERSIONNAME, version.getVersionName());
        cv.put(COLUMN_LASTTIME, timeStr);
        cv.put(COLUMN_TIME, dateStr);
        String whereClause = "car_name = ? and version_name = ?";
        String[] whereArgs = {version.getCarName(), version.getVersionName()};
        try {
            if (vehicleHistory != null) {
                db.update(TABLE_NAME, cv, whereClause, whereArgs);
            } else {
                db.insert(TABLE_NAME, null, cv);
            }

        } catch (SQLiteException e) {
            // Write failures are only printed; the caller gets no signal that the history was not
            // saved.
            e.printStackTrace();
        }
    }

    /**
     * Deletes, for each given version, rows matching all five identifying columns; a failure on
     * one version is printed and the loop continues with the next, and no arguments means nothing
     * is deleted.
     */
    protected void removeHistoryByVersion(VehicleVersion... versions) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (VehicleVersion version : versions) {
            String where = COLUMN_CARID + " = ? and " +
                    COLUMN_CARNAME + " = ? and " +
                    COLUMN_CLASSICNAME + " = ? and " +
                    COLUMN_GRPUPNAME + " = ? and " +
                    COLUMN_VERSIONNAME + " = ?";
            String[] whereArgs = {String.valueOf(version.getCarId()), String.valueOf(version.getCarName()),
                    String.valueOf(version.getClassicName()), String.valueOf(version.getGroupName()),
                    String.valueOf(version.getVersionName())};
            try {
                db.delete(TABLE_NAME, where, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the given time strings from a version's time list and recomputes last_time from the
     * remaining text; nothing happens when findHistoryByVersion finds no row.
     */
    protected void removeHistoryByTime(VehicleVersion version, String ...times) {
        SQLiteDatabase db = this.getWritableDatabase();
        VehicleHistory vehicleHistory = findHistoryByVersion(version);
        if (vehicleHistory != null) {
            String dateStr = vehicleHistory.getTime();
            for (String time : times) {
                // Matching is by substring replacement, so each given time is removed wherever its
                // text occurs in the list.
                if (dateStr.contains(time)) {
                    dateStr = dateStr.replace(time, "");
                }
            }
            // Collapses the empty slot left by a removal. Example: 400:300:200 with 300 removed
            // becomes 400::200, then 400:200, and the text before the first colon, 400, becomes
            // last_time.
            dateStr = dateStr.replace("::", ":");
            String timeStr;
            // last_time is the text before the first colon; when the remaining list contains no
            // colon it is set to empty text.
            int index = dateStr.indexOf(":");
            if (index >= 0) {
                timeStr = dateStr.substring(0, index);
            } else {
                timeStr = "";
            }
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LASTTIME, timeStr);
            cv.put(COLUMN_TIME, dateStr);
            db.insert(TABLE_NAME, null, cv);

            // The update targets the version's row by all five identifying columns and overwrites
            // only last_time and time.
            String where = COLUMN_CARID + " = ? and " +
                    COLUMN_CARNAME + " = ? and " +
                    COLUMN_CLASSICNAME + " = ? and " +
                    COLUMN_GRPUPNAME + " = ? and " +
                    COLUMN_VERSIONNAME + " = ?";
            String[] whereArgs = {String.valueOf(version.getCarId()), String.valueOf(version.getCarName()),
                    String.valueOf(version.getClassicName()), String.valueOf(version.getGroupName()),
                    String.valueOf(version.getVersionName())};
            db.update(TABLE_NAME, cv, where, whereArgs);
        }
    }

    /**
     * Deletes every row in each given group; an empty argument list deletes nothing, and each
     * failure is printed without stopping the loop.
     */
    protected void removeHistoryByGroupName(String ...groupNames) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (String groupName : groupNames) {
            String where = COLUMN_GRPUPNAME + " = ?";
            String[] whereArgs = {String.valueOf(groupName)};
            try {
                db.delete(TABLE_NAME, where, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the rows of every version for each car id, so the whole history of that car is
     * removed.
     */
    protected void removeHistoryByCarId(String ...carIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String carId : carIds) {
            String where = COLUMN_CARID + " = ?";
            String[] whereArgs = {String.valueOf(carId)};
            try {
                db.delete(TABLE_NAME, where, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Equivalent to removeHistoryByCarId with each car's getCarId value; no other car field is
     * used in the match.
     */
    protected void removeHistoryByCar(VehicleCar ...cars) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (VehicleCar car : cars) {
            String where = COLUMN_CARID + " = ?";
            String[] whereArgs = {String.valueOf(car.getCarId())};
            try {
                db.delete(TABLE_NAME, where, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row under each given classic name, with the same per-item error handling as
     * the other remove methods.
     */
    protected void removeHistoryByClassicName(String ...classicNames) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String classicName : classicNames) {
            String where = COLUMN_CLASSICNAME + " = ?";
            String[] whereArgs = {String.valueOf(classicName)};
            try {
                db.delete(TABLE_NAME, where, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
