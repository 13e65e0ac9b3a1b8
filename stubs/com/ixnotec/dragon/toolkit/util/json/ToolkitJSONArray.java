/*
 * Stand-in for the toolkit's JSON array builder (vendor class, not in the tree; also named
 * JsonArrayBuilder and SafeJSONArray by its callers): appends values, turning JSONCompliant values and collections
 * into JSON.
 */
package com.ixnotec.dragon.toolkit.util.json;

import org.json.JSONArray;

public class ToolkitJSONArray extends JSONArray {
    public void tryPut(Object value) {
        put(ToolkitJSONObject.toJSONValue(value));
    }
}
