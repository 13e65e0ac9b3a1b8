/*
 * Base for the JSON parsers: parse decodes a response string, hands the JSONObject to the
 * subclass's parseObject, and then copies the server's "retcode" and "retmsg" onto the result.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser<T extends BaseObject> {
	public JsonParser() {

	}

	/**
	 * Fallback for input that is not a JSON object.
	 * 
	 * @param string
	 * @return null unless overridden
	 */
	public T parseRaw(String string) {
		return null;
	}

	public final T parse(String string) {
		T obj = null;
		// When StringUtils.isEmpty reports the input empty, null is returned and parseObject is
		// never called.
		if (StringUtils.isEmpty(string)) {
			return obj;
		}
		try {
			JSONObject object = new JSONObject(string);
			obj = parseObject(object);

			// Status fields are applied only to a non-null result; optInt yields 0 for a retcode
			// that is not numeric, while {"retcode":3} sets code 3.
			if (object.has("retcode") && obj != null) {
				int code = object.optInt("retcode");
				obj.setErrorCode(code);
			}
			
			if (object.has("retmsg") && obj != null) {
				String message = object.optString("retmsg");
				obj.setErrorDescription(message);
			}
		} catch (JSONException e) {
			obj = parseRaw(string);
		}
		return obj;
	}

	public abstract T parseObject(JSONObject object);
}
