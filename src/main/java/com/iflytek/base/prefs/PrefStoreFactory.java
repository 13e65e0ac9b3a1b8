/*
 * Opens a named preference store, backed by a SharedPrefStore.
 */
package com.iflytek.base.prefs;

import android.content.Context;

public final class PrefStoreFactory {
	public static PrefStore open(Context c, String name) {
		return new SharedPrefStore(c, name);
	}
}
