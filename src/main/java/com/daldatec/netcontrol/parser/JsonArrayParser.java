/*
 * Shared helper that turns a JSONArray into a raw List by re-serializing each object element and
 * passing that text to the given JsonParser's parse method. A null or empty array gives a new
 * empty list, never null.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数组Json解析器
 */
public final class JsonArrayParser<T extends BaseObject> {

    public static List parseArray(JSONArray array, JsonParser jsonParser) {
        List list = new ArrayList();
        if (null == array || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            BaseObject object = null;
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                object = jsonParser.parse(jsonObject.toString());
            }
            // Non-object elements and null results are skipped, so [{...}, "x", {...}] yields at
            // most two entries.
            if (null != object) {
                list.add(object);
            }
        }
        return list;
    }

}
