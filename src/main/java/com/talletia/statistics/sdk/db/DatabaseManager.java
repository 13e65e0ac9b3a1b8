package com.talletia.statistics.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one open database among the DAOs: each openDatabase is paired with a closeDatabase, and
 * the database is closed when the last user closes it.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static DBHelper helper;
	private int openCount = 0;
	private SQLiteDatabase database;

	public static synchronized void initializeInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
			helper = new DBHelper();
		}
	}

	public static synchronized DatabaseManager getInstance() {
		initializeInstance();
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		// The first open of a round opens the database; later ones share it.
		if (openCount++ == 0) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// A close with no open pending is ignored, so the count never drops below zero.
		if (openCount > 0 && --openCount == 0) {
			database.close();
		}
	}
}
