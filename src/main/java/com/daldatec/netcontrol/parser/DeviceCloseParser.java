/*
 * Copies one close entry's type, status, period, hour, minute and MAC address from JSON into a
 * DeviceClose. Missing numbers default to 0 and missing strings to empty.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceClose;

import org.json.JSONObject;

public final class DeviceCloseParser extends JsonParser {
	 
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}
	private static DeviceClose buildFromJson(JSONObject jsonObject) {
		DeviceClose close = new DeviceClose();
		close.stype = jsonObject.optInt("stype");
		close.status = jsonObject.optInt("status");  
		// The JSON key is "period", while the model field is spelled peroid.
		close.peroid = jsonObject.optString("period");
		close.hour = jsonObject.optInt("hour");
		close.minute = jsonObject.optInt("minute");
		// Unlike DetailAlertParser, the MAC address is stored in the case the server sent.
		close.macaddr = jsonObject.optString("macaddr");
		return close;
	}
}
