/*
 * Records app launch times and builds the LAUNCH payload that pairs them with the device snapshot.
 * increaseAppUse adds a time under the row cap, getJsonString packs all times plus DeviceDao's
 * JSON, and deleteRecord clears the table. Errors are logged and replaced by "" or -1 rather than
 * thrown.
 */
package com.talletia.statistics.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.module.metric.MetricPayload;
import com.talletia.statistics.sdk.obj.UseTimesObj;

import org.json.JSONArray;

/**
 * 启动次数表
 *
 */
public class UseTimesDao {

    private String table = "usetimes";

    /**
     * Returns "" when there are no launch rows or an error occurs. In that case DeviceDao is not
     * queried at all.
     */
    public String getJsonString() {

        Cursor cursor;
        String rtnString = "";
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // 将usetimes表中的条目读出
            cursor = db.query(table, null, null, null, null,
                    null, null);
            if (cursor != null) {
                MetricPayload root = new MetricPayload(ConstantDefine.RecordType.LAUNCH);
                int n = 0;
                JSONArray timesArray = new JSONArray();
                while (cursor.moveToNext()) {
                    String times = cursor.getString(cursor
                            .getColumnIndex("time"));
                    n++;
                    timesArray.put(times);
                }
                if(n>0) {
                    root.putJsonArray("times", timesArray);
                    // DeviceDao.getJsonRoot performs its own openDatabase/closeDatabase pair while
                    // this method's database is still open, before the finally block below closes
                    // it.
                    DeviceDao deviceTable = new DeviceDao();
                    root.setObject("device",deviceTable.getJsonRoot());
                    rtnString = root.getAsJSON();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return rtnString;
    }
    
    /**
     * Returns the row id, or -1 when the cap is exceeded or the insert fails. Because time is
     * UNIQUE, a second launch with an identical time is rejected and also yields -1.
     */
    public long increaseAppUse(UseTimesObj object) {
        long rtnID = -1;
        // 表中如果条数大于上限值，则不再进行添加到数据库
        if(getCounts() > ConstantDefine.recordCapacity) {
            return rtnID;
        }
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("time", object.getTime());
            rtnID = db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnID;
    }

    /**
     * Returns the number of launch rows removed, or -1 on error.
     */
    public int deleteRecord() {
        int rtnInt = -1;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            rtnInt = db.delete(table, null, null);
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnInt;
    }

    /**
     * Counts rows from a full-table query. Both a null cursor and an exception give 0.
     */
    private int getCounts() {
        int rtnInt = 0;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query(table, null, null, null, null,
                    null, null);
            if (cursor != null) {
                rtnInt = cursor.getCount();
                cursor.close();
            } else {
                rtnInt = 0;
            }
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnInt;
    }
}
