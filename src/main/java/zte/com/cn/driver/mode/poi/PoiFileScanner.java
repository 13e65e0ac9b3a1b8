package zte.com.cn.driver.mode.poi;

import android.content.Context;

import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

/**
 * Looks at the offline POI data on the storage and keeps the counter of the Wi-Fi download
 * prompt: while it is 0 the settings show a "new" dot on the data download item.
 */
public class PoiFileScanner {
    private static final String KEY_PROMPT_COUNTER = "POI_WIFI_PROMPT_COUNTER";
    private final PrefsStore prefs;

    public PoiFileScanner(Context context) {
        this.prefs = new PrefsStore(context);
    }

    /**
     * Without any downloaded POI data the prompt counter starts again, so the dot shows.
     */
    public void scanPoiFiles() {
        boolean hasPoiData = StorageUtils.hasPoiData();
        DMLog.logDebug("scanPoiFiles:hasPoiData=" + hasPoiData);
        if (!hasPoiData) {
            // Only the no-data case resets the counter. When data exists, the stored value is left
            // as it is.
            setPromptCounter(0);
        }
    }

    public boolean shouldPromptWifi() {
        // A missing key reads as 0. Any stored value of 1 or more counts as prompted.
        return prefs.getInt(KEY_PROMPT_COUNTER, 0) >= 1;
    }

    public void setPromptCounter(int count) {
        prefs.setInt(KEY_PROMPT_COUNTER, count);
    }
}
