/*
 * Builds one DeviceTag from its id, name and letters, plus the "taglists" array parsed with
 * ListTagParser. The id and name use the same "key_tag_id" and "key_tag_name" keys that
 * DeviceKeyMapParser reads.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceTag;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceTagParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static DeviceTag buildFromJson(JSONObject jsonObject) {
		DeviceTag deviceTag = new DeviceTag();
		deviceTag.mDeviceTagId = jsonObject.optInt("key_tag_id");
		deviceTag.mDeviceTagName = jsonObject.optString("key_tag_name");
		deviceTag.mLetters = jsonObject.optString("letters");
		if (jsonObject.has("taglists")) {
			JSONArray array = jsonObject.optJSONArray("taglists");
			// This is only reached when the key exists, so an absent "taglists" leaves mListTags
			// untouched.
			deviceTag.mListTags = JsonArrayParser.parseArray(array, new ListTagParser());
		}
		return deviceTag;	
	}

}
