/*
 * Keeps one Gson instance, built once in the static initializer with default settings, so every
 * conversion these helpers make, such as the Protocol header to and from JSON, uses the same
 * configuration.
 */
package com.baidu.wearsdk.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {

    static private Gson sGson;

    static {
        sGson = new GsonBuilder().create();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return sGson.fromJson(json, typeOfT);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
