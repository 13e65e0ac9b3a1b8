/*
 * Turns the "lists" array of a response into a ChannelList, parsing each element with
 * ChannelParser. A null object or a missing key gives an empty ChannelList.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ChannelList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelListParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static ChannelList buildFromJson(JSONObject jsonObject) {
		ChannelList channelList = new ChannelList();
		// The null check lets parseObject accept a null object and still return a non-null
		// ChannelList.
		if (jsonObject != null && jsonObject.has("lists")) {
			JSONArray array = jsonObject.optJSONArray("lists");

			channelList.setChannelList(JsonArrayParser.parseArray(array,
					new ChannelParser()));
		}
		return channelList;
	}

}
