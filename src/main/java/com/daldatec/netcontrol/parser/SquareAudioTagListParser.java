/*
 * Parses the audio tag page response into its status strings plus two optional arrays. One array
 * holds song lists parsed by SongListParser. The other holds categories parsed by
 * SquareAudioTagCategoryParser, which in turn parses each category's own lists with
 * SongListParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioTagList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareAudioTagListParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareAudioTagList result = new SquareAudioTagList();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// Each array is parsed only if its key exists, so a missing key leaves that field at its
		// initial value.
		if(pObject.has("all_ists")) {
			JSONArray array =  pObject.optJSONArray("all_ists");
			result.mAll_ists = JsonArrayParser.parseArray(array, new SongListParser());
		}
		if(pObject.has("category_lists")) {
			JSONArray array = pObject.optJSONArray("category_lists");
			result.mCategoryLists = JsonArrayParser.parseArray(array, new SquareAudioTagCategoryParser());
		}
		return result;
	}
	/**
	 * Same result as parseObject, returned as SquareAudioTagList.
	 */
	private static SquareAudioTagList parseTagList(JSONObject pObject) {
		SquareAudioTagList result = new SquareAudioTagList();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		if(pObject.has("all_ists")) {
			JSONArray array =  pObject.optJSONArray("all_ists");
			result.mAll_ists = JsonArrayParser.parseArray(array, new SongListParser());
		}
		if(pObject.has("category_lists")) {
			JSONArray array = pObject.optJSONArray("category_lists");
			result.mCategoryLists = JsonArrayParser.parseArray(array, new SquareAudioTagCategoryParser());
		}
		return result;
	}

}
