/*
 * Reads a response's "channels" array into the mMusicList of a SquareQtradioList, along with
 * retcode and retmsg. Each entry goes through SongTableParser2.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareQtradioList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QtradioChannelsParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return parseQtradioChannels(object);
	}

	private static SquareQtradioList parseQtradioChannels(JSONObject jsonObject) {
		SquareQtradioList channels = new SquareQtradioList();
		channels.mRetcode = jsonObject.optString("retcode");
		channels.mRetmsg = jsonObject.optString("retmsg");
		if (jsonObject.has("channels")) {
			JSONArray array = jsonObject.optJSONArray("channels");
			// The same model and list field are filled by QtradioListParser from "lists", so both
			// responses end in the same shape.
			channels.mMusicList = JsonArrayParser.parseArray(array,
					new SongTableParser2());

		}
		return channels;
	}

}
