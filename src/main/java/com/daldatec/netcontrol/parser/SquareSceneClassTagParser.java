/*
 * Reads one scene tag, an int id from "tag_id" and a name from "tagname", into a
 * SquareSceneClassTag; missing keys give 0 and "".
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareSceneClassTag;

import org.json.JSONObject;

/***
 * 场景标签解析类</br>
 *
 */
public final class SquareSceneClassTagParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SquareSceneClassTag sceneClassTag = new SquareSceneClassTag();
		
		// Mind the key spelling: "tag_id" has an underscore, "tagname" has none.
		sceneClassTag.mTagId = jsonObj.optInt("tag_id");
		sceneClassTag.mTagName = jsonObj.optString("tagname");
		
		return sceneClassTag;
	}
	
	private static SquareSceneClassTag buildSceneClassTag(JSONObject jsonObj) {
		SquareSceneClassTag sceneClassTag = new SquareSceneClassTag();
		
		sceneClassTag.mTagId = jsonObj.optInt("tag_id");
		sceneClassTag.mTagName = jsonObj.optString("tagname");
		
		return sceneClassTag;
	}
	
}
