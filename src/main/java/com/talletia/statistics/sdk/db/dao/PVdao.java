/*
 * Tracks page views as rows that open on entry and close on exit. insert writes a row with
 * out_time -1, update fills in out_time for the matching open row, and verify deletes rows still
 * left open. getJsonString reports only closed rows, grouped by session, with one summary object
 * per sessionid. Both callers of the private helpers share a single database handle for their
 * whole read.
 */
package com.talletia.statistics.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.module.metric.MetricPayload;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page View信息表
 */
public class PVdao {

    private String table = "pv";

    /**
     * Removes every row whose out_time is still -1, that is, pages that were entered but never
     * marked as left.
     */
    public void verify(){
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.delete(this.table, "out_time=?", new String[] { String.valueOf(-1) });
        } catch (Exception e){
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * The -1 out_time written here is the open marker that update, verify and the read queries all
     * depend on; another value would break the matching.
     */
    public void insert(int sessionid, String activity, long in_time) {
        if(getCounts() > ConstantDefine.recordCapacity) {
            return;
        }
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.execSQL("insert into pv (sessionid,activity,in_time,out_time) values(?,?,?,?)",
                    new Object[]{sessionid,
                            activity,
                            in_time,
                            -1});
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Matches every still-open row with this sessionid and activity. If the same page was entered
     * twice without closing, both rows get this out_time.
     */
    public void update(int sessionid, String activity, long out_time) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("out_time", out_time);
            db.update(table,
                    values,
                    "sessionid = ? and  activity =? and out_time =-1",
                    new String[]{String.valueOf(sessionid), activity});
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * openDatabase is called outside the try, so a failure there reaches the caller. The single
     * handle is passed to the helpers so that all session queries run under one open/close.
     */
    public String getJsonString() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        MetricPayload obj = new MetricPayload(ConstantDefine.RecordType.PAGEVIEW);
        try {
            int n = 0;
            JSONArray pv_array_object = new JSONArray();

            ArrayList<Integer> sessionids = getSessionIds(db);
            for (Iterator<Integer> iterator = sessionids.iterator(); iterator
                    .hasNext(); ) {
                Integer sessionid = iterator.next();
                genSessionArray(db, pv_array_object, sessionid);
                // n counts sessions, not page rows; zero sessions yields "".
                n++;
            }
            obj.putJsonArray("pvArray", pv_array_object);
            if (n > 0) {
                return obj.getAsJSON();
            }
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return "";
    }

    /**
     * Appends one summary for the session. For example, closed rows (in 1000, out 4000) and (in
     * 5000, out 9000) give start_time 1000, duration 9000 - 1000 = 8000, and degree 2. The
     * sessionid always comes from getSessionIds with the same out_time filter, so the cursor has
     * at least one row and min_time never stays at Long.MAX_VALUE.
     */
    private void genSessionArray(SQLiteDatabase db,
            JSONArray pv_array_object, Integer sessionid) throws JSONException {
        Cursor cursor;
        // 将out_time不为-1的，上传给后台。
        cursor = db.query(table, new String[]{"activity", "in_time",
                        "out_time"}, "out_time != ? and sessionid = ?",
                new String[]{"-1", String.valueOf(sessionid)}, null, null,
                "in_time asc", null);
        if (cursor != null) {
            long min_time = Long.MAX_VALUE;
            long max_time = 0;
            JSONArray tmp_array_object = new JSONArray();
            while (cursor.moveToNext()) {
                String activity = cursor.getString(cursor
                        .getColumnIndex("activity"));
                long in_time = cursor.getLong(cursor
                        .getColumnIndex("in_time"));
                long out_time = cursor.getLong(cursor
                        .getColumnIndex("out_time"));

                // The earliest in_time and the latest out_time are tracked separately, so the
                // duration covers the whole span, including gaps between pages.
                min_time = min_time > in_time ? in_time : min_time;
                max_time = max_time < out_time ? out_time : max_time;
                JSONObject tmp_object = new JSONObject();
                tmp_object.put("activity", activity);
                tmp_object.put("in_time", in_time);
                tmp_object.put("out_time", out_time);
                tmp_array_object.put(tmp_object);
            }
            JSONObject obj1 = new JSONObject();
            long duration = max_time - min_time;
            obj1.put("duration", duration); // 持续时间(一个会话中pageview页面的时间差,单位为毫秒)
            obj1.put("degree", tmp_array_object.length()); // 会话深度(用户在会话中触发页面的数量)
            obj1.put("start_time", min_time); // pv的开始时间
            obj1.put("array", tmp_array_object); // 页面记录
            cursor.close();
            pv_array_object.put(obj1);
        }
    }

    /**
     * Lists the distinct sessions that have at least one closed row. The cursor is not
     * null-checked, and errors propagate to getJsonString's catch block.
     */
    private ArrayList<Integer> getSessionIds(SQLiteDatabase db) {
        ArrayList<Integer> rtnArrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT distinct sessionid FROM " + table
                + " WHERE out_time != ?", new String[]{"-1"});
        while (cursor.moveToNext()) {
            rtnArrayList.add(cursor.getInt(cursor
                    .getColumnIndex("sessionid")));
        }
        cursor.close();
        return rtnArrayList;
    }

    /**
     * Empties the whole pv table, open rows included. Returns the number of rows removed, or -1 on
     * error.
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
     * Counts every row, open or closed, by the size of a full-table query. Errors give 0, which
     * lets insert proceed.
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
