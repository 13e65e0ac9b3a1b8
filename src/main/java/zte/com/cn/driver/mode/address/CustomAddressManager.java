/*
 * Keeps an in-memory copy of the custom addresses and routes reads and writes to one address
 * store, picked on first use: the external provider when it reports all five rows, otherwise the
 * local database. Reads call ensureLoaded, which fills the cache only when it is empty. Each save
 * or clear runs in a fixed order: write to the store, reload the cache, push favorite keys to the
 * speech recognizer grammar, then broadcast a wake-up restart. Grammar loading reads the cache, so
 * the reload has to come first.
 */
package zte.com.cn.driver.mode.address;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 自定义地址管理器
 */
public final class CustomAddressManager {
    /**
     * Eagerly built singleton; the cache and store below are shared by every caller.
     */
    private static final CustomAddressManager instance = new CustomAddressManager();
    /**
     * Rows from the last reload, in the order the store's cursor returned them; cleared and
     * refilled by reloadData.
     */
    private final List<CustomAddress> addresses = new ArrayList<>();
    /**
     * Chosen once by ensureStore and kept for the life of this singleton.
     */
    private AddressStore store = null;

    private CustomAddressManager() {
    }

    public static CustomAddressManager getInstance() {
        return instance;
    }

    /**
     * With the local store, the key of the passed object may be replaced before writing.
     */
    public void saveAddress(Context context, CustomAddress customAddress) {
        ensureStore(context);
        store.saveAddress(context, customAddress);
        reloadData(context);
        loadAsrGrammar(context);
        sendRestartBroadcast(context);
    }

    /**
     * True only when a family row exists with a non-empty POI name equal to key; key must not be
     * null.
     */
    public boolean isFamilyAddress(Context context, String key) {
        ensureLoaded(context);
        CustomAddress familyAdress = findByName("family");
        if (familyAdress == null || TextUtils.isEmpty(familyAdress.getPoiName())) {
            return false;
        }
        return key.equals(familyAdress.getPoiName());
    }

    public boolean isCompanyAddress(Context context, String key) {
        ensureLoaded(context);
        CustomAddress companyAdress = findByName("company");
        if (companyAdress == null || TextUtils.isEmpty(companyAdress.getPoiName())) {
            return false;
        }
        return key.equals(companyAdress.getPoiName());
    }

    /**
     * Returns only the three favorites. Stamped ones are inserted at the front, so rows arriving
     * in descending time end up reversed: times 300, 200, 0 give 200, 300, 0, with unstamped
     * favorites kept last in arrival order.
     */
    public List<CustomAddress> getCustomAddList(Context context) {
        DMLog.logDebug("getCustomAddList..");
        ensureLoaded(context);
        List<CustomAddress> list = new ArrayList<>();
        for (CustomAddress add : addresses) {
            if (add.getName().equals("first_favorite")
                    || add.getName().equals("second_favorite")
                    || add.getName().equals("third_favorite")) {
                if (add.getTime() > 0) {
                    list.add(0, add);
                } else {
                    list.add(add);
                }
            }
        }
        return list;
    }

    public CustomAddress getCustomAdd(Context context, String name) {
        DMLog.logDebug("getCustomAdd name=" + name);
        ensureLoaded(context);
        CustomAddress address = findByName(name);
        // Logs "null" when no address has that name.
        DMLog.logDebug(String.valueOf(address));
        return address;
    }

    /**
     * Runs the same write, reload, grammar and broadcast sequence as saveAddress.
     */
    public void clearCustomAdd(Context context, String name) {
        DMLog.logDebug("clearCustomAdd: " + name);
        ensureStore(context);
        store.clearAddress(context, name);
        reloadData(context);
        loadAsrGrammar(context);
        sendRestartBroadcast(context);
    }

    /**
     * The provider check runs a query, so it happens only while no store is set; a provider that
     * becomes available later is not picked up.
     */
    private void ensureStore(Context context) {
        if (store == null) {
            AddressProviderStore providerStore = new AddressProviderStore();
            if (providerStore.isProviderSupported(context)) {
                store = providerStore;
                DMLog.logDebug("use Resolver DB");
            } else {
                store = AddressDbHelper.getInstance(context);
                DMLog.logDebug("use My DB");
            }
        }
    }

    /**
     * Drops the cache and rebuilds it from the store's cursor. Family and company rows with an
     * empty key get their localized default key here. An IllegalStateException from the cursor
     * ends the loop and keeps the rows read so far; the cursor is closed in every case.
     */
    private void reloadData(Context context) {
        DMLog.logDebug("initData .....");

        ensureStore(context);
        addresses.clear();
        Cursor cursor = store.queryAll(context);

        DMLog.logDebug("cursor.size=" + (cursor == null ? "null" : cursor.getCount()));
        DMLog.logDebug("put--------------");

        try {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String poiName = cursor.getString(cursor.getColumnIndex("poiname"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                if ("family".equals(name) && TextUtils.isEmpty(key)) {
                    key = context.getString(R.string.common_address_item_go_home_title);
                } else if ("company".equals(name) && TextUtils.isEmpty(key)) {
                    key = context.getString(R.string.common_address_item_go_company_key);
                }
                CustomAddress customAddress = new CustomAddress(name, key, poiName, address,
                        longitude, latitude, city);
                customAddress.setTime(time);
                DMLog.logDebug("put---add:" + customAddress.toString());
                addresses.add(customAddress);
            }
        } catch (IllegalStateException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * When the store yields no rows the cache stays empty, so every read triggers another full
     * reload.
     */
    private void ensureLoaded(Context context) {
        DMLog.logDebug("loadData .....");
        ensureStore(context);
        if (addresses.isEmpty()) {
            reloadData(context);
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Linear search; returns the first cached address with that name, or null.
     */
    private CustomAddress findByName(String name) {
        for (CustomAddress address : addresses) {
            if (address.getName().equals(name)) {
                return address;
            }
        }
        return null;
    }

    /**
     * Reads the cache as it is, without loading it first; returns an empty string when no cached
     * address has that name.
     */
    public String getKeyByName(String name) {
        for (CustomAddress address : addresses) {
            if (address.getName().equals(name)) {
                return address.getKey();
            }
        }
        return "";
    }

    /**
     * Hands the recognizer the non-empty keys of the favorites only; family and company keys are
     * not part of this list.
     */
    private void loadAsrGrammar(Context context) {
        DMLog.logDebug("loadCommonAddrAsrGrammar()....");
        List<String> list = new ArrayList<>();
        List<CustomAddress> commonAddrList = getCustomAddList(context);
        for (CustomAddress addrMsg : commonAddrList) {
            if (!TextUtils.isEmpty(addrMsg.getKey())) {
                list.add(addrMsg.getKey());
            }
        }
        EngineRegistry.getAsrEngine().loadCommonAddrAsrGrammar(list);
    }

    /**
     * Sent after every save and clear, once the grammar has been reloaded.
     */
    private void sendRestartBroadcast(Context context) {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.RestartWakeup"));
    }


    /**
     * Same filter as loadAsrGrammar: non-empty favorite keys in getCustomAddList order, each one
     * logged.
     */
    public List<String> getCommands(Context context) {
        List<CustomAddress> list = getCustomAddList(context);
        List<String> commands = new ArrayList<>();
        for (CustomAddress addr : list) {
            if (!TextUtils.isEmpty(addr.getKey())) {
                commands.add(addr.getKey());
                DMLog.logDebug("set Command:" + addr.getKey());
            }
        }
        return commands;
    }
}
