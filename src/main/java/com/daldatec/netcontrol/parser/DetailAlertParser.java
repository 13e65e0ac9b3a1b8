/*
 * Copies one alert object from JSON into a DetailAlert, one field per key. Missing numeric keys
 * become 0 and missing strings become empty. Several keys map to fields with other names:
 * "playnum" to repeatCount, "trigger_action" to triggerSource and "listtype" to vtype. Field names
 * mix camelCase and underscore-style keys, so each key must be matched exactly as written.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DetailAlert;

import org.json.JSONObject;

public final class DetailAlertParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static DetailAlert buildFromJson(JSONObject jsonObject) {
		DetailAlert alert = new DetailAlert();
		
		// Unlike the channel parsers, a missing remindId or listid yields 0 here, not -1.
		alert.remindId = jsonObject.optLong("remindId");
		alert.remindCat = jsonObject.optInt("remindCat");
		alert.remindName = jsonObject.optString("remindName");
		alert.remindChannelTrigger = jsonObject.optInt("remind_channel_trigger");
		alert.remindOperate = jsonObject.optInt("remind_operate");
		alert.beginTime = jsonObject.optString("begintime");
		alert.endTime = jsonObject.optString("endtime");
		alert.nextValidInterval = jsonObject.optString("next_valid_interval");
		// The explicit "" default keeps toLowerCase on a non-null string. The lowercasing makes
		// stored MAC addresses compare the same whatever case the server sends.
		alert.macAddress = jsonObject.optString("macaddr", "").toLowerCase();
		alert.repeatCount = jsonObject.optInt("playnum");
		alert.remindPriority = jsonObject.optInt("remind_priority");
		alert.rules = jsonObject.optInt("rules");
		alert.triggerSource = jsonObject.optInt("trigger_action");
		alert.logo = jsonObject.optString("logo");
		alert.volume = jsonObject.optInt("volume");
		alert.enable = jsonObject.optInt("enable");
		alert.rate = jsonObject.optInt("rate");
		alert.period = jsonObject.optString("period");
		alert.month = jsonObject.optInt("month");
		alert.day = jsonObject.optInt("day");
		alert.listid = jsonObject.optLong("listid");
		alert.listsrc = jsonObject.optInt("listsrc");
		alert.listname = jsonObject.optString("listname");
		alert.musicid = jsonObject.optLong("musicid");
		alert.vtype = jsonObject.optInt("listtype");
		return alert;
	}

}
