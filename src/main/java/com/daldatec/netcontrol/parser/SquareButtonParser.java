/*
 * Copies one button record's id, name, bturl and btimage into a SquareButton, all as strings;
 * SquareMusicParser uses it for its buttons array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareButton;

import org.json.JSONObject;

public final class SquareButtonParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareButton result = new SquareButton();
		// id is read as a string, so a numeric id such as 5 is stored as "5".
		result.mId = pObject.optString("id");
		result.mName = pObject.optString("name");
		result.mBturl = pObject.optString("bturl");
		result.mBtimage = pObject.optString("btimage");
		return result;
	}

	/**
	 * Same mapping as parseObject.
	 */
	private static SquareButton parseButton(JSONObject pObject) {
		SquareButton result = new SquareButton();
		result.mId = pObject.optString("id");
		result.mName = pObject.optString("name");
		result.mBturl = pObject.optString("bturl");
		result.mBtimage = pObject.optString("btimage");
		return result;
	}
}
