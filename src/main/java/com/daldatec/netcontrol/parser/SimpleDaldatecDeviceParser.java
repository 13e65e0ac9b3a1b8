package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SimpleDaldatecDevice;

import org.json.JSONObject;

/**
 * Maps one device JSON object to a SimpleDaldatecDevice. Absent keys fall back to org.json defaults:
 * an empty string for text and 0 for the user id.
 */
public final class SimpleDaldatecDeviceParser extends JsonParser {

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SimpleDaldatecDevice device = new SimpleDaldatecDevice();

		// The MAC is lower-cased so that "AA:BB" and "aa:bb" compare equal later. The "" default
		// keeps toLowerCase from ever running on null.
		device.mDeviceMac = jsonObj.optString("macaddr", "").toLowerCase();
		device.mNickName = jsonObj.optString("nickname");
		device.mUserid = jsonObj.optLong("uid");

		return device;
	}

	/**
	 * Same mapping as parseObject, kept as a static form.
	 */
	private static SimpleDaldatecDevice buildDevice(final JSONObject jsonObj) {
		SimpleDaldatecDevice device = new SimpleDaldatecDevice();

		device.mDeviceMac = jsonObj.optString("macaddr", "").toLowerCase();
		device.mNickName = jsonObj.optString("nickname");
		device.mUserid = jsonObj.optLong("uid");

		return device;
	}

}
