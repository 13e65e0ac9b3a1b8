/*
 * Maps one entry to a POIItem whose uid comes from "listid", or -1 when that key is absent.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.POIItem;

import org.json.JSONObject;

public final class POIItemParser extends JsonParser {

	public POIItemParser() {
		super();
	}

	@Override
	public final POIItem parseObject(JSONObject object) {
		POIItem poiItem = new POIItem();
		poiItem.uid = object.optInt("listid", -1);
		return poiItem;
	}

}
