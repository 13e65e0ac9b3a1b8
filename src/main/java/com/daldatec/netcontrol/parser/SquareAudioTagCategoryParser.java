/*
 * Reads one tag category record, its numeric tag_id and its name, and, when a lists array exists,
 * parses each element with SongListParser into mLists.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioTagCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareAudioTagCategoryParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareAudioTagCategory result = new SquareAudioTagCategory();
		result.tag_id = pObject.optLong("tag_id");
		result.tagname = pObject.optString("tagname");
		// Without a lists key mLists keeps the value SquareAudioTagCategory gives it; an empty
		// array is still passed to parseArray.
		if(pObject.has("lists")) {
			JSONArray listArray = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(listArray, new SongListParser());
		}
		return result;
	}

	/**
	 * Same steps as parseObject, typed to the concrete result.
	 */
	private static SquareAudioTagCategory parseCategory(JSONObject pObject) {
		SquareAudioTagCategory result = new SquareAudioTagCategory();
		result.tag_id = pObject.optLong("tag_id");
		result.tagname = pObject.optString("tagname");
		if(pObject.has("lists")) {
			JSONArray listArray = pObject.optJSONArray("lists");
			result.mLists = JsonArrayParser.parseArray(listArray, new SongListParser());
		}
		return result;
	}
}
