/*
 * Reads the comment, hear, share and love counters from the top level of a JSON object into a
 * Count. Any missing counter becomes 0.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Count;

import org.json.JSONObject;

public final class CountParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static Count buildFromJson(JSONObject jsonObject) {
		Count count = new Count();
		
		// ChannelDetailParser passes its whole list object here, so these keys sit beside the list
		// fields, not in a nested object.
		count.mCommentCount = jsonObject.optInt("commentcount");
		
		count.mHearCount = jsonObject.optInt("hearcount");
		
		count.mShareCount = jsonObject.optInt("sharecount");
		
		count.mLoveCount = jsonObject.optInt("lovecount");
		
		return count;
	}
}
