/*
 * Parses the main square page response into a SquareMusic. After the status strings, four optional
 * arrays are read, each with its own element parser. buttons uses SquareButtonParser and
 * focuslists uses SongListParser. Both category_list and default_recommended use
 * SquareCategoryParser2, which also parses each category's nested lists.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareMusic;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareMusicParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMusic result = new SquareMusic();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// The four checks are independent: a key absent from the response leaves only its own
		// field at the value SquareMusic starts with.
		if(pObject.has("buttons")) {
			JSONArray buttons = pObject.optJSONArray("buttons");
			result.mSquareButtons = JsonArrayParser.parseArray(buttons, new SquareButtonParser());
		}
		if(pObject.has("focuslists")) {
			JSONArray focuslists = pObject.optJSONArray("focuslists");
			result.mFocusList = JsonArrayParser.parseArray(focuslists, new SongListParser());
		}
		if(pObject.has("category_list")) {
			JSONArray category_list = pObject.optJSONArray("category_list");
			result.mCategoryList = JsonArrayParser.parseArray(category_list, new SquareCategoryParser2());
		}
		// default_recommended has the same category shape as category_list, so the same parser
		// fills mDefaultCategoryList.
		if(pObject.has("default_recommended")) {
			JSONArray default_catetory_list = pObject.optJSONArray("default_recommended");
			result.mDefaultCategoryList = JsonArrayParser.parseArray(default_catetory_list, new SquareCategoryParser2());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareMusic parseMusic(JSONObject pObject) {
		SquareMusic result = new SquareMusic();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		if(pObject.has("buttons")) {
			JSONArray buttons = pObject.optJSONArray("buttons");
			result.mSquareButtons = JsonArrayParser.parseArray(buttons, new SquareButtonParser());
		}
		if(pObject.has("focuslists")) {
			JSONArray focuslists = pObject.optJSONArray("focuslists");
			result.mFocusList = JsonArrayParser.parseArray(focuslists, new SongListParser());
		}
		if(pObject.has("category_list")) {
			JSONArray category_list = pObject.optJSONArray("category_list");
			result.mCategoryList = JsonArrayParser.parseArray(category_list, new SquareCategoryParser2());
		}
		if(pObject.has("default_recommended")) {
			JSONArray default_catetory_list = pObject.optJSONArray("default_recommended");
			result.mDefaultCategoryList = JsonArrayParser.parseArray(default_catetory_list, new SquareCategoryParser2());
		}
		return result;
	}

}
