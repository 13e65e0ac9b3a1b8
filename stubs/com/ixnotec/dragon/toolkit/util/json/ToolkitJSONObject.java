/*
 * Stand-in for the toolkit's JSON object builder (vendor class, not in the tree; its callers also
 * named it JSONBuilder, SafeJsonObject, SafeJSONObject, ExtendedJSONObject, ToolkitJsonObject, JSONableObject and
 * JsonObjectBuilder): puts values without checked exceptions, turning JSONCompliant values and
 * collections into JSON and leaving null values out.
 */
package com.ixnotec.dragon.toolkit.util.json;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolkitJSONObject extends JSONObject {
    static Object toJSONValue(Object value) {
        if (value instanceof JSONCompliant)
            return ((JSONCompliant) value).toJSON();
        if (value instanceof Collection) {
            ToolkitJSONArray array = new ToolkitJSONArray();
            for (Object item : (Collection<?>) value)
                array.tryPut(item);
            return array;
        }
        return value;
    }

    public void putValue(String name, Object value) {
        if (value == null)
            return;
        try {
            put(name, toJSONValue(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public void tryPut(String name, Object value) {
        putValue(name, value);
    }
}
