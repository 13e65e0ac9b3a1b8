/*
 * Fills a POIList from the "lists" array, turning each entry into a POIItem via POIItemParser; a
 * null object or one without that key yields the list as constructed.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.POIList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class POIListParser extends JsonParser {

	public POIListParser() {
		super();
	}

	@Override
	public final POIList parseObject(JSONObject object) {
		POIList poiList = new POIList();
		if (object != null && object.has("lists")) {
			JSONArray array = object.optJSONArray("lists");
			poiList.setPOIList(JsonArrayParser.parseArray(array,
					new POIItemParser()));
		}
		return poiList;
	}

}
