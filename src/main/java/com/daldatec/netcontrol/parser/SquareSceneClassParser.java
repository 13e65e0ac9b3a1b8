/*
 * Top level of the scene category response: copies the return code and message, then turns the
 * "classinfo" array into SquareSceneClassInfo entries, which in turn parse their own tags. One
 * call here walks three levels: response, categories, tags.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareSceneClass;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 场景分类解析类</br>
 *
 */
public final class SquareSceneClassParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SquareSceneClass sceneClass = new SquareSceneClass();
		
		sceneClass.mRetcode = jsonObj.optString("retcode");
		sceneClass.mRetmsg = jsonObj.optString("retmsg");
		
		// An absent "classinfo" leaves mClassinfo unassigned rather than set to an empty list.
		if (jsonObj.has("classinfo")) {
			JSONArray array = jsonObj.optJSONArray("classinfo");
			sceneClass.mClassinfo =
					JsonArrayParser.parseArray(array, new SquareSceneClassInfoParser());
		}
		return sceneClass;
	}
	
	private static SquareSceneClass buildSceneClass(JSONObject jsonObj) {
		SquareSceneClass sceneClass = new SquareSceneClass();
		
		sceneClass.mRetcode = jsonObj.optString("retcode");
		sceneClass.mRetmsg = jsonObj.optString("retmsg");
		
		if (jsonObj.has("classinfo")) {
			JSONArray array = jsonObj.optJSONArray("classinfo");
			sceneClass.mClassinfo =
					JsonArrayParser.parseArray(array, new SquareSceneClassInfoParser());
		}
		return sceneClass;
	}
	
}
