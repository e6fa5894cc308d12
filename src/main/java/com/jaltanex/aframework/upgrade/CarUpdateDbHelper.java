/*
 * Stores one row per downloadable vehicle-data update in a local SQLite table and converts rows to
 * and from CarUpdateItem through createItemByCursor and createContentByItem. Each query or write
 * method opens the database through this helper and closes it before returning, so callers hold no
 * connection between calls. The task_state column drives the workflow: addAllToUpdate moves rows
 * to state 3, gettWaitStateItem reads state-3 rows back, updateUpdateCarItem records progress by
 * download id and deletes rows at state 15, and initState rebuilds the table from the installed
 * car list. When needCheckExpired is on, the state queries also leave out expired rows. Writes go
 * through an overridden getWritableDatabase that deletes the file and retries on failure.
 */
package com.jaltanex.aframework.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 车系更新数据库操作Helper
 */
class CarUpdateDbHelper extends SQLiteOpenHelper{

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade drop the table, so
     * every stored row is lost.
     */
    private static final int VERSION = 6;
    private static final String TABLE_NAME = "update_car";

    private static final String FIELD_id = "_id";
    private static final String COLUMN_CLASSICNAME = "classic_name";
    private static final String COLUMN_GRPUPNAME = "group_name";

    private static final String COLUMN_CARNAME = "car_name";
    private static final String COLUMN_CARID = "car_id";
    private static final String COLUMN_CARPATH = "car_path";
    private static final String COLUMN_VERSIONNAME = "version_name";
    private static final String COLUMN_DOWNID = "down_id";
    private static final String COLUMN_STATE = "task_state";
    private static final String COLUMN_MSG = "task_message";
    /**
     * The three flag columns are declared bool and read back as integers in createItemByCursor,
     * where any value above 0 counts as true.
     */
    private static final String COLUMN_LIC = "license";
    private static final String COLUMN_EXPIRED = "expired";
    private static final String COLUMN_MAXVER = "max_ver";

    public CarUpdateDbHelper() {
        super(GlobalVer.getAppContext(), getDbName(), null, VERSION);
    }

    private static String getDbName(){
        // The suffix keeps this table in its own file; getWritableDatabase deletes the file under
        // this same name when opening fails.
        return GlobalVer.getSqlitDbName()+"_version";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text except the autoincrement id and task_state; rows are read by name
        // with getColumnIndex, so column order here does not matter.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_id
              + " INTEGER primary Key autoincrement, " + COLUMN_CLASSICNAME + " text, " + COLUMN_GRPUPNAME
              + " text, " + COLUMN_CARNAME + " text, " + COLUMN_CARID + " text, "
                + COLUMN_VERSIONNAME + " text, " + COLUMN_DOWNID + " text, "
                + COLUMN_STATE + " INTEGER, " + COLUMN_MSG + " text, " + COLUMN_CARPATH
                + " text, " + COLUMN_EXPIRED + " bool, " + COLUMN_LIC + " bool, " + COLUMN_MAXVER + " bool)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// No migration is done: any schema upgrade discards all pending update rows and recreates
    	// an empty table.
    	String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
    	db.execSQL(sql);
    	
    	onCreate(db);
    }

    /**
     * 获取所有的汽车下载信息
     */
    protected List<CarUpdateItem> getAllUpdateCarItem() {
        List<CarUpdateItem> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Reads every column of every row; if an exception is caught, the rows read so far are
            // still returned.
            cursor = db.query(TABLE_NAME, null,null, null, null, null, null);

            while (cursor.moveToNext()) {
                CarUpdateItem item = createItemByCursor(cursor);
                list.add(item);
            }
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }
        FcarCommon.closeIO(cursor);
        FcarCommon.closeIO(db);
        return list;
    }

    protected int getUpdateCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Counts only rows whose max_ver flag is 1; count(*) always yields one row, so
            // getLong(0) is the total, and 0 is returned if nothing matches or the query fails.
            cursor = db.rawQuery("select count(*) from "+TABLE_NAME+" where "+COLUMN_MAXVER+" = 1",null);
            cursor.moveToFirst();
            count = ((int)cursor.getLong(0));
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }

        FcarCommon.closeIO(cursor);
        FcarCommon.closeIO(db);
        return count;
    }

    protected List<CarUpdateItem> getUpdateCarItemByCarPath(String carPath){
        List<CarUpdateItem> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String wherestr = COLUMN_CARPATH +" = ?";
        try {
            // Exact match on car_path; String.valueOf turns a null argument into the text "null"
            // rather than SQL NULL.
            cursor = db.query(TABLE_NAME,null, wherestr,new String[]{String.valueOf(carPath)}, null, null, null);
            while (cursor.moveToNext()) {
                CarUpdateItem item = createItemByCursor(cursor);
                list.add(item);
            }
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }finally {
            FcarCommon.closeIO(cursor);
            FcarCommon.closeIO(db);
        }

        return list;
    }
    
    protected List<CarUpdateItem> getUpdateCarItemByCarId(String carId){
        List<CarUpdateItem> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String wherestr = COLUMN_CARID +" = ?";
        try {
            cursor = db.query(TABLE_NAME,null, wherestr,new String[]{String.valueOf(carId)}, null, null, null);
            while (cursor.moveToNext()) {
                CarUpdateItem item = createItemByCursor(cursor);
                list.add(item);
            }
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }finally {
            FcarCommon.closeIO(cursor);
            FcarCommon.closeIO(db);
        }

        return list;
    }

    /**
     * Maps the cursor's current row to an item by column name; the cursor must already be on a
     * row, and existCarVersion has no column, so it stays null.
     */
    private CarUpdateItem createItemByCursor(Cursor cursor) {
        CarUpdateItem item = new CarUpdateItem();

        item.setClassicName(cursor.getString(
                cursor.getColumnIndex(COLUMN_CLASSICNAME)));
        item.setGroupName(cursor.getString(
                cursor.getColumnIndex(COLUMN_GRPUPNAME)));
        item.setCarName(cursor.getString(
                cursor.getColumnIndex(COLUMN_CARNAME)));
        item.setCarId(cursor.getString(
                cursor.getColumnIndex(COLUMN_CARID)));
        item.setCarPath(cursor.getString(
                cursor.getColumnIndex(COLUMN_CARPATH)));
        item.setNewVerName(cursor.getString(
                cursor.getColumnIndex(COLUMN_VERSIONNAME)));
        item.setDownId(cursor.getString(
                cursor.getColumnIndex(COLUMN_DOWNID)));
        item.setState(cursor.getInt(
                cursor.getColumnIndex(COLUMN_STATE)));
        item.setMessage(cursor.getString(
                cursor.getColumnIndex(COLUMN_MSG)));
        // Flags are stored as numbers, so any value above 0 becomes true.
        item.setLic(cursor.getInt(cursor.getColumnIndex(COLUMN_LIC))>0);
        item.setExpired(cursor.getInt(cursor.getColumnIndex(COLUMN_EXPIRED))>0);
        item.setMaxVer(cursor.getInt(cursor.getColumnIndex(COLUMN_MAXVER))>0);

        return item;
    }

    protected CarUpdateItem getUpdateCarItemById(String carId, String version) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Both car id and version name must match; only the first matching row is returned, and
        // null means no match or a caught error.
        String wherestr = COLUMN_CARID + " = ? and "+COLUMN_VERSIONNAME + " = ?";
        try {
            cursor = db.query(TABLE_NAME, null,wherestr, new String[]{String.valueOf(carId), String.valueOf(version)}, null, null, null);

            if (cursor.moveToNext()) {
                return createItemByCursor(cursor);
            }
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }finally {
            // The finally block closes the cursor and database even after the early return above.
            FcarCommon.closeIO(cursor);
            FcarCommon.closeIO(db);
        }
        return null;
    }

    protected List<CarUpdateItem> gettWaitStateItem() {
        List<CarUpdateItem> list = new ArrayList<>();
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // Selects rows waiting in state 3; with expiry checking on, the clause becomes expired = 0
        // AND (task_state = 3), so expired rows are left out.
        String wherestr  = COLUMN_STATE +" = 3";
        if (FcarApplication.getInstence().needCheckExpired()){
            wherestr = COLUMN_EXPIRED +" = 0 AND ("+wherestr+")";
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME,null, wherestr,null, null, null, null);
            while (cursor.moveToNext()) {
                CarUpdateItem item = createItemByCursor(cursor);
                list.add(item);
            }
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
        }finally {
            FcarCommon.closeIO(cursor);
            FcarCommon.closeIO(db);
        }
        return list;
    }


    /**
     * Inverse of createItemByCursor; _id is not set, so insert assigns a new one, and
     * existCarVersion is not stored.
     */
    private ContentValues createContentByItem(CarUpdateItem item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CLASSICNAME, item.getClassicName());
        cv.put(COLUMN_GRPUPNAME, item.getGroupName());
        cv.put(COLUMN_CARNAME, item.getCarName());
        cv.put(COLUMN_CARID, item.getCarId());
        cv.put(COLUMN_CARPATH, item.getCarPath());
        cv.put(COLUMN_VERSIONNAME, item.getNewVerName());
        cv.put(COLUMN_DOWNID, item.getDownId());
        cv.put(COLUMN_STATE, item.getState());
        cv.put(COLUMN_MSG, item.getMessage());
        cv.put(COLUMN_LIC, item.isLic());
        cv.put(COLUMN_EXPIRED, item.getExpired());
        cv.put(COLUMN_MAXVER, item.getMaxVer());

        return cv;
    }
    
    protected void insetUpdateCarItem(CarUpdateItem item){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.insert(TABLE_NAME, null, createContentByItem(item));
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        db.close();
    }

    protected void insetUpdateCarItems(List<CarUpdateItem> list){
        SQLiteDatabase db = this.getWritableDatabase();
        // All inserts share one transaction that is committed once; a failed insert is only
        // logged, and the rest of the list still goes in.
        db.beginTransaction();

        for (CarUpdateItem item : list){
            try {
                db.insert(TABLE_NAME, null, createContentByItem(item));
            }catch (SQLiteException e){
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    protected void updateUpdateCarItem(String downId, int state, String message){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, state);
        cv.put(COLUMN_MSG, message);
        String wherestr  = COLUMN_DOWNID +" = ?";
        String[] whereArgs = new String[]{String.valueOf(downId)};

        try {
            // State 15 removes every row with this download id instead of updating it; any other
            // state overwrites state and message on all rows sharing the id.
            if (state == 15){
                db.delete(TABLE_NAME, wherestr, whereArgs);
            }else{
                db.update(TABLE_NAME, cv, wherestr, whereArgs);
            }
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        db.close();
    }

    protected void removeUpdateCarItem(String... downId){
        SQLiteDatabase db = this.getWritableDatabase();

        // Each id is deleted on its own; an error on one is logged and the others are still tried.
        for (String id : downId){
            String wherestr  = COLUMN_DOWNID +" = ?";
            try {
                db.delete(TABLE_NAME, wherestr, new String[]{String.valueOf(id)});
            }catch (SQLiteException e){
                e.printStackTrace();
            }
        }
        db.close();
    }
    
    protected void removeAllUpdateCarItem(){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_NAME, null, null);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        db.close();
    }

    protected void removeAllUpdateCarItemNotUpdating() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Keeps only rows with state 3 through 12 and deletes the rest.
        String wherestr = COLUMN_STATE + " >= 13 or "+COLUMN_STATE + " <= 2";

        try {
            db.delete(TABLE_NAME, wherestr, null);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * 每个车型只保留版本最高且当前语言数据尚未安装的记录，并按是否过期重置其状态，
     * 其余记录全部清除。
     */
    protected void initState(){
        // Collects the chosen items first, then clears the table, then reinserts them in one
        // transaction; clearing before the scan would lose the rows the loop reads.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        List<VehicleCar> carList = VehicleHelper.collectCarList();
        List<CarUpdateItem> cList = new ArrayList<>();
        try {
            for (VehicleCar car : carList){
                String wherestr = COLUMN_CARID +" = ?";
                cursor = db.query(TABLE_NAME,null, wherestr,new String[]{String.valueOf(car.getCarId())}, null, null, null);
                CarUpdateItem item = null;
                while (cursor.moveToNext()) {
                    String ver = cursor.getString(cursor.getColumnIndex(COLUMN_VERSIONNAME));
                    // The running best starts at V1.0, so a row whose version does not compare
                    // above V1.0 is never kept. Example: rows V1.2, V1.5, V1.3 in that order; V1.2
                    // beats V1.0, V1.5 beats V1.2, V1.3 does not beat V1.5, so if getVersionFloat
                    // ranks them this way, V1.5 is kept.
                    String verid = "V1.0";
                    if (item!= null){
                        verid = item.getNewVerName();
                    }
                    boolean newVer = VehicleVersion.getVersionFloat(verid)< VehicleVersion.getVersionFloat(ver);
                    if (newVer){
                        item = createItemByCursor(cursor);
                        // The kept item is reset to state 1 if expired, else 2, discarding any
                        // earlier progress.
                        item.setState(item.getExpired()? 1 : 2);
                    }
                }
                cursor.close();
                // Set to null so the finally block does not close this cursor a second time.
                cursor = null;
                if (item!=null) {
                    File destDir = new File(car.getWholePath(), item.getNewVerName());
                    String msg = "data." + GlobalVer.getCurrLang();
                    File file = new File(destDir, msg);
                    // The item survives only when <car path>/<version>/data.<current language> is
                    // missing, so a version already installed for this language drops out of the
                    // table.
                    if (!file.exists()) {
                        cList.add(item);
                    }
                }
            }


            // Runs only after every car was scanned; if an exception is caught first, cList is
            // cleared and this delete is skipped, so the old rows stay.
            db.delete(TABLE_NAME,null, null);
        }catch (SQLiteException | IllegalStateException e){
            e.printStackTrace();
            cList.clear();
        }finally {
            FcarCommon.closeIO(cursor);
        }

        // Reinserts the survivors; with an empty list this commits an empty transaction.
        db.beginTransaction();

        for (CarUpdateItem item : cList){
            try {
                db.insert(TABLE_NAME, null, createContentByItem(item));
            }catch (SQLiteException e){
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    protected void addAllToUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Moves every row outside states 3 to 10 to state 3 with an empty message, leaving rows in
        // 3 to 10 as they are; with expiry checking on, expired rows are not touched.
        String wherestr = COLUMN_STATE + " < 3 or "+COLUMN_STATE + " > 10";

        if (FcarApplication.getInstence().needCheckExpired()){
            wherestr = COLUMN_EXPIRED + " = 0 AND ("+wherestr+")";
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, 3);
        cv.put(COLUMN_MSG, "");
        try {
            db.update(TABLE_NAME, cv, wherestr, null);
        }catch (SQLiteException e){
            e.printStackTrace();
        }

        db.close();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {

        SQLiteDatabase db = null;
        // The loop test passes with 3, 2, 1 and 0 and fails at -1, so up to four attempts are
        // made, and null is returned if all of them fail.
        int tryCount = 3;

        while (db == null && tryCount -- >= 0){
            try {
                db = super.getWritableDatabase();
            }catch (SQLiteException e){
                db = null;
                // Deleting the broken file lets the next attempt create a fresh database through
                // onCreate, with an empty table.
                FileTools.delete(FcarApplication.getInstence().getDatabasePath(getDbName()));
                SLog.d("UPDATE_DB","getWritableDatabase error: "+ SLog.parseException(e));
            }
        }

        return db;
    }
}
