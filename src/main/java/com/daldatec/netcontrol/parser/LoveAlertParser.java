/*
 * Maps one alarm JSON object onto a LoveAlert. Every field is read with an opt getter, so missing
 * keys fall back to defaults instead of throwing.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.InductionSource;
import com.daldatec.netcontrol.model.LoveAlert;
import com.daldatec.netcontrol.utils.StringUtils;

import org.json.JSONObject;

/**
 * Extends the raw JsonParser type, so parse returns BaseObject to callers, who must cast to
 * LoveAlert.
 */
public final class LoveAlertParser extends JsonParser {


	public LoveAlertParser() {
		super();
	}

	@Override
	public final LoveAlert parseObject(JSONObject object) {
		LoveAlert loveAlert = new LoveAlert();

		// Some key names differ from field names: "alarmid" fills alertId and "alarmname" fills
		// alertName.
		loveAlert.alertId = object.optLong("alarmid");
		loveAlert.alertName = object.optString("alarmname", "");
		loveAlert.vtype = object.optInt("vtype", 0);
		loveAlert.listid = object.optLong("listid", 0);
		loveAlert.listsrc = object.optInt("listsrc", 0);
		loveAlert.listname = object.optString("listname", "");
		// The address is lowercased, so "AA:BB" is stored as "aa:bb".
		loveAlert.macaddr = object.optString("macaddr", "").toLowerCase();
		// Rate and repeat count default to 1 when absent, while most other numbers default to 0.
		loveAlert.rate = object.optInt("rate", 1);
		loveAlert.month = object.optInt("month");
		loveAlert.day = object.optInt("day");
		// an empty period falls back to "000000"
		loveAlert.period = object.optString("period");
		if (StringUtils.isEmpty(loveAlert.period)) {
			loveAlert.period = "000000";
		}
		loveAlert.hour = object.optInt("hour");
		loveAlert.minute = object.optInt("minute");
		loveAlert.duration = object.optInt("duration");
		loveAlert.voiceduration = object.optInt("voiceduration");
		loveAlert.inductionDevice = object.optString("inductiondevice");
		// A missing inductionaction becomes the ordinal of InductionAction.INFRARED, so this
		// default depends on that enum's declaration order.
		loveAlert.inductionAction = object.optInt("inductionaction", InductionSource.InductionAction.INFRARED.ordinal());
		// The server's "snooze" and "snoozetimes" fill interval and intervalTimes.
		loveAlert.interval = object.optInt("snooze", 0);
		loveAlert.intervalTimes = object.optInt("snoozetimes",0);
		loveAlert.startTime = object.optString("starttime");
		loveAlert.endTime = object.optString("endtime");
		loveAlert.repeatCount = object.optInt("repeatcount", 1);
		loveAlert.enable = object.optInt("enable", 0);
		loveAlert.volume = object.optInt("volume");
		loveAlert.uid = object.optLong("uid");
		loveAlert.voiceurl = object.optString("voiceurl");

		return loveAlert;
	}
}
