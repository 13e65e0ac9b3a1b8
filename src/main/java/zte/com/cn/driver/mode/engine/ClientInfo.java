/*
 * Builds a JSON object that describes the client. The constructor fills default field values, the
 * version code and the device language. applyAppInfo then overrides these from a version string
 * and explicit version values. JSON errors are logged, not thrown.
 */
package zte.com.cn.driver.mode.engine;

import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

public class ClientInfo extends JSONObject {

	public ClientInfo() {
		ClientInfoField.OPERATOR.apply(this, "GENERIC");
		ClientInfoField.COUNTRY.apply(this, "GENERIC");
		ClientInfoField.DEVICE.apply(this, "GENERIC");
		ClientInfoField.VERSIONNAME.apply(this, "V0.0.0");
		try {
			this.put("versionCode", 0);
			this.put("client_locale", Locale.getDefault().getLanguage());
		} catch (JSONException e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
		}
	}

	public void applyAppInfo(String version, String versionName, int versionCode) {

		// strip "ZTE_", then each "_"-separated part is "field|value"
		String[] parts = version.replace("ZTE_", "").split("_");

		int i = 1;

		// After the prefix is stripped, "device|X_country|CN" splits into "device|X" and
		// "country|CN", and each part is applied in order. Every occurrence of the prefix is
		// removed, not only a leading one.
		for (String string : parts) {
			i = applyField(i, string);
		}

		// A zero or negative code keeps the earlier value, which is 0 from the constructor, and a
		// null name likewise keeps the earlier versionName.
		if (versionCode > 0) {
			putInt("versionCode", versionCode);
		}
		if (versionName != null) {
			putString("versionName", versionName);
		}

	}

	private int applyField(int i, String string) {
		// Each part must contain "|", or reading part[1] throws ArrayIndexOutOfBoundsException out
		// of applyAppInfo. A type that matches no ClientInfoField constant is logged and skipped.
		String[] part = string.split("\\|");

		String type = part[0];
		String value = part[1];

		try {
			ClientInfoField field = ClientInfoField.valueOf(type
					.toUpperCase(Locale.US));
			field.apply(this, value);
		} catch (IllegalArgumentException e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
		}

		return i;
	}

	public void putString(String key, String value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
		}
	}

	public void putInt(String key, int value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
		}
	}
}
