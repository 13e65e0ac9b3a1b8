/*
 * Builds a JSON document on a single root object. The constructor writes the record type, the
 * device id and a fixed SDK version "3"; subclasses then add nested fields through setString
 * before getAsJSON serializes the whole tree.
 */
package com.talletia.feedback.exception.sdk.jsonstr;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Payload {
	protected JSONObject root = new JSONObject();

	public Payload(ConstantDefine.RecordType recordType) {
		try {
			setString(recordType.getTypeValue(), Constants.TYPE);
			setString(GlobalInfo.did, Constants.DID);
			setString("3", Constants.SDKVERSION);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}

	public String getAsJSON() {
		return root.toString();
	}

	/**
	 * Treats the tokens as a path, creating missing intermediate objects and writing value under
	 * the last token, so ("x", "a", "b") yields {"a":{"b":"x"}} and a repeated leaf overwrites the
	 * earlier value. An existing intermediate key that holds a non-object makes getJSONObject
	 * throw JSONException, and an empty token list writes nothing.
	 */
	public void setString(String value, String... tokens) throws JSONException {
		JSONObject current = root;
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			if (i == tokens.length - 1) {
				current.put(token, value);
			} else {
				if (current.has(token)) {
					current = current.getJSONObject(token);
				} else {
					JSONObject nestedObjekt = new JSONObject();
					current.put(token, nestedObjekt);
					current = nestedObjekt;
				}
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
