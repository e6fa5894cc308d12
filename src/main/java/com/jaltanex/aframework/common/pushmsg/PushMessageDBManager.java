/*
 * Keeps pushed messages in one SQLite table and reads them back as MessageBean objects.
 * getInstance hands out one shared helper, and each method opens the database, does one insert,
 * query, update or delete, then closes it, so no connection stays open between calls. Every method
 * that touches the database is synchronized on the helper. The public list methods build on the
 * private full-table read and then filter in memory, dropping rows for which
 * MessageBean.getMsgContent returns null. onCreate defines the table and onUpgrade drops and
 * rebuilds it, so stored messages are lost when DB_VERSION rises.
 */
package com.jaltanex.aframework.common.pushmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.aframework.ui.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PushMessageDBManager extends SQLiteOpenHelper {
    /**
     * Creates the helper on the first call only; later calls return that same object whatever
     * context they pass, so the first caller's context is the one kept.
     */
    public static PushMessageDBManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new PushMessageDBManager(context, DB_Name, null, DB_VERSION);
        }
        return dbManager;
    }
    private static PushMessageDBManager dbManager = null;

    /**
     * 构造函数
     */
    public PushMessageDBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 保存消息
     */
    public synchronized void savePushMessage(MessageBean mesmodel) {
        // A null bean is ignored and no row is written.
        if (mesmodel != null) {
            DebugLog.d(TAG, "savePushMessage:" + mesmodel);
            // 获得SQLiteDatabase实例
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // The id column is left out so the autoincrement key assigns a new value, and the
                // bean's own id is not set from it; messageID holds the caller's identifier, which
                // is separate from id.
                values.put("content", mesmodel.getContent());
                values.put("read", mesmodel.getRead());
                values.put("time", mesmodel.getTime());
                values.put("messageID", mesmodel.getMsgID());
                db.insert("messageTable", null, values);
                // Closing here means the next call reopens the database through
                // getWritableDatabase.
                db.close();
            }
        }
    }

    /**
     * 获取所有消息列表
     */
    public List<MessageBean> getAllMessages() {
        // Null comes back when the database or cursor could not be obtained, or when the query
        // threw before the list was created.
        List<MessageBean> messageArray = getAllMessage();
        if (messageArray != null) {
            Iterator<MessageBean> i = messageArray.iterator();
            while (i.hasNext()) {
                MessageBean temp = i.next();
                if (MessageBean.getMsgContent(temp) == null) {
                    // 若消息内容获取失败，则从本地列表中移除
                    i.remove();
                }
            }
            // The query has no ORDER BY; reversing the list it returns, so rows read as ids 1, 2,
            // 3 become 3, 2, 1, puts the last-read row first.
            Collections.reverse(messageArray);
        }
        return messageArray;
    }

    /**
     * 获取本地所有消息，包括已读和未读
     */
    private synchronized List<MessageBean> getAllMessage() {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }
        // 创建游标
        Cursor cursor = null;
        List<MessageBean> messageArray = null;
        try {
            String sql = "select * from messageTable";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                db.close();
                return null;
            }
            // 获取查询到的信息
            messageArray = new ArrayList<MessageBean>();
            // An empty table makes moveToFirst false, giving an empty list rather than null.
            if (cursor.moveToFirst()) {
                do {
                    MessageBean messageBean = new MessageBean();
                    // Columns are found by name, so their order in the table does not matter.
                    messageBean.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                    messageBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    messageBean.setContent(cursor.getString(cursor
                            .getColumnIndex("content")));
                    messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    messageBean.setMsgID(cursor.getInt(cursor.getColumnIndex("messageID")));
                    messageArray.add(messageBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After an exception the method still returns the rows already added, or null if the
            // list was never created.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return messageArray;
    }

    /**
     * 获取未读消息列表
     */
    public List<MessageBean> getNotReadMessage() {
        // Unlike getAllMessages this list is not reversed; it keeps only rows with usable content
        // and a nonzero read value.
        List<MessageBean> messageArray = getAllMessage();
        if (messageArray == null) {
            return null;
        } else {
            Iterator<MessageBean> i = messageArray.iterator();
            while (i.hasNext()) {
                MessageBean temp = i.next();
                if (MessageBean.getMsgContent(temp) == null
                        || temp.getRead() == 0) {
                    // 若消息内容获取失败或read为0，则从本地列表中移除
                    i.remove();
                }
            }
        }
        return messageArray;
    }

    /**
     * 根据消息ID查询该消息信息
     *
     * @param id
     */
    public synchronized MessageBean getMessageByID(int id) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }
        // 创建游标
        Cursor cursor = null;
        MessageBean messageBean = null;
        try {
            // The int is written inside quotes; id has integer affinity, so SQLite turns the text
            // '5' into 5 before comparing.
            String sql = "select * from messageTable where id = '" + id
                    + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                db.close();
                return null;
            }
            // 获取查询到的信息
            if (cursor.moveToFirst()) {
                messageBean = new MessageBean();
                messageBean.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                messageBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                messageBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                messageBean.setMsgID(cursor.getInt(cursor.getColumnIndex("messageID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return messageBean;
    }

    /**
     * 根据指定列的值查询该消息信息
     *
     * @param col
     * @param tag
     */
    public synchronized MessageBean getMessageByTag(String col, String tag) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }
        // 创建游标
        Cursor cursor = null;
        MessageBean messageBean = null;
        try {
            // col is put into the SQL text as is, so it must be one of the table's column names;
            // only tag is passed as a bound argument.
            String sql = "select * from messageTable where " + col + " = ?";
            // String.valueOf on a null tag gives the text "null"; when several rows match, only
            // the first one is returned.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tag)});
            if (cursor == null) {
                db.close();
                return null;
            }
            // 获取查询到的信息
            if (cursor.moveToFirst()) {
                messageBean = new MessageBean();
                messageBean.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                messageBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                messageBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                messageBean.setMsgID(cursor.getInt(cursor.getColumnIndex("messageID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return messageBean;
    }

    /**
     * 更新消息
     *
     * @param mesmodel
     */
    public synchronized void updateMessage(MessageBean mesmodel) {
        if (mesmodel != null) {
            // 获得SQLiteDatabase实例
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // messageID is not in the update, so it keeps its stored value; the row is picked
                // by id, which a bean has only after being read back from the table.
                values.put("content", mesmodel.getContent());
                values.put("read", mesmodel.getRead());
                values.put("time", mesmodel.getTime());
                // If no row has that id, nothing changes and no error is raised.
                db.update("messageTable", values, "id=?",
                        new String[]{mesmodel.getId() + ""});
                db.close();
            }
        }
    }

    /**
     * 删除数据
     *
     * @param messageID
     */
    public synchronized void delMsgByID(int messageID) {
        // 获得SQLiteDatabase实例
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // The argument is matched against the id primary key column, not the messageID column.
            db.delete("messageTable", "id=?", new String[]{messageID + ""});
            db.close();
        }
    }

    /**
     * 创建表
     */
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row for a new one.
        String sql = "CREATE TABLE " + "messageTable(" + " id integer primary key autoincrement,"
                + "time long," + " content text," + "messageID int," + "read int)";
        db.execSQL(sql);
    }

    /**
     * 升级数据库
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.d(TAG, "onUpgrade drop table");
        // Dropping and recreating on any version change discards all stored messages.
        db.execSQL("DROP table messageTable");
        onCreate(db);
    }

    private static final String TAG = "PushMessageDBManager";
    private static final String DB_Name = "fcar_msg.db";
    /**
     * Raising this number makes existing databases go through onUpgrade when next opened.
     */
    private static final int DB_VERSION = 3;
}
