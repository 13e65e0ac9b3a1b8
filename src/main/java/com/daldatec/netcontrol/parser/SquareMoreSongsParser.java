/*
 * Fills the same SquareMoreSongs type as SquareMoreListsParser, but from a song response:
 * musiccount becomes mListcount and each musiclists row becomes a SongTable.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.model.SquareMoreSongs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareMoreSongsParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMoreSongs result = new SquareMoreSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		result.mListcount = pObject.optInt("musiccount");
		if(pObject.has("musiclists")) {
			JSONArray array = pObject.optJSONArray("musiclists");
			// SongTableParser(2) treats rows without stype as stype 2, so each row keys its table
			// by albumid and carries one Music built from its musicid. For example, a row
			// {musicid:9, albumid:4} gives listId 4 and one track with id 9.
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongTableParser(2));
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareMoreSongs parseMoreSongs(JSONObject pObject) {
		SquareMoreSongs result = new SquareMoreSongs();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		result.mListcount = pObject.optInt("musiccount");
		if(pObject.has("musiclists")) {
			JSONArray array = pObject.optJSONArray("musiclists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongTableParser(2));
		}

		return result;
	}

}
