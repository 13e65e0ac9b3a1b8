/*
 * Reads one scene category, its id, name and "tags" array, into a SquareSceneClassInfo; each tag
 * is parsed by SquareSceneClassTagParser. SquareSceneClassParser calls this for each entry of its
 * "classinfo" array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareSceneClassInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 场景分类信息解析类</br>
 *
 */
public final class SquareSceneClassInfoParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SquareSceneClassInfo sceneClassInfo = new SquareSceneClassInfo();
		
		// catid is kept as a string here, while the tag ids beneath it are read as ints.
		sceneClassInfo.mCatid = jsonObj.optString("catid");
		sceneClassInfo.mCatname = jsonObj.optString("catname");
		
		if (jsonObj.has("tags")) {
			JSONArray array = jsonObj.optJSONArray("tags");
			sceneClassInfo.mTags =
					JsonArrayParser.parseArray(array, new SquareSceneClassTagParser());
		}
		return sceneClassInfo;
	}
	
	private static SquareSceneClassInfo buildSceneClassInfo(JSONObject jsonObj) {
		SquareSceneClassInfo sceneClassInfo = new SquareSceneClassInfo();
		
		sceneClassInfo.mCatid = jsonObj.optString("catid");
		sceneClassInfo.mCatname = jsonObj.optString("catname");
		
		if (jsonObj.has("tags")) {
			JSONArray array = jsonObj.optJSONArray("tags");
			sceneClassInfo.mTags =
					JsonArrayParser.parseArray(array, new SquareSceneClassTagParser());
		}
		return sceneClassInfo;
	}
	
}
