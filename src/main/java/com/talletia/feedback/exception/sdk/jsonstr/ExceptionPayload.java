/*
 * Builds an exception record on top of the root fields that Payload sets. It fills a "device"
 * object from GlobalInfo device data and an "exception" object with the app id, version code and
 * version name, the caller's type and info, and a time offset from Util.offsetTime. A
 * JSONException is logged and leaves every field after the failing one unset.
 */
package com.talletia.feedback.exception.sdk.jsonstr;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.exception.sdk.util.Util;

import org.json.JSONException;

public class ExceptionPayload extends Payload {
	public ExceptionPayload(String type, String info) {
		super(ConstantDefine.RecordType.EXCEPTION);
		try {
			setString(GlobalInfo.did, Constants.DEVICE, Constants.DID);
			setString(GlobalInfo.model, Constants.DEVICE, Constants.F_MODEL);
			setString(GlobalInfo.networkType, Constants.DEVICE, Constants.F_NETWORK_TYPE);
			setString(GlobalInfo.os_version, Constants.DEVICE, Constants.OSVERSION);
			setString(GlobalInfo.manufacturer, Constants.DEVICE, Constants.MANUFACTURER);
			setString(GlobalInfo.brand, Constants.DEVICE, Constants.F_BRAND);
			// Constants.DEVICE serves as both the section and the key here, so the value lands at
			// device.device.
			setString(GlobalInfo.device, Constants.DEVICE, Constants.DEVICE);
			setString(GlobalInfo.currentCarrier, Constants.DEVICE, Constants.CARRIER);
			setString(GlobalInfo.build, Constants.DEVICE, Constants.F_BUILD);

			setString(GlobalInfo.appid, Constants.EXCEPTION, Constants.APPID);
			setString(GlobalInfo.versionCode, Constants.EXCEPTION, Constants.APPVERSION);
			setString(GlobalInfo.versionName, Constants.EXCEPTION, Constants.APPVERNAME);

			// This "type" holds the caller's exception type inside the exception object; the root
			// "type" written by Payload holds the record type.
			setString(type, Constants.EXCEPTION, Constants.TYPE);
			setString(Util.offsetTime(), Constants.EXCEPTION, Constants.TIME);
			setString(info, Constants.EXCEPTION, "info");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}
}
