/*
 * Caches one database wrapper per file path in a static map and exposes static entry points that
 * open the database on demand, run a query or a statement, and can close it in the same call.
 * Query rows come back as a JSON array string in which every column is read as text. Callers that
 * pass closeDb false keep the instance cached and must later close it with closeDb or closeAllDb,
 * which remove it from the map and force it closed.
 */
package com.jaltanex.aframework.vehicle;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleSqliteDb extends GeneralDb {
    /**
     * Keyed by database path; an entry exists only while that database is held between calls.
     */
    private static HashMap<String, VehicleSqliteDb> dbMap = new HashMap<>();

    private VehicleSqliteDb(String openDatabasePath, String dbPassword) {
        super(openDatabasePath, dbPassword);
    }

    /**
     * Returns null when the query yields no cursor, no rows, or throws. Otherwise it builds one
     * JSON object per row, keyed by column name. A row with name NULL and id 3 becomes
     * {"name":"","id":"3"}, because every value is read with getString and SQL NULL is written as
     * an empty string. The cursor is closed in every case.
     */
    private String getJsonList(String sql) { // json 数组
        String jsonArrayString = null;
        Cursor cursor = null;
        try {
            cursor = execQuery(sql);
            if (cursor != null) {
                if(cursor.getCount() > 0){
                    // 定义一个json数组队象，用于存储从数据库查询出来的内容
                    JSONArray jsonArray = new JSONArray();
                    // 获取上下文中数据表对象的列名
                    String[] columns = cursor.getColumnNames();
                    // 遍历数据表的记录
                    while (cursor.moveToNext()) {
                        // 定义一个json对象，用于临时存储每行的数据
                        JSONObject jsonObject = new JSONObject();
                        // 遍历数据表的所有列
                        for (String column : columns) {
                            // 以列名为键，每列的数据为值写入json对象中
                            String tmp = cursor.getString(cursor.getColumnIndex(column));
                            if (tmp == null) {
                                tmp = "";
                            }
                            jsonObject.put(column, tmp);
                        }
                        // 把每行的数据添加到数组对象中
                        jsonArray.put(jsonObject);
                    }
                    // 把json数组对象转换成字符串
                    jsonArrayString = jsonArray.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArrayString;
    }

    /**
     * Reuses the cached instance for the path, so a later call with a different password gets the
     * wrapper built with the first password. openIfNot is called whether the instance was found or
     * newly created.
     */
    private static VehicleSqliteDb openDb(String openDatabasePath, String dbPassword) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        VehicleSqliteDb dataBase = dbMap.get(openDatabasePath);
        if (dataBase == null) {
            dataBase = new VehicleSqliteDb(openDatabasePath, dbPassword);
            dbMap.put(openDatabasePath, dataBase);
        }
        dataBase.openIfNot();

        return dataBase;
    }

    public static String readJsonList(String openDatabasePath, String dbPassword, String sql, boolean closeDb) {
        String result = null;
        // Runs the query whenever SQL is present or the caller wants the database kept open. Only
        // an empty request with closeDb true skips straight to closing and returns null.
        if (sql != null && !sql.isEmpty() || !closeDb) {
            VehicleSqliteDb dataBase = openDb(openDatabasePath, dbPassword);
            result = dataBase.getJsonList(sql);
            if (closeDb) {
                Log.d("D_Log", "readJsonList auto close db");
                closeDb(openDatabasePath);
            }else{
                Log.d("D_Log", "readJsonList not close db");
            }
        } else {
            Log.d("D_Log", "readJsonList only close db");
            closeDb(openDatabasePath);
        }

        return result;
    }


    public static boolean execSql(String openDatabasePath, String dbPassword, String sql, boolean closeDb) {
        // Stays true when no statement is executed, so a call that only opens or only closes
        // reports success.
        boolean result = true;
        // With no SQL and closeDb false, this just opens and caches the database; with no SQL and
        // closeDb true, it only closes it.
        if (sql != null && !sql.isEmpty() || !closeDb) {
            VehicleSqliteDb dataBase = openDb(openDatabasePath, dbPassword);
            if (sql != null && !sql.isEmpty()) {
                result = dataBase.execNoneQuery(sql);
            }
            if (closeDb) {
                Log.d("D_Log", "execSql auto close db");
                closeDb(openDatabasePath);
            }else {
                Log.d("D_Log", "execSql not close db");
            }
        } else {
            Log.d("D_Log", "execSql only close db");
            closeDb(openDatabasePath);
        }

        return result;
    }

    /**
     * Paths not in the map are ignored. Each wrapper is removed from the map before closeForce, so
     * openDb cannot hand a closed wrapper out again.
     */
    public static void closeDb(String... openDatabasePaths) {
        if (dbMap != null && openDatabasePaths != null) {
            for (String openDatabasePath : openDatabasePaths) {
                VehicleSqliteDb db = dbMap.remove(openDatabasePath);
                if (db != null) {
                    db.closeForce();
                }
            }
        }
    }

    public static void closeAllDb() {
        if(dbMap != null) {
            // Copies the values before clearing, so the closes run over a snapshot rather than
            // over the live map.
            List<VehicleSqliteDb> lsDb = new ArrayList<>(dbMap.values());
            dbMap.clear();
            for (VehicleSqliteDb db : lsDb) {
                db.closeForce();
            }
        }
    }
}
