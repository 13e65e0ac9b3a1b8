/*
 * Queues custom events in the events table and turns the whole table into one EVENT payload string
 * for upload. insert enforces the row cap through getCounts, getJsonString serialises every row,
 * and deleteRecord empties the table. Each public method and getCounts opens and closes the
 * database on its own.
 */
package com.talletia.statistics.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.module.metric.MetricPayload;
import com.talletia.statistics.sdk.obj.EventsObj;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件表
 */
public class EventsDao {

    private String table = "events";

    /**
     * Returns the row id, or -1 when the cap is reached or the insert fails. For example, with the
     * default cap of 10000, a table holding 10000 rows still accepts a row (10000 > 10000 is
     * false), and a table holding 10001 rows rejects it.
     */
    public long insert(EventsObj object) {
        long rtnID = -1;
        // The count and the insert run under separate open/close pairs. If getCounts fails it
        // returns 0, so the insert still goes ahead.
        if(getCounts() > ConstantDefine.recordCapacity) {
            return rtnID;
        }
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("time", object.getTime());
            values.put("event", object.getEvent());
            values.put("value", object.getValue());
            rtnID = db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnID;
    }


    /**
     * Returns "" when the table is empty or an error occurs; otherwise returns the payload JSON
     * with an "Events" array holding one object per row.
     */
    public String getJsonString() {
        Cursor cursor;
        // 事件信息			{"time": "",   "event": "",  "value": ""}, {"time": "", "event": "", "value": ""}, {...}
        String rtnString = "";
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table, null, null, null, null,
                    null, null);
            if (cursor != null) {
                MetricPayload payload = new MetricPayload(ConstantDefine.RecordType.EVENT);
                JSONArray eventsArray = new JSONArray();
                int n = 0;
                while (cursor.moveToNext()) {
                    JSONObject tmpJsonObject = new JSONObject();

                    // Integer columns are read with getString, so SQLite hands back time and value
                    // as text, and they are sent as JSON strings.
                    String strTime = cursor.getString(cursor
                            .getColumnIndex("time"));
                    String event = cursor.getString(cursor
                            .getColumnIndex("event"));
                    String strValue = cursor.getString(cursor
                            .getColumnIndex("value"));

                    n++;
                    tmpJsonObject.put("time", strTime);
                    tmpJsonObject.put("event", event);
                    // The value key is left out for rows whose value is NULL, so such an event
                    // becomes just {"time":..., "event":...}.
                    if (strValue != null && strValue.length() > 0) {
                        tmpJsonObject.put("value", strValue);
                    }
                    eventsArray.put(tmpJsonObject);

                }
                payload.putJsonArray("Events", eventsArray);

                // 将json格式的数据转为字符串
                if(n > 0) {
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
     * Counts rows by selecting the whole table and reading the cursor size. Returns 0 on any
     * error.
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
