/*
 * Sends one signed POST for a city id to the warning server and returns the response body.
 * buildParams adds three parameters: cityid, a millisecond timestamp, and key, the MD5 of a fixed
 * prefix plus that same timestamp. The key is therefore tied to the timestamp sent with it.
 * doHttpPost posts them to the configured server root with a trailing slash.
 */
package zte.com.cn.driver.mode.weather.moji;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.poi.Md5Utils;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.HttpUtils;

public class MojiHttpClient {

	private final String cityId;

	public MojiHttpClient(String cityId) {
		super();
		this.cityId = cityId;
	}

	public String doHttpPost() throws UnsupportedEncodingException {
		// Stays empty when the request fails with IOException, and fetchWarning treats an empty
		// body as no warning.
		String result = "";
		List<Map.Entry<String, String>> params = buildParams();

		try {
			// The server is a setting (preference MOJI_SERVER_URL) so a run can point it elsewhere.
			result = HttpUtils.post(new PrefsStore(DMApplication.getAppContext()).getString("MOJI_SERVER_URL",
					"http://wdj.mojichina.com") + "/", params);
		} catch (IOException e) {
			DMLog.logErrorMessage(android.util.Log.getStackTraceString(e));
		}

		DMLog.logDebug("doHttpPost:result=" + result);
		return result;
	}

	private List<Map.Entry<String, String>> buildParams() throws UnsupportedEncodingException {
		// The time is read only once, so the key and the timestamp parameter carry the same value.
		long timeStamp = System.currentTimeMillis();
		DMLog.logDebug("doHttpPost timeStamp =" + timeStamp + ",cityId=" + cityId);
		String key = Md5Utils.getStringMd5("MOJI_SECRET_KEY" + timeStamp);
		List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(5);
		Map.Entry<String, String> cityidparam = new AbstractMap.SimpleEntry<String, String>("cityid",
				cityId);
		params.add(cityidparam);
		Map.Entry<String, String> timestampparam = new AbstractMap.SimpleEntry<String, String>(
				"timestamp", URLEncoder.encode(String.valueOf(timeStamp),
				"UTF-8"));
		params.add(timestampparam);
		Map.Entry<String, String> keyparam = new AbstractMap.SimpleEntry<String, String>("key", key);
		params.add(keyparam);
		return params;
	}
}
