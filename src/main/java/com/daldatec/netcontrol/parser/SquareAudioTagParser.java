/*
 * Reads a tag count and an optional tag_list array into a SquareAudioTag. parseObject delegates to
 * the public static parseTag, so both entry points give the same result.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioTag;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareAudioTagParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		return parseTag(pObject);
	}

	public static SquareAudioTag parseTag(JSONObject pObject) {
		SquareAudioTag result = new SquareAudioTag();
		result.tagcount = pObject.optInt("tagcount");
		// tagcount is stored as sent and is not checked against the number of parsed items.
		if(pObject.has("tag_list")) {
			JSONArray array = pObject.optJSONArray("tag_list");
			result.mSquareAudioTagList = JsonArrayParser.parseArray(array, new SquareAudioTagListItemParser());
		}
		return result;
	}
}
