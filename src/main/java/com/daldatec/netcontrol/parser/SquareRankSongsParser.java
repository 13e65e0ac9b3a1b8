/*
 * Parses a ranking response into SquareRankSongs: the return code and message, plus two song table
 * arrays, "focuslists" and "lists", whose entries each go through SquareSongTableParser.
 * buildRankSongs repeats the same steps statically.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareRankSongs;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 排行歌单解析类</br>
 *
 */
public final class SquareRankSongsParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SquareRankSongs squareRankSongs = new SquareRankSongs();
		
		// retcode is kept as text and not checked here, so a failed response still yields an
		// object holding whatever lists are present.
		squareRankSongs.mRetcode = jsonObj.optString("retcode");
		squareRankSongs.mRetmsg = jsonObj.optString("retmsg");
		
		if (jsonObj.has("focuslists")) {
			JSONArray array = jsonObj.optJSONArray("focuslists");
			squareRankSongs.mSongInfo =
					JsonArrayParser.parseArray(array, new SquareSongTableParser());
		}
		// Both arrays use the same parser, so focus entries and list entries are read with the
		// same keys, including "songlistid" for the id.
		if (jsonObj.has("lists")) {
			JSONArray array = jsonObj.optJSONArray("lists");
			squareRankSongs.mSongInfoLists =
					JsonArrayParser.parseArray(array, new SquareSongTableParser());
		}
		return squareRankSongs;
	}
	
	private static SquareRankSongs buildRankSongs(JSONObject jsonObj) {
		SquareRankSongs squareRankSongs = new SquareRankSongs();
		
		squareRankSongs.mRetcode = jsonObj.optString("retcode");
		squareRankSongs.mRetmsg = jsonObj.optString("retmsg");
		
		if (jsonObj.has("focuslists")) {
			JSONArray array = jsonObj.optJSONArray("focuslists");
			squareRankSongs.mSongInfo =
					JsonArrayParser.parseArray(array, new SquareSongTableParser());
		}
		if (jsonObj.has("lists")) {
			JSONArray array = jsonObj.optJSONArray("lists");
			squareRankSongs.mSongInfoLists =
					JsonArrayParser.parseArray(array, new SquareSongTableParser());
		}
		return squareRankSongs;
	}
	
}
