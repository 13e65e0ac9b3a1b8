/*
 * Stand-in for the toolkit's JSON-serialisable interface (vendor type, not in the tree).
 */
package com.ixnotec.dragon.toolkit.util;

import org.json.JSONObject;

public interface JSONCompliant {
    JSONObject toJSON();
}
