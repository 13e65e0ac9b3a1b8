/*
 * Stores a single snapshot of device properties and serves it back as a JSON object. update
 * replaces the table's contents with the current GlobalInfo values, and getJsonRoot reads them
 * into a DEVICE payload. Every method pairs openDatabase with closeDatabase in a finally block.
 * Errors are logged and turned into fallback return values rather than thrown.
 */
package com.talletia.statistics.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.module.metric.DeviceInfoPayload;

import org.json.JSONObject;

/**
 * 设备信息表
 * 
 */
public class DeviceDao {

    private String table = "device";

    /**
     * Returns an empty JSONObject if the table has no rows or an exception occurs. The did and
     * api_version columns are stored but not copied into the returned payload.
     */
    public JSONObject getJsonRoot() {
        // device表中的内容作为root下的内容
        JSONObject root = new JSONObject();
        Cursor cursor;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query(table, null, null, null, null,
                    null, null);
            if (cursor != null) {
                // A single payload is reused across the loop, and root is reassigned on each row,
                // so the result reflects the last row read. Normally there is only one row,
                // because update deletes the table's contents before inserting.
                DeviceInfoPayload payload = new DeviceInfoPayload(ConstantDefine.RecordType.DEVICE);
                while (cursor.moveToNext()) {
                    String os_version = cursor.getString(cursor
                            .getColumnIndex("os_version"));
                    String os_id = cursor.getString(cursor
                            .getColumnIndex("os_id"));
                    String manufacturer = cursor.getString(cursor
                            .getColumnIndex("manufacturer"));
                    String brand = cursor.getString(cursor
                            .getColumnIndex("brand"));
                    String lang = cursor.getString(cursor
                            .getColumnIndex("lang"));
                    String mac = cursor.getString(cursor
                            .getColumnIndex("mac"));
                    String resolutions = cursor.getString(cursor
                            .getColumnIndex("resolutions"));
                    String model = cursor.getString(cursor
                            .getColumnIndex("model"));

                    payload.setString(os_version,"os_version");
                    payload.setString(os_id,"os_id");
                    payload.setString(manufacturer,"manufacturer");
                    payload.setString(brand,"brand");
                    payload.setString(lang,"lang");
                    payload.setString(mac,"mac");
                    payload.setString(resolutions,"resolutions");
                    payload.setString(model,"model");
                    root = payload.getJsonRoot();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            // Runs even after an exception, so every openDatabase above is matched by exactly one
            // closeDatabase.
            DatabaseManager.getInstance().closeDatabase();
        }
        return root;
    }

    // 删除旧记录后插入当前设备信息
    public long update() {
        long rtnID = -1;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Clearing the table first keeps at most one device row. The delete and the insert are
            // not in a transaction, so a failed insert leaves the table empty.
            db.delete(table, null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("did", GlobalInfo.did);
            // A fixed literal is written here; it does not come from GlobalInfo like the other
            // columns.
            contentValues.put("api_version", "3.2.2");
            contentValues.put("model", GlobalInfo.model);
            contentValues.put("os_version",
                    GlobalInfo.os_version);
            contentValues.put("os_id", GlobalInfo.os_id);
            contentValues.put("manufacturer",
                    GlobalInfo.manufacturer);
            contentValues.put("brand", GlobalInfo.brand);
            contentValues.put("lang", GlobalInfo.language);
            contentValues.put("mac", GlobalInfo.MAC);
            contentValues.put("resolutions",
                    GlobalInfo.resolutions);
            rtnID = db.insert(table, null, contentValues);
        } catch (Exception e) {
            Log.e(e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return rtnID;
    }


    /**
     * Returns the number of rows removed, or -1 if an exception is caught.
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

}
