/*
 * Reads a sub-tag response into SquareQtradioSubTags: its retcode and retmsg, plus each element of
 * the "tags" array parsed with QtradioTagParser. Without "tags", mTagLists stays as the model sets
 * it.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareQtradioSubTags;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QtradioSubTagsParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static SquareQtradioSubTags buildFromJson(JSONObject jsonObject) {
		SquareQtradioSubTags tag = new SquareQtradioSubTags();
		tag.mRetcode = jsonObject.optString("retcode");
		tag.mRetmsg = jsonObject.optString("retmsg");
		if (jsonObject.has("tags")) {
			JSONArray array = jsonObject.optJSONArray("tags");
			tag.mTagLists = JsonArrayParser.parseArray(array,
					new QtradioTagParser());

		}
		return tag;
		
	}
}
