/*
 * Implements the address store on top of an external content provider's person table, using the
 * same five row names and column names as the local database store. The manager calls
 * isProviderSupported once to decide whether this store is used at all. Queries return the
 * provider cursor directly, and saves and clears are single updates selected by name, with SQLite
 * errors logged rather than thrown. Unlike the local store, it writes no preferences and
 * substitutes no localized keys; empty family and company keys are filled in by the manager when
 * it reads rows back.
 */
package zte.com.cn.driver.mode.address;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;

public class AddressProviderStore implements AddressStore {
    @Override
    public Cursor queryAll(Context context) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.talletia.halo.app.myprovider/person");
        if (resolver != null) {
            try {
                cursor = resolver.query(uri, null,
                        "name = ? or name = ? or name = ? or name = ? or name = ?",
                        new String[]{"family", "company", "first_favorite",
                                "second_favorite", "third_favorite"}, "time desc");
            } catch (IllegalArgumentException e) {
                DMLog.logInfo("IllegalArgumentException");
            }
        }

        return cursor;
    }

    @Override
    public void saveAddress(Context context, CustomAddress customAddress) {
        DMLog.logDebug("setCustomAdd = " + customAddress.toString());
        ContentResolver resolver = context.getContentResolver();
        // True only for an existing row whose time is still 0, so only the first save stamps the
        // time.
        boolean needsTimestamp = hasUnstampedRow(resolver, customAddress.getName());
        ContentValues values = new ContentValues();
        values.put("name", customAddress.getName());
        String key = customAddress.getKey() == null ? "" : customAddress.getKey();
        values.put("key", key);
        String city = customAddress.getCity() == null ? "" : customAddress.getCity();
        values.put("city", city);
        String poiName = customAddress.getPoiName() == null ? "" : customAddress.getPoiName();
        values.put("poiname", poiName);
        String address = customAddress.getAddress() == null ? "" : customAddress.getAddress();
        values.put("address", address);
        values.put("latitude", customAddress.getLatitude());
        values.put("longitude", customAddress.getLongitude());
        if (needsTimestamp) {
            // Uptime in milliseconds; the manager only compares stamps to each other and checks
            // that they are above zero.
            long time = SystemClock.uptimeMillis();
            values.put("time", Long.valueOf(time));
        }
        logValues(values);
        try {
            resolver.update(Uri.parse("content://com.talletia.halo.app.myprovider/person"), values,
                    "name = ?", new String[]{customAddress.getName()});
        } catch (SQLiteException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
    }

    @Override
    public void clearAddress(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        if (!"family".equals(name) && !"company".equals(name)) {
            values.put("key", "");
        }
        values.put("poiname", "");
        values.put("address", "");
        values.put("city", "");
        values.put("latitude", Integer.valueOf(0));
        values.put("longitude", Integer.valueOf(0));
        values.put("time", Integer.valueOf(0));
        if (resolver != null) {
            try {
                resolver.update(Uri.parse("content://com.talletia.halo.app.myprovider/person"),
                        values, "name = ?", new String[]{name});
            } catch (SQLiteException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Treats the provider as usable only when the query for the five names returns exactly five
     * rows; four rows, a null cursor or a rejected query all give false, and the manager then
     * falls back to the local database.
     */
    public boolean isProviderSupported(Context context) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.talletia.halo.app.myprovider/person");
        if (resolver != null) {
            try {
                cursor = resolver.query(uri, null,
                        "name = ? or name = ? or name = ? or name = ? or name = ?",
                        new String[]{"family", "company", "first_favorite",
                                "second_favorite", "third_favorite"}, null);
            } catch (IllegalArgumentException e) {
                DMLog.logInfo("IllegalArgumentException");
            }
        }
        boolean bSupport = false;
        if (cursor != null && cursor.getCount() == 5) {
            bSupport = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        DMLog.logDebug("bSupport =" + bSupport);
        return  bSupport;
    }

    // True when the row exists and its time has not been set yet
    private boolean hasUnstampedRow(ContentResolver resolver, String name) {
        Uri uri = Uri.parse("content://com.talletia.halo.app.myprovider/person");
        String selection = "name = ?";
        Cursor cursor = resolver.query(uri, null, selection, new String[]{name}, null);

        boolean unstamped = false;

        if (cursor != null && cursor.moveToFirst()) {
            // Reads only the first matching row; any further rows with the same name are ignored.
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            if (time == 0) {
                unstamped = true;
            }
        }

        if (cursor != null) {
            cursor.close();

        }

        return unstamped;
    }


    /**
     * Writes each column and value to the debug log, one entry per line between bracket lines.
     */
    private void logValues(ContentValues values) {
        DMLog.logDebug("[");
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            DMLog.logDebug(entry.getKey() + "=" + entry.getValue() + "|");
        }
        DMLog.logDebug("]");
    }
}
