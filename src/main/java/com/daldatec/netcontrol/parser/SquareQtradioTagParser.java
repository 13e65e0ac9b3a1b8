/*
 * Reads one radio tag, with its category id, name and type, into a SquareQtradioTag through its
 * setters.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareQtradioTag;

import org.json.JSONObject;

/**
 * 电台标签信息解析类</br>
 */
public final class SquareQtradioTagParser extends JsonParser {
	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {

		SquareQtradioTag tag = new SquareQtradioTag();

		// Defaults here differ from optInt's 0: a missing catid gives -1 and a missing type gives
		// 1, so {"catname":"news"} yields catid -1 and type 1.
		tag.setCatid(jsonObj.optInt("catid",-1));
		tag.setCatname(jsonObj.optString("catname"));
		tag.setType(jsonObj.optInt("type",1));

		return tag;

	}
	private static SquareQtradioTag buildQtradioTag(JSONObject jsonObj){
		SquareQtradioTag tag = new SquareQtradioTag();

		tag.setCatid(jsonObj.optInt("catid",-1));
		tag.setCatname(jsonObj.optString("catname"));
		tag.setType(jsonObj.optInt("type",1));

		return tag;
	}
}
