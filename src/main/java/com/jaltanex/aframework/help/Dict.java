/*
 * Imports a title/text dictionary from a text file into its own SQLite database and looks entries
 * up by title prefix. init queries with an empty prefix, which matches every row with a non-null
 * title, and imports the file only when that returns nothing, so the import runs once for an empty
 * database. Each static call builds a fresh helper, and each helper method closes the database
 * when done. Repeated rows are merged through equals and hashCode, which both use title and text.
 */
package com.jaltanex.aframework.help;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class Dict {
	private String title;
	private String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries are equal only when both title and text match, in line with hashCode below.
		boolean flag = false;
		if (o instanceof Dict) {
			Dict temp = (Dict) o;
			if(temp.title.equals(title) && temp.text.equals(text)){
				flag = true;
			}
		}
		return flag;
	}
	@Override
	public int hashCode() {
		// Title and text are joined with a colon before hashing; e.g. title "a" and text "b" hash
		// the string "a:b".
		return (title+":"+text).hashCode();
	}

	public static List<Dict> getDictList(String title) {
		return new DictDbHelper().getAllDict(title);
	}
	
	public static void init(){
		List<Dict> allDict = getDictList("");
		if(allDict.size() <= 0){
			new DictDbHelper().initDatabase();
		}
	}

	private static class DictDbHelper extends SQLiteOpenHelper {
		private static final String TABLE_NAME = "dictionary";
		private static final String FIELD_id = "_id";
		private static final String KEY_TEXT = "text";
		private static final String KEY_TITLE = "title";


		public DictDbHelper() {
			// The database file is the app's SQLite name plus "_dict" at version 1; raising the
			// version would run onUpgrade and empty the table.
			super(GlobalVer.getAppContext(), GlobalVer.getSqlitDbName() + "_dict", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + TABLE_NAME + " ("
					+ FIELD_id + " INTEGER primary Key autoincrement, "
					+ KEY_TITLE +" text, "
					+ KEY_TEXT + " text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is dropped and recreated empty; its rows come back only when init finds it
			// empty and reimports the file.
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}

		public void initDatabase() {
			SQLiteDatabase db = getWritableDatabase();
			// Every insert shares one transaction, so an IOException skips
			// setTransactionSuccessful and endTransaction rolls back the whole import.
			db.beginTransaction();
			FileInputStream is = null;
			try {
				is = new FileInputStream(GlobalVer.getDictPath());
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines without '@' are skipped; the split must yield exactly two parts:
					// "ABS@brakes" stores title "ABS", "a@b@c" gives three parts and is dropped,
					// and "a@" gives one part because split drops trailing empty strings.
					if (!line.contains("@")) {
						continue;
					}
					String[] split = line.split("@");
					if (split.length == 2) {
						Dict dict = new Dict();
						dict.title = split[0];
						dict.text = split[1];
						ContentValues cv = new ContentValues();
						cv.put(KEY_TEXT, dict.getText());
						cv.put(KEY_TITLE, dict.getTitle());
						db.insert(TABLE_NAME, null, cv);
					}
				}
				db.setTransactionSuccessful();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FcarCommon.closeIO(is);
				db.endTransaction();
				db.close();
			}

		}

		public List<Dict> getAllDict(String title) {
			SQLiteDatabase db = getReadableDatabase();
			// The set keeps the query order while dropping rows with equal title and text.
			LinkedHashSet<Dict> dictSet = new LinkedHashSet<>();
			List<Dict> dictList = new ArrayList<>();
			// The title is a LIKE prefix, so '%' or '_' in it act as wildcards, and SQLite's LIKE
			// ignores ASCII case.
			String where = KEY_TITLE + " like ?";
			Cursor cursor = db.query(TABLE_NAME, null, where, new String[]{title + "%"}, null, null,
					null);
			while (cursor.moveToNext()) {
				Dict dict = new Dict();
				dict.text = cursor.getString(cursor.getColumnIndex(KEY_TEXT));
				dict.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
				dictSet.add(dict);
			}
			dictList.addAll(dictSet);
			cursor.close();
			db.close();
			return dictList;
		}

	}

}
