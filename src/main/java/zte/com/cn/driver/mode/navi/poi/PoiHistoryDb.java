/*
 * Keeps a history of chosen POIs in one SQLite table through a single shared DatabaseHelper
 * instance. saveHistory turns a PoiItem into an AddressRecognizeInfo and upserts it. A row with
 * the same province, city and address gets its use count and time refreshed. Otherwise a new row
 * is inserted, or, once ten rows exist, the oldest row is overwritten. queryHistory returns the
 * newest row whose keypoi matches any given key. queryHistory and saveHistory create the table
 * first if needed, and clearHistory empties it.
 */
package zte.com.cn.driver.mode.navi.poi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.DatabaseHelper;

public final class PoiHistoryDb extends DatabaseHelper {
    /**
     * Shared instance, created lazily under the class lock in getInstance.
     */
    private static PoiHistoryDb instance = null;
    /**
     * Set by upsertRecord before updateUsageCount reads it; empty until the first save.
     */
    private String tableName = "";

    private PoiHistoryDb(Context context) {
        super(context, "historydata.db", null, 2);
    }

    public static PoiHistoryDb getInstance(Context context) {
        PoiHistoryDb historyDb;
        synchronized (PoiHistoryDb.class) {
            // Only the first caller's context builds the instance; later contexts are ignored.
            if (instance == null) {
                instance = new PoiHistoryDb(context);
            }
            historyDb = instance;
        }
        return historyDb;
    }

    public AddressRecognizeInfo queryHistory(List<String> list) {
        AddressRecognizeInfo recognizeInfo = null;
        // A null or empty key list returns null without touching the database.
        if (list != null && !list.isEmpty()) {
            createTable();
            // Binds one placeholder per key, joined by or, in list order, with the newest rows
            // first so readRecord takes the latest match. Keys [a, b] give keypoi = ? or keypoi =
            // ? with args {a, b}.
            Cursor cursor = rawQuery("select * from nav_new_history_poi_table where " + buildKeyPoiWhere(list) + " order by time desc", toArgs(list));
            Log.d("POI", "开始查询...");
            if (cursor != null && cursor.getCount() > 0) {
                recognizeInfo = readRecord(cursor);
            }
            closeCursor(cursor);
        }
        return recognizeInfo;
    }

    private void createTable() {
        // Because of if not exists, repeated calls leave the existing table and its rows alone.
        createTable("nav_new_history_poi_table", "create table if not exists nav_new_history_poi_table(id integer primary key,province varchar,city varchar," +
                "address varchar,keypoi varchar,area varchar,distance varchar,entryid varchar,fulladdress varchar,latitude varchar,longitude varchar,name varchar," +
                "time integer,usernumer integer)");
    }

    public void saveHistory(PoiItem item) {
        // Items whose saved flag is set are skipped; this method does not set the flag.
        if (!item.saved) {
            AddressRecognizeInfo info = new AddressRecognizeInfo();
            info.addressName = item.address;
            info.province = item.province;
            info.city = item.city;
            info.time = System.currentTimeMillis();
            info.keyPoi = item.keyPoi;
            // area takes the province, distance takes the item's name and name takes the address;
            // readRecord hands these columns back under the same field names.
            info.area = item.province;
            info.distance = item.name;
            info.fullAddress = item.fullAddress;
            info.latitude = item.latitude;
            info.longitude = item.longitude;
            info.name = item.address;
            info.distance = item.name;
            upsertRecord(info);
        }
    }

    public void clearHistory() {
        DMLog.logInfo("delete Poi History");
        // A DELETE without WHERE removes every row but keeps the table.
        execSqlIfTableExists("nav_new_history_poi_table", "DELETE FROM nav_new_history_poi_table");
    }

    private String[] toArgs(List<String> list) {
        // Copies the keys in iteration order so they line up with the placeholders from
        // buildKeyPoiWhere.
        String[] values = new String[list.size()];
        Iterator<String> it = list.iterator();
        int index = 0;
        while (it.hasNext()) {
            values[index] = it.next();
            index++;
        }
        return values;
    }

    private String buildKeyPoiWhere(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The last key gets no trailing or, so n keys give n placeholders joined by n-1 ors.
            if (i == list.size() - 1) {
                builder.append("keypoi = ?");
            } else {
                builder.append("keypoi = ? or ");
            }
        }
        return builder.toString();
    }

    private AddressRecognizeInfo readRecord(Cursor cursor) {
        AddressRecognizeInfo record = new AddressRecognizeInfo();
        // Reads only the first row, which under the time desc ordering is the newest; time and
        // usernumer are not copied.
        cursor.moveToFirst();
        record.province = cursor.getString(cursor.getColumnIndex("province"));
        record.city = cursor.getString(cursor.getColumnIndex("city"));
        record.addressName = cursor.getString(cursor.getColumnIndex("address"));
        record.name = cursor.getString(cursor.getColumnIndex("name"));
        record.fullAddress = cursor.getString(cursor.getColumnIndex("fulladdress"));
        record.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        record.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        record.distance = cursor.getString(cursor.getColumnIndex("distance"));
        record.area = cursor.getString(cursor.getColumnIndex("area"));
        record.entryId = cursor.getString(cursor.getColumnIndex("entryid"));
        record.keyPoi = cursor.getString(cursor.getColumnIndex("keypoi"));
        return record;
    }

    private void upsertRecord(AddressRecognizeInfo info) {
        String str = null;
        DMLog.logDebug("insertAndUpdateData");
        createTable();
        // Must be set before updateUsageCount, which checks and updates the table named by this
        // field.
        tableName = "nav_new_history_poi_table";
        // A true result means an existing row with the same province, city and address was
        // refreshed, so nothing is inserted.
        if (!updateUsageCount(info)) {
            ContentValues values = new ContentValues();
            values.put("province", info.province);
            values.put("city", info.city);
            values.put("address", info.addressName);
            values.put("time", info.time);
            // A new row starts with a use count of 1.
            values.put("usernumer", 1);
            values.put("keypoi", info.keyPoi);
            values.put("area", info.area);
            values.put("distance", info.distance);
            // A null or empty entryId is stored as an empty string.
            values.put("entryid", !(info.entryId == null || info.entryId.isEmpty()) ? info.entryId : "");
            values.put("fulladdress", info.fullAddress);
            values.put("latitude", info.latitude);
            values.put("longitude", info.longitude);
            values.put("name", info.name);
            // Ten rows is the cap: below it the row is inserted, and at or above it an existing
            // row is replaced.
            if (hasAtLeastRows(tableName, 10)) {
                // Table is full: overwrite the oldest entry
                String province = null;
                String address = null;
                Cursor cursor = queryTable(tableName, null, null, "time");
                if (cursor != null && cursor.getCount() > 0) {
                    DMLog.logDebug("cursor.getColumnCount()=" + cursor.getColumnCount());
                    cursor.moveToFirst();
                    province = cursor.getString(cursor.getColumnIndex("province"));
                    str = cursor.getString(cursor.getColumnIndex("city"));
                    address = cursor.getString(cursor.getColumnIndex("address"));
                }
                closeCursor(cursor);
                // The first row's province, city and address pick the row to overwrite; every row
                // sharing those three values gets the new values.
                updateTable(tableName, values, "province = ? and city = ? and address = ?", new String[]{province, str, address});
            } else {
                insertRow(tableName, null, values);
            }
        }
    }

    private boolean hasAtLeastRows(String str, int count) {
        Cursor cursor = rawQuery("select * from " + str, null);
        // Counts by fetching every row; a null cursor counts as too few.
        boolean has = cursor != null && cursor.getCount() >= count;
        closeCursor(cursor);
        return has;
    }

    private boolean updateUsageCount(AddressRecognizeInfo info) {
        boolean updated = true;
        if (tableIsExist(tableName)) {
            // String.valueOf turns a null field into the text null, so the lookup then matches
            // that literal.
            String province = String.valueOf(info.province);
            String city = String.valueOf(info.city);
            String address = String.valueOf(info.addressName);
            Cursor cursor = rawQuery("select * from nav_new_history_poi_table where province = ? and city = ? and address = ?", new String[]{province, city, address});
            if (cursor == null || cursor.getCount() <= 0) {
                updated = false;
            } else {
                cursor.moveToFirst();
                // Increments the stored use count, so a row used 3 times is written back with 4.
                int count = cursor.getInt(cursor.getColumnIndex("usernumer")) + 1;
                ContentValues values = new ContentValues();
                values.put("province", info.province);
                values.put("city", info.city);
                values.put("address", info.addressName);
                values.put("keypoi", info.keyPoi);
                values.put("time", info.time);
                values.put("usernumer", count);
                updateTable(tableName, values, "province = ? and city = ? and address = ?", new String[]{province, city, address});
            }
            closeCursor(cursor);
        } else {
            // With no table, no row can match, so the caller goes on to insert.
            updated = false;
        }
        return updated;
    }
}
