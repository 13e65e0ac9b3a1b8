package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.model.SquareButton;
import com.daldatec.netcontrol.model.SquareCategory;
import com.daldatec.netcontrol.model.SquareMusic;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the main page: buttons, focus lists, categories and default recommendations, each read
 * only when its key exists.
 */
public final class SquareMusicParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMusic result = new SquareMusic();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// A section whose key is absent keeps the model default, so callers must allow for each
		// section being missing.
		if(pObject.has("buttons")) {
			JSONArray buttons = pObject.optJSONArray("buttons");
			JsonArrayParser<SquareButton> buttonParser = new JsonArrayParser<SquareButton>();
			result.mSquareButtons = buttonParser.parseArray(buttons, new SquareButtonParser());
		}
		if(pObject.has("focuslists")) {
			JSONArray focuslists = pObject.optJSONArray("focuslists");
			JsonArrayParser<SongTable> songListParser = new JsonArrayParser<SongTable>();
			result.mFocusList = songListParser.parseArray(focuslists, new SongListParser());
		}
		// "category_list" and "default_recommended" share SquareCategoryParser2 and so have the
		// same entry shape.
		if(pObject.has("category_list")) {
			JSONArray category_list = pObject.optJSONArray("category_list");
			JsonArrayParser<SquareCategory> categoryParser = new JsonArrayParser<SquareCategory>();
			result.mCategoryList = categoryParser.parseArray(category_list, new SquareCategoryParser2());
		}
		if(pObject.has("default_recommended")) {
			JSONArray default_catetory_list = pObject.optJSONArray("default_recommended");
			JsonArrayParser<SquareCategory> defaultCategoryParser = new JsonArrayParser<SquareCategory>();
			result.mDefaultCategoryList = defaultCategoryParser.parseArray(default_catetory_list, new SquareCategoryParser2());
		}
		return result;
	}

	/**
	 * Same steps as parseObject, kept as a static form.
	 */
	private static SquareMusic parseMusic(JSONObject pObject) {
		SquareMusic result = new SquareMusic();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		if(pObject.has("buttons")) {
			JSONArray buttons = pObject.optJSONArray("buttons");
			JsonArrayParser<SquareButton> buttonParser = new JsonArrayParser<SquareButton>();
			result.mSquareButtons = buttonParser.parseArray(buttons, new SquareButtonParser());
		}
		if(pObject.has("focuslists")) {
			JSONArray focuslists = pObject.optJSONArray("focuslists");
			JsonArrayParser<SongTable> songListParser = new JsonArrayParser<SongTable>();
			result.mFocusList = songListParser.parseArray(focuslists, new SongListParser());
		}
		if(pObject.has("category_list")) {
			JSONArray category_list = pObject.optJSONArray("category_list");
			JsonArrayParser<SquareCategory> categoryParser = new JsonArrayParser<SquareCategory>();
			result.mCategoryList = categoryParser.parseArray(category_list, new SquareCategoryParser2());
		}
		if(pObject.has("default_recommended")) {
			JSONArray default_catetory_list = pObject.optJSONArray("default_recommended");
			JsonArrayParser<SquareCategory> defaultCategoryParser = new JsonArrayParser<SquareCategory>();
			result.mDefaultCategoryList = defaultCategoryParser.parseArray(default_catetory_list, new SquareCategoryParser2());
		}
		return result;
	}

}
