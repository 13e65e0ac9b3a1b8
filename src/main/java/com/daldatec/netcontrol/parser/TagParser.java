/*
 * Reads one tag into a Tag from "cid", "cname" and "type"; TagListParser uses it for each member
 * of a tag group.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Tag;

import org.json.JSONObject;

/***
 * 标签解析类</br>
 *
 */
public final class TagParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		Tag tag = new Tag();
		
		// Missing keys give 0 for the id and type and "" for the name.
		tag.tagId = jsonObj.optInt("cid");
		tag.tagName = jsonObj.optString("cname");
		tag.tagType = jsonObj.optInt("type");
		
		return tag;
	}
	
	private static Tag buildTag(JSONObject jsonObj) {
		Tag tag = new Tag();
		
		tag.tagId = jsonObj.optInt("cid");
		tag.tagName = jsonObj.optString("cname");
		tag.tagType = jsonObj.optInt("type");
		
		return tag;
	}
	
}
