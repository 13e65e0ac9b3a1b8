/*
 * Turns the warning server's JSON reply into a list of WarningInfo. parseResponse expects a data
 * object that holds citynamecn and a warning array. parseWarnings then builds one WarningInfo per
 * array element through parseWarning.
 */
package zte.com.cn.driver.mode.weather.moji;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

public final class WarningParser {

	public static List<WarningInfo> parseResponse(JSONObject mojiResp){
		// Returns null, never an empty list, when the array is empty or a key is missing.
		// fetchWarning treats null as no warning.
		List<WarningInfo> warnings = null;
		try {
			JSONObject dataObj = mojiResp.getJSONObject("data");
			String cityName = dataObj.getString("citynamecn");
			DMLog.logDebug("parseServerResp:cityname=" + cityName
					+ ",dataObj=" + dataObj);
			JSONArray warningArray = dataObj.getJSONArray("warning");
			int warningLength = warningArray.length();
			if (warningLength > 0) {
				warnings = parseWarnings(warningArray);
			} else {
				DMLog.logDebug("parseServerResp:has no warning!");
			}
		} catch (JSONException e) {
			DMLog.logErrorMessage(android.util.Log.getStackTraceString(e));
			DMLog.logErrorMessage("parseServerResponse error:"+e.getMessage());
		}
		return warnings;
	}

	private static List<WarningInfo> parseWarnings(JSONArray warningArray) throws JSONException {
		List<WarningInfo> warnings = new ArrayList<WarningInfo>();
		// A JSONException from any one element propagates to parseResponse, so one bad entry
		// discards the whole list.
		for (int i = 0; i < warningArray.length(); i++) {
			WarningInfo warning = parseWarning(warningArray, i);
			warnings.add(warning);
		}
		return warnings;
	}

	private static WarningInfo parseWarning(JSONArray warningArray, int index) throws JSONException {
		// Every entry must carry dateRelease, description, title, name and level. getString throws
		// JSONException when one of them is absent.
		JSONObject jsonWarning = (JSONObject) warningArray.opt(index);
		WarningInfo oneWarning = new WarningInfo();
		oneWarning.setDateRelease(jsonWarning.getString("dateRelease"));
		oneWarning.setDescription(jsonWarning.getString("description"));
		oneWarning.setTitle(jsonWarning.getString("title"));
		oneWarning.setName(jsonWarning.getString("name"));
		oneWarning.setLevel(jsonWarning.getString("level"));

		return oneWarning;
	}
}
