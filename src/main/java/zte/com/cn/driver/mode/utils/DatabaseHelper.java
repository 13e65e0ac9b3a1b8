/*
 * Wraps one SQLite database, opened for writing as soon as the helper is built, and gives
 * subclasses table checks, creation, queries, updates and batched writes on it. Tables are not
 * made in onCreate; createTable and createAddressTable first ask sqlite_master through
 * tableIsExist and create only missing tables. The batch methods run inside a transaction, so
 * either every statement is committed or none is.
 */
package zte.com.cn.driver.mode.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Null if opening failed in the constructor, and after closeDatabase; the other methods use it
	 * without a null check, so they need it open.
	 */
	private SQLiteDatabase database;

	protected DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
			final int version) {
		super(context, name, factory, version);
		try {
			database=getWritableDatabase();
		} catch (final SQLiteException e) {
			DMLog.logError( e);
		}
		DMLog.logDebug( "sql create success");
	}

	/**
	 * Left empty because tables are created on demand by createTable and createAddressTable.
	 */
	@Override
	public void onCreate(final SQLiteDatabase arg0) {
      // unused
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase arg0, final int arg1, final int arg2) {
     // unused
	}
	
	/**
	 * Creates the table only when tableIsExist says it is absent; SQL errors are logged, not
	 * thrown.
	 */
	protected void createTable(final String tableName, final String sql) {
		if (!tableIsExist(tableName)) {
			DMLog.logDebug("创建表....table name = " + tableName);
			try {
				database.execSQL(sql);
			} catch (final SQLException e) {
				DMLog.logError( e);
			}
		}
	}
	
	protected Cursor rawQuery(final String sql, final String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * appClassName is passed as the WHERE clause and search as its bound arguments; columns,
	 * grouping and having are left null.
	 */
	protected Cursor queryTable(final String tableName, final String appClassName, final String[] search, final String order) {
		return database.query(tableName, null, appClassName, search, null, null, order);
	}
	
	protected void closeCursor(final Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	protected void updateTable(final String tableName, final ContentValues values, final String whereClause, final String[] whereArgs) {
		database.update(tableName, values, whereClause,whereArgs);
	}
	
	protected void insertRow(final String tableName, final String nullColumnHack, final ContentValues values) {
		database.insert(tableName, nullColumnHack, values);
	}
	
	/**
	 * Runs the statement only on an existing table and logs rather than throws on SQL errors;
	 * execSqlWithArgs does the same with bound arguments.
	 */
	protected void execSqlIfTableExists(final String tableName, final String sql) {
		if (tableIsExist(tableName)) {
			try {
				database.execSQL(sql);
			} catch (final SQLException e) {
				DMLog.logError( e);
			}
		}
	}
	
	protected void execSqlWithArgs(final String tableName, final String sql, final Object[] args) {
	    if(tableIsExist(tableName)){
	      try {
              database.execSQL(sql, args);
          } catch (final SQLException e) {
              DMLog.logError( e);
          }
      }
	}

	protected boolean tableIsExist(final String tabName) {
		boolean result = false;
		DMLog.logDebug("tableIsExist()!!");
		// Counts sqlite_master rows of type table with the trimmed name; a count above zero means
		// the table exists, and a null or empty cursor counts as absent.
		final Cursor c = rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?", new String[] { tabName.trim() });
		if (c != null && c.moveToNext()) {
			if (c.getInt(0) > 0) {
				result = true;
				DMLog.logDebug("tableIsExist$$$$$$$$");
			} else {
				result = false;
				DMLog.logDebug("tableIsNotExist#######");
			}
		} else {
			result = false;
			DMLog.logDebug("tableIsNotExist@@@@@@@");
		}
		closeCursor(c);
		return result;
	}

	public void closeDatabase() {
		DMLog.logDebug("db release");
		if (database != null && database.isOpen()) {
			database.close();
		}
		// Cleared even when the database was already closed; nothing else reassigns it, so this
		// helper cannot be used again.
		database=null;
	}

	// 创建个人地址表
		protected void createAddressTable(final String tableName) {
			if (!tableIsExist(tableName)) {
				DMLog.logDebug("create Custom_AddRess Table");
				// Creates the table and seeds five rows with only their name set (family, company
				// and three favourites); on any exception setTransactionSuccessful is skipped, so
				// nothing is kept.
				database.beginTransaction();
				try {
					database.execSQL("create table if not exists " + tableName + "(id integer primary key,name varchar,key varchar,poiname varchar,address varchar,city varchar,latitude integer,longitude integer,time integer)");
					final ContentValues cv1 = new ContentValues();
					cv1.put("name", "family");
					database.insert(tableName, null, cv1);
					final ContentValues cv2 = new ContentValues();
					cv2.put("name", "company");
					database.insert(tableName, null, cv2);
					final ContentValues cv3 = new ContentValues();
					cv3.put("name", "first_favorite");
					database.insert(tableName, null, cv3);
					final ContentValues cv4 = new ContentValues();
					cv4.put("name", "second_favorite");
					database.insert(tableName, null, cv4);
					final ContentValues cv5 = new ContentValues();
					cv5.put("name", "third_favorite");
					database.insert(tableName, null, cv5);
					database.setTransactionSuccessful();
				} catch (final Exception e) {
					DMLog.logError( e);
				} finally {
					database.endTransaction();
				}
			}
		}
		
	protected void saveDownloadProgress(final String url, final Map<Integer, Integer> data, final String sql) {
			database.beginTransaction();
			try {
				for (final Map.Entry<Integer, Integer> entry : data.entrySet()) {
					DMLog.logDebug("poi data downlength="+entry.getValue()+",threadId="+entry.getKey());
					// sql must take three bind arguments in this order: the map value, the url,
					// then the map key. Exceptions are not caught here and reach the caller after
					// the transaction is rolled back.
					database.execSQL(sql, new Object[] { entry.getValue(), url, entry.getKey() });
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

	protected void runBatchUpdate(final Map<String, String> nickId, final String sql, final String replaceSql) {
		database.beginTransaction();
		try {
			// sql runs once before the per-entry statements, inside the same transaction;
			// replaceSql gets each key and then its value as its two arguments.
			database.execSQL(sql);
			for (final Map.Entry<String, String> entry : nickId.entrySet()) {
				database.execSQL(replaceSql, new Object[] { entry.getKey(), entry.getValue() });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
