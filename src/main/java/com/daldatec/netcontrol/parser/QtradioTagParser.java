/*
 * Turns one tag object into a SquareQtradioTag by reading its "tag_id" and "tagname" keys.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareQtradioTag;

import org.json.JSONObject;

public final class QtradioTagParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static SquareQtradioTag buildFromJson(JSONObject jsonObject) {
		SquareQtradioTag tag = new SquareQtradioTag();
		// A missing tag_id gives -1 instead of 0.
		tag.setCatid(jsonObject.optInt("tag_id", -1));
		tag.setCatname(jsonObject.optString("tagname"));

		return tag;
	}
}
