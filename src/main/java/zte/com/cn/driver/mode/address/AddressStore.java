/*
 * Common contract of the provider-backed and local-database address stores, all keyed by row name.
 */
package zte.com.cn.driver.mode.address;

import android.content.Context;
import android.database.Cursor;

public interface AddressStore {

    Cursor queryAll(Context context);

    void saveAddress(Context context, CustomAddress address);

    void clearAddress(Context context, String name);
}
