/*
 * Buffers exception text in the exception table and packs it into one EXCEPTION payload string.
 * This table is capped much lower than the others. Reads, inserts and deletes each open and close
 * the database independently and log errors instead of throwing them.
 */
package com.talletia.statistics.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.module.metric.MetricPayload;
import com.talletia.statistics.sdk.obj.ExceptionObj;

import org.json.JSONArray;

/**
 * 异常信息表
 *
 */
public class ExceptionDao {

    private String table = "exception";

    /**
     * Returns the row id, or -1 when the cap is hit or the insert fails.
     */
    public long insert(ExceptionObj object) {
        // Integer division gives a cap of 100 with the default capacity, and the strict > lets the
        // table reach 101 rows before inserts stop.
        if(getCounts() > (ConstantDefine.recordCapacity / 100)) {
            return -1;
        }
        long rtnID = -1;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            String content = object.getContent();
            values.put("content", content);
            rtnID = db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnID;
    }


    /**
     * Returns "" for an empty table or on error; otherwise returns the payload with a "contents"
     * array.
     */
    public String getJsonString() {
        Cursor cursor;
        String rtnString = "";
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // 将table表中的条目读出
            cursor = db.query(table, null, null, null, null,
                    null, null);
            if (cursor != null) {
                MetricPayload payload = new MetricPayload(ConstantDefine.RecordType.EXCEPTION);
                int n = 0;
                JSONArray exceptionArray = new JSONArray();
                while (cursor.moveToNext()) {
                    String lineInfo = cursor.getString(cursor
                            .getColumnIndex("content"));
                    n++;
                    // Each stored content string goes into the array as a bare JSON string, in
                    // cursor order, with no wrapping object.
                    exceptionArray.put(lineInfo);
                }
                // The array is attached only when at least one row was read. This differs from
                // EventsDao, which attaches its array even when the table is empty.
                if(n>0) {
                    payload.putJsonArray("contents", exceptionArray);
                    // 将json格式的数据转为字符串
                    rtnString = payload.getAsJSON();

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
     * Uses a full-table query and the cursor size. A null cursor or any error counts as 0.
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
