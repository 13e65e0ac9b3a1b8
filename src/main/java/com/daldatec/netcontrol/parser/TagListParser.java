/*
 * Parses a tag group: its name and id from "ktag_name" and "ktag_id", then its "ktag_list" array,
 * each entry read into a Tag by TagParser. buildTagList follows the same steps.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.TagList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签列表解析类</br>
 */
public final class TagListParser extends JsonParser {
		@Override
		public final BaseObject parseObject(final JSONObject jsonObj) {

			TagList tagList = new TagList();
			
			tagList.cTagName = jsonObj.optString("ktag_name");
			tagList.cTagId = jsonObj.optInt("ktag_id");
			// With no "ktag_list" the group keeps its default tags field, so a group can carry a
			// name and id but no tags.
			if (jsonObj.has("ktag_list")) {
				JSONArray array = jsonObj.optJSONArray("ktag_list");
				tagList.tags = JsonArrayParser.parseArray(array, new TagParser());
			}

			return tagList;

		}
		
		private static TagList buildTagList(JSONObject jsonObj) {
			TagList tagList = new TagList();
			
			tagList.cTagName = jsonObj.optString("ktag_name");
			tagList.cTagId = jsonObj.optInt("ktag_id");
			if (jsonObj.has("ktag_list")) {
				JSONArray array = jsonObj.optJSONArray("ktag_list");
				tagList.tags = JsonArrayParser.parseArray(array, new TagParser());
			}

			return tagList;
		}
	}
