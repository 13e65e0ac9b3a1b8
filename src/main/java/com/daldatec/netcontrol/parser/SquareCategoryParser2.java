/*
 * Parses one square category record into a SquareCategory. Every scalar field, tag_id and sort
 * included, is kept as a string. An optional lists array is parsed element by element with
 * SongListParser. SquareMusicParser uses this class for both of its category arrays.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareCategoryParser2 extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareCategory result = new SquareCategory();
		result.mCategoryid = pObject.optString("categoryid");
		result.mCategoryname = pObject.optString("categoryname");
		// Unlike SquareAudioTagCategoryParser, tag_id stays a string here, so 12 becomes "12".
		result.mTagId = pObject.optString("tag_id");
		result.mTagName = pObject.optString("tagname");
		result.mSort = pObject.optString("sort");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareCategory parseCategory(JSONObject pObject) {
		SquareCategory result = new SquareCategory();
		result.mCategoryid = pObject.optString("categoryid");
		result.mCategoryname = pObject.optString("categoryname");
		result.mTagId = pObject.optString("tag_id");
		result.mTagName = pObject.optString("tagname");
		result.mSort = pObject.optString("sort");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

}
