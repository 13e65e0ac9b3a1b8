/*
 * Builds a ChannelList from a response whose "data" array holds channel objects, each parsed by
 * ChannelParser through JsonArrayParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ChannelList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelListParser2 extends JsonParser<ChannelList> {
	
	@Override
	public ChannelList parseObject(JSONObject object) {
		return parseFromJson(object);
	}	
	/**
	 * 根据给定的json对象生成频道列表对象
	 */
	private static ChannelList parseFromJson(JSONObject object) {
		ChannelList channelList = new ChannelList();
		
		// A null object, or one without "data", gives an empty-constructed ChannelList rather than
		// an exception.
		if (object != null && object.has("data")) {			
			JSONArray channels = object.optJSONArray("data");
			channelList.setChannelList(JsonArrayParser.parseArray(channels, new ChannelParser()));
		}
		return channelList;
	}
	
}
