/*
 * Stores the five named custom addresses (family, company and three favorites) in a local SQLite
 * table and mirrors the home and work POI names into preferences. Every access first calls
 * createAddressTable on the same table, then reads or writes through the inherited queryTable and
 * updateTable helpers. Saves and clears both end in one update keyed by the name column. Favorites
 * get a time stamp on their first save, which the manager later uses to order them.
 */
package zte.com.cn.driver.mode.address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import java.util.Map;

import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.DatabaseHelper;
import zte.com.cn.driverMode.R;

/**
 * 地址数据访问器
 */
public final class AddressDbHelper extends DatabaseHelper implements AddressStore {
    /**
     * Lazily created single instance; creation is guarded by the class lock in getInstance.
     */
    private static AddressDbHelper instance = null;
    /**
     * Holds the mirrored home and work POI names; written on every save or clear of family or
     * company.
     */
    private final PrefsStore preferences;

    private AddressDbHelper(Context context) {
        super(context, "historydata.db", null, 2);
        preferences = new PrefsStore(context);
    }

    /**
     * Returns the shared instance, built with the first context passed; contexts passed on later
     * calls are not used.
     */
    public static AddressDbHelper getInstance(Context context) {
        synchronized (AddressDbHelper.class) {
            if (instance == null) {
                instance = new AddressDbHelper(context);
            }
        }
        return instance;
    }

    @Override
    public Cursor queryAll(Context context) {
        createAddressTable("custom_address_table");
        return queryTable("custom_address_table", "name = ? or name = ? " +
                        "or name = ? or name = ? or name = ?",
                new String[]{"family", "company", "first_favorite", "second_favorite", "third_favorite"},
                "time desc");
    }

    @Override
    public void saveAddress(Context context, CustomAddress customAddress) {
        DMLog.logDebug("setCustomAdd: orgin add=" + customAddress.toString());
        boolean setTime = false;
        if (customAddress.getName().equals("family")) {
            customAddress.setKey(context.getString(R.string.common_address_item_go_home_title));
            preferences.setString("ADDRESS_GO_HOME", customAddress.getPoiName());
        } else if (customAddress.getName().equals("company")) {
            customAddress.setKey(context.getString(R.string.common_address_item_go_company_key));
            preferences.setString("ADDRESS_GO_WORK", customAddress.getPoiName());
        } else {
            setTime = getTimeByName(customAddress.getName()) == 0;
        }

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
        if (setTime) {
            // Uptime in milliseconds rather than wall-clock time; the manager uses stamps only for
            // the time-descending order and its greater-than-zero check.
            long time = SystemClock.uptimeMillis();
            values.put("time", time);
        }
        logValues(values);
        updateValues(values);
    }

    private void logValues(ContentValues values) {
        DMLog.logDebug("[");
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            DMLog.logDebug(entry.getKey() + "=" + entry.getValue() + "|");
        }
        DMLog.logDebug("]");
    }

    @Override
    public void clearAddress(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        if (name.equals("family")) {
            values.put("key", context.getString(R.string.common_address_item_go_home_title));
            preferences.setString("ADDRESS_GO_HOME", "");
        } else if (name.equals("company")) {
            values.put("key", context.getString(R.string.common_address_item_go_company_key));
            preferences.setString("ADDRESS_GO_WORK", "");
        } else {
            values.put("key", "");
        }
        values.put("city", "");
        values.put("poiname", "");
        values.put("address", "");
        values.put("latitude", 0.0);
        values.put("longitude", 0.0);
        values.put("time", 0);
        DMLog.logDebug("clearCustomAdd: name=" + name);
        updateValues(values);
    }

    /**
     * Updates the row whose name equals the name stored inside values, so every caller must put
     * the name column in first.
     */
    private void updateValues(ContentValues values) {
        createAddressTable("custom_address_table");
        updateTable("custom_address_table", values, "name= ? ",
                new String[]{values.getAsString("name")});
    }

    /**
     * Returns the stored time for the name, or 0 when the query finds no row; the cursor is passed
     * to closeCursor before returning.
     */
    private long getTimeByName(String name) {
        DMLog.logDebug("getCustomAddTimeByName..");
        long time = 0;
        createAddressTable("custom_address_table");
        Cursor cursor = queryTable("custom_address_table", "name = ?",
                new String[]{name}, null);
        if (cursor != null && cursor.moveToFirst()) {
            time = cursor.getLong(cursor.getColumnIndex("time"));
            DMLog.logDebug("time =" + time);
        }
        closeCursor(cursor);
        return time;
    }
}
