/*
 * Maps any JSON object to a new, empty BaseObject, reading none of its keys.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;

import org.json.JSONObject;

public final class BaseObjectParser extends JsonParser<BaseObject> {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return new BaseObject();
	}
}
