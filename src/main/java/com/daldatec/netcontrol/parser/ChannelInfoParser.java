/*
 * Reads the "listinfo" object out of a response and hands it to ChannelDetailParser.parseChannel.
 * Without that key, the caller gets a blank Channel.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;

import org.json.JSONObject;

public final class ChannelInfoParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static Channel buildFromJson(JSONObject jsonObject) {
		Channel channel = new Channel();
		if (jsonObject.has("listinfo")) {
			JSONObject list = jsonObject.optJSONObject("listinfo");
			new ChannelDetailParser();
			// The Channel built by parseChannel replaces the blank one created above.
			channel = ChannelDetailParser.parseChannel(list);
		}
		
		return channel;
	}

}
