/*
 * Builds a SongTable from a list-shaped record keyed by songlistid and listname. SongTableParser
 * instead derives the id from musicid or albumid according to stype. This parser sets no stype and
 * adds no Music entry. SquareDaRenSongsParser uses it for each element of its lists array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;

import org.json.JSONObject;

public final class SquareSongTableParser2 extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SongTable result = new SongTable();
		// A missing or non-numeric songlistid gives listId -1 rather than 0.
		result.listId = pObject.optLong("songlistid", -1L);
		result.listSrc = pObject.optInt("listsrc");
		result.listName = pObject.optString("listname");
		result.listImage = pObject.optString("listimage");
		result.midImage = pObject.optString("midimage");
		result.desc = pObject.optString("desc");
		result.tag_id = pObject.optInt("tag_id");
		result.listType = pObject.optInt("listtype");
		// date is stored as the raw string without any parsing.
		result.date = pObject.optString("date");
		result.nickname = pObject.optString("nickname");
		// musiccount is 0 when this key is missing or not numeric.
		result.musiccount = pObject.optInt("musiccout");
		return result;
	}
	
	/**
	 * Same mapping as parseObject.
	 */
	private static SongTable parseSongTable(JSONObject pObject) {
		SongTable result = new SongTable();
		result.listId = pObject.optLong("songlistid", -1L);
		result.listSrc = pObject.optInt("listsrc");
		result.listName = pObject.optString("listname");
		result.listImage = pObject.optString("listimage");
		result.midImage = pObject.optString("midimage");
		result.desc = pObject.optString("desc");
		result.tag_id = pObject.optInt("tag_id");
		result.listType = pObject.optInt("listtype");
		result.date = pObject.optString("date");
		result.nickname = pObject.optString("nickname");
		result.musiccount = pObject.optInt("musiccout");
		return result;
	}

}
