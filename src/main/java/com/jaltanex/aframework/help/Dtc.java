/*
 * Imports Dtc entries from an XML file into their own SQLite database and serves lookups by code.
 * init checks with an empty prefix whether any code is stored and parses the file only when none
 * is, so a rolled-back import is retried by the next init. getDtcCodeList returns the distinct
 * codes starting with a prefix, and getDtcByCode returns one row whose code matches exactly, or
 * null. Each static call builds a fresh helper, and each helper method closes the database before
 * returning. Dtc equality and hashing use the code alone, so entries that share a code but differ
 * in car or text count as equal.
 */
package com.jaltanex.aframework.help;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Dtc {
	private String code;
	private String car;
	private String definition;
	private String sys;
	private String text;
	public String getCode() {
		return code;
	}
	public String getCar() {
		return car;
	}
	public String getDefinition() {
		return definition;
	}
	public String getSys() {
		return sys;
	}
	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof Dtc) {
			Dtc temp = (Dtc) o;
			flag = temp.code.equals(code);
		}
		return flag;
	}	
	@Override 
	public int hashCode(){
		return code.hashCode();
	}

	public static List<String> getDtcCodeList(String code){
		return new DtcDbHelper().getDtcCodeList(code);
	}
	public static Dtc getDtcByCode(String code){
		return new DtcDbHelper().getDtcByCode(code);
	}
	public static void init(){
		List<String> allCode = getDtcCodeList("");
		// The empty prefix becomes the pattern "%", which matches every non-null code.
		if(allCode.size() <= 0){
			new DtcDbHelper().initDatabase();
		}
	}
	private static class DtcDbHelper extends SQLiteOpenHelper {
		private static final String TABLE_NAME = "dtc";
		protected static final String FIELD_id = "_id";
		private static final String KEY_CODE = "code";
		private static final String KEY_CAR = "car";
		private static final String KEY_DEF = "definition";
		private static final String KEY_SYS = "system";
		private static final String KEY_TXT = "text";

		public DtcDbHelper() {
			// This database is separate from the dictionary one: the app's SQLite name plus
			// "_dtc", version 1.
			super(GlobalVer.getAppContext(), GlobalVer.getSqlitDbName() + "_dtc", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + TABLE_NAME + " ("
					+ FIELD_id + " INTEGER primary Key autoincrement, "
					+ KEY_CODE +" text, "
					+ KEY_CAR + " text, "
					+ KEY_DEF + " text, "
					+ KEY_SYS + " text, "
					+ KEY_TXT + " text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is dropped and recreated empty; the next init then finds no codes and
			// reimports the XML.
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}

		public List<String> getDtcCodeList(String code) {
			// The table has no unique constraint and can hold several rows per code, so the set
			// drops repeats while keeping the query order.
			LinkedHashSet<String> codeSet = new LinkedHashSet<>();
			List<String> codeList = new ArrayList<>();
			SQLiteDatabase db = getReadableDatabase();
			String where = KEY_CODE + " like ?";
			// Only the code column is read; the prefix gets "%" appended, so "P01" matches "P0100"
			// and "P01A2".
			Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_CODE}, where, new String[]{code + "%"}, null, null,
					null);
			while(cursor.moveToNext()){
				String c = cursor.getString(cursor.getColumnIndex(KEY_CODE));
				codeSet.add(c);
			}
			codeList.addAll(codeSet);
			cursor.close();
			db.close();
			return codeList;
		}
		public Dtc getDtcByCode(String code){
			Dtc dtc = null;
			SQLiteDatabase db = getReadableDatabase();
			String where = KEY_CODE + "=?";
			// String.valueOf turns a null code into the text "null", which is compared like any
			// other code.
			Cursor cursor = db.query(TABLE_NAME, null, where, new String[]{String.valueOf(code)}, null, null,
					null);
			// Only the first row the cursor returns is read; any other rows with the same code are
			// ignored.
			if(cursor.moveToNext()){
				dtc = new Dtc();
				dtc.code = cursor.getString(cursor.getColumnIndex(KEY_CODE));
				dtc.car = cursor.getString(cursor.getColumnIndex(KEY_CAR));
				dtc.definition = cursor.getString(cursor.getColumnIndex(KEY_DEF));
				dtc.sys = cursor.getString(cursor.getColumnIndex(KEY_SYS));
				dtc.text = cursor.getString(cursor.getColumnIndex(KEY_TXT));
			}
			cursor.close();
			db.close();
			return dtc;
		}

		private void initDatabase() {
			SQLiteDatabase db = getWritableDatabase();
			FileInputStream is = null;
			// Every insert shares one transaction; any exception skips setTransactionSuccessful,
			// so endTransaction rolls back the whole import and leaves the table empty.
			db.beginTransaction();
			try {
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullParserFactory.newPullParser();
				is  = new FileInputStream(GlobalVer.getDtcPath());
				parser.setInput(is, "UTF-8");
				int code = parser.next();
				while(code != XmlPullParser.END_DOCUMENT){
					String name = parser.getName();
					if(code == XmlPullParser.START_TAG){
						// Every start tag except one named DTC (in any case) becomes an entry
						// whose code is the tag name; e.g. <P0100 car="X" sys="Engine"
						// ext="d">t</P0100> stores code P0100, car X, system Engine, definition d
						// and text t. Other attributes are ignored.
						if(!name.equalsIgnoreCase("DTC")){
							Dtc dtc = new Dtc();
							dtc.code = name;
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String attributeName = parser.getAttributeName(i);
								if(attributeName.equalsIgnoreCase("car")){
									dtc.car = parser.getAttributeValue(i);
								}else if(attributeName.equalsIgnoreCase("sys")){
									dtc.sys = parser.getAttributeValue(i);
								}else if(attributeName.equalsIgnoreCase("ext")){
									dtc.definition = parser.getAttributeValue(i);
								}
							}
							// nextText reads the element's text and moves to its end tag; an
							// element with child elements makes it throw, which aborts and rolls
							// back the import.
							dtc.text = parser.nextText();
							ContentValues cv = new ContentValues();
							cv.put(KEY_CODE, dtc.getCode());
							cv.put(KEY_CAR, dtc.getCar());
							cv.put(KEY_DEF, dtc.getDefinition());
							cv.put(KEY_SYS, dtc.getSys());
							cv.put(KEY_TXT, dtc.getText());
							db.insert(TABLE_NAME, null, cv);
						}
					}
					code = parser.next();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				e.printStackTrace();
			}
			// The transaction ends here after both success and failure, since the catch above
			// takes every Exception.
			db.endTransaction();
			db.close();
			FcarCommon.closeIO(is);
		}
	}
	
}
