/*
 * Builds an Activities object from a response whose activity fields sit under a nested "data"
 * object. parseObject copies six text fields out of that object, and buildActivities repeats the
 * same mapping as a static helper.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.Activities;
import com.daldatec.netcontrol.model.BaseObject;

import org.json.JSONObject;

/***
 * 活动信息解析类</br>
 *
 */
public final class ActivitiesParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		Activities activities = new Activities();
		// Without a "data" key the method still returns a new Activities, with its fields left at
		// their defaults rather than null.
		if(jsonObj.has("data")) {
			JSONObject jsonObject = jsonObj.optJSONObject("data");
			// optString gives "" for a missing key, so {"data":{"actname":"x"}} yields an
			// Activities whose endtime is "".
			activities.actname = jsonObject.optString("actname");
			activities.acttitle = jsonObject.optString("acttitle");
			activities.acturl = jsonObject.optString("acturl");
			activities.actimage = jsonObject.optString("actimage");
			activities.starttime = jsonObject.optString("starttime");
			activities.endtime = jsonObject.optString("endtime");
		}
		return activities;
	}
	
	private static Activities buildActivities(JSONObject jsonObj) {
		Activities activities = new Activities();
		if(jsonObj.has("data")) {
			JSONObject jsonObject = jsonObj.optJSONObject("data");
			activities.actname = jsonObject.optString("actname");
			activities.acttitle = jsonObject.optString("acttitle");
			activities.acturl = jsonObject.optString("acturl");
			activities.actimage = jsonObject.optString("actimage");
			activities.starttime = jsonObject.optString("starttime");
			activities.endtime = jsonObject.optString("endtime");
		}
		return activities;
	}

}
