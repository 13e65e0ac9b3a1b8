/*
 * Maps one tag list item record to a SquareAudioTagListItem with its id, title and image URL.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioTagListItem;

import org.json.JSONObject;

public final class SquareAudioTagListItemParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareAudioTagListItem result = new SquareAudioTagListItem();
		// A missing or non-numeric id gives -1 rather than 0, so an absent id stays
		// distinguishable from an id of 0.
		result.tagId = pObject.optLong("id", -1L);
		result.title = pObject.optString("title");
		result.image_url = pObject.optString("image_url");
		return result;
	}

	/**
	 * Builds the same item as parseObject.
	 */
	private static SquareAudioTagListItem parseTagListItem(JSONObject pObject) {
		SquareAudioTagListItem result = new SquareAudioTagListItem();
		result.tagId = pObject.optLong("id", -1L);
		result.title = pObject.optString("title");
		result.image_url = pObject.optString("image_url");
		return result;
	}
}
