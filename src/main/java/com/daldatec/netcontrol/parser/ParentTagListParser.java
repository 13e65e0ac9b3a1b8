/*
 * Reads the "categoryList" array into mDeviceTags, parsing each category with TagListParser;
 * without that key the field keeps its constructed value.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.ParentTagList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ParentTagListParser extends JsonParser {
	public ParentTagListParser() {

	}

	@Override
	public final ParentTagList parseObject(JSONObject object) {
		ParentTagList deviceTagList = new ParentTagList();
		if (object.has("categoryList")) {
			JSONArray array = object.optJSONArray("categoryList");
			deviceTagList.mDeviceTags = JsonArrayParser.parseArray(array, new TagListParser());
		}

		return deviceTagList;
	}

}
