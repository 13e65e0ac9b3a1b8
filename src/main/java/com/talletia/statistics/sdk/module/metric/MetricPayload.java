/*
 * Builds a JSON metric record that keeps the base fields set by the parent constructor and adds
 * app identity, cell and Wi-Fi info and login state read from GlobalInfo. The two package-private
 * helpers add further top-level string fields, logging instead of throwing on failure.
 */
package com.talletia.statistics.sdk.module.metric;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.util.Util;

import org.json.JSONException;

public class MetricPayload extends Payload {

	public MetricPayload(ConstantDefine.RecordType key) {
		super(key);
		try {
			setString(GlobalInfo.appid, "appid");
			setString(GlobalInfo.market, "market");
			setString(GlobalInfo.versionCode, "app_version");
			setString(GlobalInfo.versionName, "app_vername");
			setString(Util.getCellInfo(GlobalInfo.context), "cell");
			setString(Util.getWifiInfo(GlobalInfo.context), "wifi");
			// Boolean.toString stores the flag as the text "true" or "false", not as a JSON
			// boolean.
			setString(Boolean.valueOf(GlobalInfo.login_status)
					.toString(), "login_status");

		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	void increaseAppUsePutData(String key, String value) {
		try {
			setString(value, key);
		} catch (Exception e) {
			Log.e("Unable to add data to metric: " + key + " = "
					+ value);
		}
	}

	void putTime(String time) {
		try {
			setString(time, "times");
		} catch (Exception e) {
			Log.e("Unable to add data to metric: times = " + time);
		}
	}

}
