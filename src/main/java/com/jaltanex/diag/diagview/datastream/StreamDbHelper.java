/*
 * SQLite store for a recorded data stream, using two tables. One holds item descriptions (id,
 * name, unit, value) and the other holds frames, each stored as a single text value. Writers
 * insert one row per call, opening and closing the database each time. Readers rebuild StreamItem
 * lists, converting descriptions through Helper.getMetricOrInch and parsing frames from JSON
 * objects keyed by item id. A row whose stream_id is 1000 is read separately as a header, with its
 * name, value and unit columns reused.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.diag.utils.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamDbHelper extends SQLiteOpenHelper {

    private static final String STREAM_TABLE = "stream_table";

    //数据流表
    private static final String ID = "_id";
    private static final String STREAM_ID = "stream_id";
    private static final String STREAM_NAME = "stream_name";
    private static final String STREAM_VALUE = "stream_value";
    private static final String STREAM_UNIT = "stream_unit";

    //数据流值表
    private static final String STREAM_TABLE_VALUE = "stream_table_value";


    /**
     * The database file name comes from the caller, so each name gives a separate store; the
     * schema version is fixed at 1.
     */
    public StreamDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Item table: an autoincrement _id plus stream_id, name, unit and value columns.
        String sql = "CREATE TABLE " + STREAM_TABLE + " (" + ID + " INTEGER primary Key autoincrement " + " ," + STREAM_ID + " integer," + STREAM_NAME
                + " text," + STREAM_UNIT + " text," + STREAM_VALUE + " text)";
        db.execSQL(sql);

        // Value table: an autoincrement _id and one text column holding a whole frame.
        String newSql = "CREATE TABLE " + STREAM_TABLE_VALUE + " (" + ID + " INTEGER primary Key autoincrement " + " ," + STREAM_VALUE + " text)";
        db.execSQL(newSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so stored streams are
        // lost.
        String plateSql = "DROP TABLE IF EXISTS " + STREAM_TABLE;
        String dataSql = "DROP TABLE IF EXISTS " + STREAM_TABLE_VALUE;
        db.execSQL(plateSql);
        db.execSQL(dataSql);
        onCreate(db);
    }

    /**
     * Only id, name, value and unit are stored; flags, limits and the program unit are not.
     */
    public void insertItem(StreamItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STREAM_ID, item.id);
        values.put(STREAM_NAME, item.name);
        values.put(STREAM_VALUE, item.value);
        values.put(STREAM_UNIT, item.unit);
        db.insert(STREAM_TABLE, null, values);
        db.close();
    }

    /**
     * Stores the string as given; getStreamValues later reads only rows that look like a JSON
     * object.
     */
    public void insertValues(String values){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(STREAM_VALUE,values);
        db.insert(STREAM_TABLE_VALUE, null, cv);
        db.close();
    }

    /**
     * type is passed to Helper.getMetricOrInch along with the stored value and unit. Element 0 of
     * the result becomes the shown value and element 1 the shown unit, while the stored unit is
     * kept in unitSetByProgram.
     */
    public List<StreamItem> getStreamList(int type) {
        List<StreamItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + STREAM_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        StreamItem item;
        while (cursor.moveToNext()) {
            item = new StreamItem();
            item.id = cursor.getInt(cursor.getColumnIndex(STREAM_ID));
            item.name = cursor.getString(cursor.getColumnIndex(STREAM_NAME));
            String unit = cursor.getString(cursor.getColumnIndex(STREAM_UNIT));
            String value = cursor.getString(cursor.getColumnIndex(STREAM_VALUE));
            String[] data = Helper.getMetricOrInch(value, unit, type);
            item.value = data[0];
            item.unit = data[1];
            item.unitSetByProgram = unit;
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }


    public List<List<StreamItem>> getStreamValues(){
        List<List<StreamItem>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + STREAM_TABLE_VALUE;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String values = cursor.getString(cursor.getColumnIndex(STREAM_VALUE));
            // Rows not wrapped in braces are skipped and produce no frame.
            if(values.startsWith("{") && values.endsWith("}")){
                try {
                    JSONObject jsonObject = new JSONObject(values);
                    Iterator<String> it = jsonObject.keys();
                    List<StreamItem> frame = new ArrayList<>();
                    while(it.hasNext())
                    {
                        String name = it.next();
                        if (jsonObject.has(name)){
                            StreamItem item = new StreamItem();
                            // Each key must be an integer id. A non-numeric key throws, is caught
                            // below, and drops the whole row, because the frame is added only
                            // after the loop. Example: a row with keys "0" and "5" gives a frame
                            // of two items with ids 0 and 5.
                            item.id = Integer.parseInt(name);
                            item.value = jsonObject.getString(name);
                            frame.add(item);
                        }
                    }
                    list.add(frame);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns JSON text with car, path and date taken from the name, value and unit of the first
     * row whose stream_id is 1000, or an empty object when there is no such row.
     */
    public String getStreamInfo(){
        JSONObject jsonObject = new JSONObject();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + STREAM_TABLE + " where " + STREAM_ID +"=1000";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            try {
                jsonObject.put("car",cursor.getString(cursor.getColumnIndex(STREAM_NAME)));
                jsonObject.put("path",cursor.getString(cursor.getColumnIndex(STREAM_VALUE)));
                jsonObject.put("date",cursor.getString(cursor.getColumnIndex(STREAM_UNIT)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return jsonObject.toString();
    }
}
