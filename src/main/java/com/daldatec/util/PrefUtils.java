/*
 * Stores and reads strings in one SharedPreferences file named "rogenfile". Writes go through
 * save, which chooses commit or apply by API level.
 */
package com.daldatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefUtils {
	public static void putString(Context context, String name, String content) {
		if (context == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"rogenfile", Context.MODE_APPEND).edit();
		editor.putString(name, content);
		save(editor);
	}

	public static String getString(Context context, String name, String defValue) {
		if (context == null) {
			// A null Context yields an empty string, not defValue.
			return "";
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"rogenfile", Context.MODE_PRIVATE);
		if (null == preferences) {
			return "";
		}
		String result = preferences.getString(name, defValue);
		return result;
	}

	private static void save(SharedPreferences.Editor e) {
		// Below API 9, commit writes synchronously; from API 9 on, apply queues the write and
		// returns at once.
		if (Build.VERSION.SDK_INT < 9) {
			e.commit();
		} else {
			e.apply();
		}
	}
}
