/*
 * Map from request id to reply that is safe for concurrent use; the broadcast side fills it and
 * the polling side drains it.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseBuffer {

    private final Map<String, String> map = new ConcurrentHashMap<>();

    /**
     * Removes only non-empty replies, so an empty one stays and is returned again.
     */
    public String take(String key) {
        String value = map.get(key);
        if (!TextUtils.isEmpty(value)) {
            map.remove(key);
        }
        return value;
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void clear() {
        map.clear();
    }
}
