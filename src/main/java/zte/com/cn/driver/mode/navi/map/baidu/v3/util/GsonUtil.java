/*
 * Shares one default Gson instance for every JSON read and write here; Gson instances are
 * thread-safe.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtil {
    private static Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
