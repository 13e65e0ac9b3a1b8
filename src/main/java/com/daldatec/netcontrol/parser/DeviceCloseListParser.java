/*
 * Builds a DeviceCloseList from the "data" array of a response, parsing each element with
 * DeviceCloseParser. Without that key, mCloses is left as DeviceCloseList initialises it.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceCloseList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceCloseListParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static DeviceCloseList buildFromJson(JSONObject jsonObject) {
		DeviceCloseList closelist  = new DeviceCloseList();
		if (jsonObject.has("data")) {
			JSONArray array = jsonObject.optJSONArray("data");
			closelist.mCloses = JsonArrayParser.parseArray(array, new DeviceCloseParser());
		}
		return closelist;
	}

}
