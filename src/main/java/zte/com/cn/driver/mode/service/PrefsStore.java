package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * A class that represents storing the preferences.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private final SharedPreferences.Editor editor;

    /**
     * Construct a new instance of the class.
     */
    public PrefsStore(Context context) {
        // World-readable mode is only used up to API level M; newer levels get private mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            prefs = context.getSharedPreferences(
                    "driverMode_share", Context.MODE_PRIVATE);
        } else {
            prefs = context.getSharedPreferences(
                    "driverMode_share", Context.MODE_WORLD_READABLE);
        }
        // One editor is shared by all setters, so each put is committed immediately and
        // synchronously.
        editor = prefs.edit();
    }

    /**
     * Retrieve a string value with the given key.
     * If the key does not exist, return the defValue.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Set a string value with the given key.
     */
    public void setString(String key, String value) {
        editor.putString(key, value);
        // commit blocks until written; this runs on the caller's thread.
        editor.commit();
    }

    /**
     * Retrieve an integer value with the given key.
     * If the key does not exist, return the defValue.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Set an integer value with the given key.
     */
    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Retrieve a boolean value with the given key.
     * If the key does not exist, return the defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Set a boolean value with the given key.
     */
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
