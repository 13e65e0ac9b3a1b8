/*
 * Builds a DeviceTagList from the "devicetags" array, parsing each element with DeviceTagParser.
 * Without that key, mDeviceTags stays as DeviceTagList sets it.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceTagList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceTagListParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static DeviceTagList buildFromJson(JSONObject jsonObject) {
		DeviceTagList deviceTags = new DeviceTagList();
		if (jsonObject.has("devicetags")) {
			JSONArray array = jsonObject.optJSONArray("devicetags");
			deviceTags.mDeviceTags = JsonArrayParser.parseArray(array, new DeviceTagParser());
		}
		return deviceTags;	
	}

}
