/*
 * Creates and versions the SQLite file that backs every DAO in this package. It holds five tables:
 * device, pv, usetimes, events and exception. onCreate builds them, and onUpgrade drops all five
 * and rebuilds them, so a version bump discards every stored record rather than migrating it.
 */
package com.talletia.statistics.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.statistics.sdk.GlobalInfo;

/**
 * 数据库操作帮助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "statistics.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * all stored statistics.
     */
    private final static int VERSION = 1;

    /**
     * 创建数据库
     */
    public DBHelper() {
        // GlobalInfo.context must already be set before any DBHelper is built, because the helper
        // takes its context only from there.
        super(GlobalInfo.context, DB_NAME, null, VERSION);
    }

    /**
     * Every statement uses IF NOT EXISTS, so onUpgrade can call this safely after dropping the
     * tables. In usetimes, UNIQUE(time) makes a second insert with the same time fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 设备信息
        db.execSQL("CREATE TABLE IF NOT EXISTS device "
                + "(did text primary key,"
                + "api_version text,"
                + "model text," + "os_version text," + "os_id text,"
                + "manufacturer text," + "brand text," + "lang text," + "mac text,"
                + "resolutions text)");

        // PV信息
        db.execSQL("CREATE TABLE IF NOT EXISTS pv" + " (" +
                "sessionid integer,"
                + "activity text,"
                + "in_time integer,"
                + "out_time integer)");

        // 启动次数表，记录启动时间
        db.execSQL("CREATE TABLE IF NOT EXISTS usetimes" + " (" +
                "time integer," + "UNIQUE(time))");
        // event事件
        db.execSQL("CREATE TABLE IF NOT EXISTS events" + " (" +
                "time integer," + "event text," + "value integer)");

        // exception错误
        db.execSQL("CREATE TABLE IF NOT EXISTS exception" + " (" +
                "content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pv");
        db.execSQL("DROP TABLE IF EXISTS device");
        db.execSQL("DROP TABLE IF EXISTS usetimes");
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS exception");
        // Recreates the empty schema after the drops above, so the database is usable again under
        // the new version.
        onCreate(db);
    }

    /**
     * Closes the helper when it is garbage collected. Any exception from close is ignored so that
     * super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } catch (Exception e) {
        }
        super.finalize();
    }

}
