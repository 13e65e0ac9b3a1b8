/*
 * Fetches a weather answer for a city and a spoken command from the OLA server and stores it for
 * later reading through getOlaWeatherInfo. processWeatherInfoToBroadcast checks the network, posts
 * the request built from the command and city, and parses the first response entry via
 * ResponseParser. It then replaces empty, short or out-of-date answers with an error message or an
 * empty string. The stored text is the only state and is overwritten by each call.
 */
package zte.com.cn.driver.mode.weather.ola;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.HttpUtils;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class OlaWeatherClient {
    private final Context context;
    private String olaWeatherInfo = "";

    public OlaWeatherClient(Context context) {
        this.context = context;
    }

    /**
     * isPlayTtsIfOlaReturnError chooses between a user-facing error message and "" for every
     * failure, including no network.
     */
    public void processWeatherInfoToBroadcast(String city, String command, final boolean isPlayTtsIfOlaReturnError) {

        DMLog.logDebug("processWeatherInfoToBroadcast....city =" + city + "---isPlayTtsIfOlaReturnError = " + isPlayTtsIfOlaReturnError);

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (TextUtils.isEmpty(city)) {
                DMLog.logDebug("city is unknown, send query to get weather");
                // Null is turned into "" here; queryWeather then substitutes the current city from
                // PoiSearchManager.
                city = "";
            }

            String result = queryWeather(city, command);
            DMLog.logDebug("get weather information:" + result);

            String checkResult = checkWeatherResult(isPlayTtsIfOlaReturnError, result);
            setOlaWeatherInfo(checkResult);
        } else {
            DMLog.logDebug("network error,set weather info empty == " + isPlayTtsIfOlaReturnError);
            setOlaWeatherInfo(isPlayTtsIfOlaReturnError ? context.getString(R.string.query_weather_information_failed) : "");
        }
    }

    /**
     * Errors are tested in order: empty, starting with the out-of-date marker, then shorter than
     * 20 characters. For example "Sunny" (5 characters) becomes the wake-up prompt when the flag
     * is true and "" when it is false, while valid text passes through unchanged.
     */
    private String checkWeatherResult(boolean isPlayTtsIfOlaReturnError, String resutl) {

        String errorString = "";

        if (TextUtils.isEmpty(resutl)) {
            errorString = context.getString(R.string.query_weather_information_failed);
        } else if (resutl.startsWith(context.getString(R.string.weather_forecast_out_of_data))) {

            errorString = context.getString(R.string.dm_weather_forecast_out_of_data);
        } else if (resutl.length() < 20) {  //结果过短时认为是错误的
            errorString = context.getString(R.string.tts_please_wakeup_me);

        }

        if (!TextUtils.isEmpty(errorString)) {
            resutl = isPlayTtsIfOlaReturnError ? errorString : "";
        }


        return resutl;
    }

    /**
     * The server base URL comes from the OLA_SERVER_URL preference with a built-in default, and
     * the fixed path is appended. IO and JSON failures are logged and give "", as does an empty
     * response.
     */
    private String queryWeather(String city, String command) {

        String queryCity = city;
        if (TextUtils.isEmpty(city)) {
            DMLog.logDebug("city is empty,set located address");
            queryCity = PoiSearchManager.getInstance().getCurCityName();
        }
        DMLog.logDebug("city =" + city + ",command=" + command);
        final List<Map.Entry<String, String>> params = buildRequestParams(queryCity, command);
        try {
            final String response = HttpUtils.post(new PrefsStore(context).getString("OLA_SERVER_URL", "https://api.olavoice.com")
                    + "/zte/olaweb/webvoice/api/ask", params);
            if (!TextUtils.isEmpty(response)) {
                return parseWeatherResponse(response);
            }
        } catch (IOException | JSONException e) {
            DMLog.logError(e);
        }

        return "";
    }

    /**
     * 查询条件。
     */
    private List<Map.Entry<String, String>> buildRequestParams(String city, String command) {
        // The template carries the command as stt text and the city as its location; both values
        // are escaped before substitution so quotes or backslashes cannot break the JSON, e.g. a"b
        // becomes a\"b.
        String templates = "{\"data_type\":\"stt\",\"data\":{\"text\":\"SENDSTRING\",\"location\":{\"city\":\"LOCATIONSTR\"},\"input_type\":1}}";

        String rq = templates.replace("SENDSTRING", escapeJson(command));
        rq = rq.replace("LOCATIONSTR", escapeJson(city));

        DMLog.logDebug("rq = " + rq);
        List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(5);
        params.add(new AbstractMap.SimpleEntry<String, String>("appid", "YOUR_APP_ID"));
        params.add(new AbstractMap.SimpleEntry<String, String>("cusid", DeviceInfo.getImei()));
        params.add(new AbstractMap.SimpleEntry<String, String>("rq", rq));
        return params;
    }

    /**
     * 转义后放入JSON字符串值中。
     */
    private static String escapeJson(String value) {
        // JSONObject.quote escapes the value and wraps it in double quotes; dropping the first and
        // last characters leaves only the escaped body.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 构造返回
     */
    private String parseWeatherResponse(String response) throws JSONException {
        // The response must be a JSON array, and only its first entry is used. A weather entry
        // yields its result text, an other entry whose subtype is "weather" yields the
        // weather_query_where string, and anything else yields "".
        final List<BaseResponseData> responseDataList = ResponseParser.parseServerResponse(new JSONArray(response));
        if (responseDataList != null && !responseDataList.isEmpty()) {
            BaseResponseData data = responseDataList.get(0);
            String resultString = "";
            if ("weather".equals(data.getRespType()) && data instanceof WeatherData) {
                final WeatherData wdata = (WeatherData) data;
                resultString = wdata.getResult();
                DMLog.logDebug("weather is: " + resultString);
                return resultString;
            } else if ("other".equals(data.getRespType()) && data instanceof OtherData) {
                final OtherData odata = (OtherData) data;
                resultString = odata.getSubType();
                DMLog.logDebug("subType is: " + resultString);
                if ("weather".equals(resultString)) {
                    return DMApplication.getInstance().getApplicationContext().getString(R.string.weather_query_where);
                }
            }
        }

        return "";
    }


    public String getOlaWeatherInfo() {
        return olaWeatherInfo;
    }

    public void setOlaWeatherInfo(String olaWeatherInfo) {
        DMLog.logDebug("setOlaWeatherInfo:" + olaWeatherInfo);

        this.olaWeatherInfo = olaWeatherInfo;

    }

}
