/*
 * Fills a SquareQtradioList from a response with four parts: the return code and message, a
 * "taglists" array parsed with SquareQtradioTagParser, the channel id and name, and a "lists"
 * array parsed with SongTableParser2. Each array is read only when its key is present, and the two
 * arrays don't depend on each other.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareQtradioList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QtradioListParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return parseQtradioList(object);
	}

	private static SquareQtradioList parseQtradioList(JSONObject jsonObject) {
		SquareQtradioList qtradioList = new SquareQtradioList();
		qtradioList.mRetcode = jsonObject.optString("retcode");
		qtradioList.mRetmsg = jsonObject.optString("retmsg");

		if (jsonObject.has("taglists")) {
			JSONArray array = jsonObject.optJSONArray("taglists");
			qtradioList.mTagLists = JsonArrayParser.parseArray(array,
					new SquareQtradioTagParser());

		}
		// A missing channelid yields -1, so a caller can tell it apart from id 0.
		qtradioList.mChannelid = jsonObject.optInt("channelid", -1);
		qtradioList.mChannelname = jsonObject.optString("channelname");
		if (jsonObject.has("lists")) {
			JSONArray array = jsonObject.optJSONArray("lists");
			qtradioList.mMusicList = JsonArrayParser.parseArray(array,
					new SongTableParser2());

		}
		return qtradioList;
	}

}
