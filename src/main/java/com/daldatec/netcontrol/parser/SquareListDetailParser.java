/*
 * Parses a song list detail response into a SquareListDetail. It reads the status strings, the
 * list's metadata and counters, and an optional musiclists array whose elements MusicParser turns
 * into the track list. The counters are copied as sent and are not derived from the array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareListDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareListDetailParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareListDetail result = new SquareListDetail();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// A missing listid gives -1, while the int fields below fall back to 0 and the strings to
		// empty, so -1 marks an id that never arrived.
		result.listId = pObject.optLong("listid", -1L);
		result.listSrc = pObject.optInt("listsrc");
		result.listName = pObject.optString("listname");
		result.listImage = pObject.optString("listimage");
		result.desc = pObject.optString("desc");
		result.tag_id = pObject.optInt("tag_id");
		result.listType = pObject.optInt("listtype");
		// date is kept as the raw string, with no parsing or format check here.
		result.date = pObject.optString("date");
		result.avatar = pObject.optString("avatar");
		result.uid = pObject.optInt("uid");
		result.nickname = pObject.optString("nickname");
		result.musiccount = pObject.optInt("musiccount");
		result.hearcount = pObject.optInt("hearcount");
		result.commentcount = pObject.optInt("commentcount");
		// mMusicList is set only when musiclists exists, and musiccount is never compared with the
		// array length.
		if(pObject.has("musiclists")) {
			JSONArray array = pObject.optJSONArray("musiclists");
			result.mMusicList = JsonArrayParser.parseArray(array, new MusicParser());
		}
		
		return result;
	}

	/**
	 * Same mapping as parseObject.
	 */
	private static SquareListDetail parseListDetail(JSONObject pObject) {
		SquareListDetail result = new SquareListDetail();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		result.listId = pObject.optLong("listid", -1L);
		result.listSrc = pObject.optInt("listsrc");
		result.listName = pObject.optString("listname");
		result.listImage = pObject.optString("listimage");
		result.desc = pObject.optString("desc");
		result.tag_id = pObject.optInt("tag_id");
		result.listType = pObject.optInt("listtype");
		result.date = pObject.optString("date");
		result.avatar = pObject.optString("avatar");
		result.uid = pObject.optInt("uid");
		result.nickname = pObject.optString("nickname");
		result.musiccount = pObject.optInt("musiccount");
		result.hearcount = pObject.optInt("hearcount");
		result.commentcount = pObject.optInt("commentcount");
		if(pObject.has("musiclists")) {
			JSONArray array = pObject.optJSONArray("musiclists");
			result.mMusicList = JsonArrayParser.parseArray(array, new MusicParser());
		}
		return result;
	}

}
