/*
 * Parses a response carrying status strings and an optional lists array; each element of that
 * array becomes a SongTable through SquareSongTableParser2.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareDaRenSongs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareDaRenSongsParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareDaRenSongs result = new SquareDaRenSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// SquareSongTableParser2 reads songlistid and listname, which are the keys of this list
		// shape, and not the musicid and albumid keys that SongTableParser uses.
		if(pObject.has("lists")) {
			JSONArray listsArray = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(listsArray, new SquareSongTableParser2());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareDaRenSongs parseDaRenSongs(JSONObject pObject) {
		SquareDaRenSongs result = new SquareDaRenSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		if(pObject.has("lists")) {
			JSONArray listsArray = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(listsArray, new SquareSongTableParser2());
		}
		return result;
	}

}
