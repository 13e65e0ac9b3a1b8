/*
 * Stores exception report strings in the local "exceptions" SQLite table through the shared
 * DBHelper instance, and reads, lists and deletes them by row id. Each method opens a writable
 * database, does one operation and closes it in finally, so no connection is held between calls.
 * Errors are logged and turned into fallback results: -1 for insert and delete, an empty string
 * for a lookup and an empty list for the id scan.
 */
package com.talletia.feedback.exception.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.feedback.exception.sdk.Log;

import java.util.ArrayList;

public class ExceptDao implements ExcepDDM {
	private String table;
	private DBHelper helper;

	public ExceptDao() {
		table = "exceptions";
		helper = DBHelper.getInstance();
	}

	@Override
	public long insertExcept(String content) {
		long id = -1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("content", content);
			id = db.insert(table, null, cv);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return id;
	}

	@Override
	public String getJsonString(Integer id) {
		SQLiteDatabase db = null;
		String json = "";
		try {
			db = helper.getWritableDatabase();
			String[] columns = new String[] { "content" };
			Cursor cursor = db.query(table, columns, "id=?", new String[] { String.valueOf(id) }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					json = cursor.getString(cursor.getColumnIndex("content"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return json;
	}

	@Override
	public ArrayList<Integer> getExceptionCount() {
		ArrayList<Integer> exceptionDatas = new ArrayList<Integer>(0);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			Cursor cursor = db.query(table, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					exceptionDatas.add(id);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return exceptionDatas;
	}

	@Override
	public int deleteRecord(Integer id) {
		SQLiteDatabase db = null;
		int count = -1;
		try {
			db = helper.getWritableDatabase();
			String[] whereArgs = new String[] { String.valueOf(id) };
			count = db.delete(table, "id=?", whereArgs);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return count;
	}
}
