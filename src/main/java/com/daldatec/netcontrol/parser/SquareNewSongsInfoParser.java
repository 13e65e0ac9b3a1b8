/*
 * Reads one new-songs group: its language string and, when present, a lists array parsed by
 * SongListParser into mLists.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareNewSongsInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareNewSongsInfoParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareNewSongsInfo result = new SquareNewSongsInfo();
		result.mLanguage = pObject.optString("language");
		// An absent lists key leaves mLists at its initial value.
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareNewSongsInfo parseNewSongsInfo(JSONObject pObject) {
		SquareNewSongsInfo result = new SquareNewSongsInfo();
		result.mLanguage = pObject.optString("language");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

}
