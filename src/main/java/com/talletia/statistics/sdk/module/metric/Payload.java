/*
 * Wraps the JSON object that every record starts from: the constructor writes the record type,
 * device id and a fixed SDK version string, and subclasses add fields through the setters before
 * getAsJSON serializes the root.
 */
package com.talletia.statistics.sdk.module.metric;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Payload {

	protected JSONObject root;

	public Payload(ConstantDefine.RecordType key) {
		root = new JSONObject();

		try {
			setString(key.getTypeValue(), "type");
			setString(GlobalInfo.did, "did");
			setString("3.2.2", "sdk_version");

		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}

	public String getAsJSON() {
		return root.toString();
	}

	public JSONObject getJsonRoot() {
		return root;
	}

	public void setObject(String key, JSONObject value) throws JSONException {
		root.put(key, value);
	}

	/**
	 * Treats keyParts as a path: each part but the last names a nested object, created if absent,
	 * and the last part receives the value. For example, setString("x", "a", "b") on an empty root
	 * gives {"a":{"b":"x"}}. With no parts nothing is written, and a non-object already stored
	 * under an inner key makes getJSONObject throw JSONException.
	 */
	public void setString(String value, String... keyParts) throws JSONException {
		JSONObject current = root;
		for (int index = 0; index < keyParts.length; index++) {
			String key = keyParts[index];
			if (index == keyParts.length - 1) {
				current.put(key, value);
			} else if (!current.has(key)) {
				JSONObject jo = new JSONObject();
				current.put(key, jo);
				current = jo;
			} else {
				current = current.getJSONObject(key);
			}
		}
	}

	public void putJsonArray(String key, JSONArray array) {
		try {
			root.put(key, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
