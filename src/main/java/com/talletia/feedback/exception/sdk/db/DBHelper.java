/*
 * Opens the SDK's SQLite file through a single lazily created helper. The table is created the
 * first time the file is opened for use, and an upgrade deletes the table and creates it again.
 */
package com.talletia.feedback.exception.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.feedback.exception.sdk.GlobalInfo;

/**
 * The local exception database: one table "exceptions" (id, content).
 */
public class DBHelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "exception.db";
	private final static int VERSION = 1;
	private static DBHelper instance;

	private DBHelper() {
		// GlobalInfo.context must already be set when getInstance is first called. The helper
		// keeps the context it gets here, even if GlobalInfo.context changes later.
		super(GlobalInfo.context, DB_NAME, null, VERSION);
	}

	/**
	 * The method is synchronized, so concurrent first calls share one helper and one database
	 * connection.
	 */
	public static synchronized DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS exceptions (id integer primary key autoincrement, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION runs this path, which drops every stored exception record before the
		// empty table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS exceptions");
		onCreate(db);
	}
}
