/*
 * Holds Android SharedPreferences opened by name, in multi-process mode on SDK levels above 11 and
 * private mode otherwise.
 */
package com.iflytek.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

final class SharedPrefStore implements PrefStore {

	private SharedPreferences prefs;

	public SharedPrefStore(Context c, String name) {
		final int mode = Build.VERSION.SDK_INT > 11 ? Context.MODE_MULTI_PROCESS
				: Context.MODE_PRIVATE;
		prefs = c.getSharedPreferences(name, mode);
	}

}
