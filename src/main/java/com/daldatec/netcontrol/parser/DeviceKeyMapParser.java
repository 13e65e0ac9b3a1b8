/*
 * Builds a DeviceKeyMap for one device key: its index, its tag id and name, and the music lists
 * bound to it. Each "listmaps" element goes through ChannelDetailParser, so it carries counters,
 * music and tags just like a channel detail.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceKeyMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceKeyMapParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static DeviceKeyMap buildFromJson(JSONObject jsonObject) {
		DeviceKeyMap keyMap = new DeviceKeyMap();
		keyMap.mKeyindex = jsonObject.optInt("keyindex");
		keyMap.mDeviceTag = jsonObject.optInt("key_tag_id");
		keyMap.mDeviceTagName = jsonObject.optString("key_tag_name");
		if (jsonObject.has("listmaps")) {
			JSONArray array = jsonObject.optJSONArray("listmaps");
			// When "listmaps" is absent, setKeyMusicLists is never called and the map keeps its
			// initial lists.
			keyMap.setKeyMusicLists(JsonArrayParser.parseArray(array, new ChannelDetailParser()));
		}
		return keyMap;
	}

}
