/*
 * Parses a page of further song lists into a SquareMoreSongs. listcount becomes mListcount, and
 * the lists array, when present, is parsed with SongListParser into mSongTableList.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareMoreSongs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareMoreListsParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMoreSongs result = new SquareMoreSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// mListcount is the count the response reports, not the size of the parsed page.
		result.mListcount = pObject.optInt("listcount");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareMoreSongs parseMoreLists(JSONObject pObject) {
		SquareMoreSongs result = new SquareMoreSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		result.mListcount = pObject.optInt("listcount");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

}
