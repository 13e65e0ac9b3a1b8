/*
 * Parses one "weather" element of the server reply into status text and a list of forecast
 * entries. parse first lets BaseResponseData store the raw type and data, then forces the type to
 * weather and rebuilds the list. It reads result, error_code and subtype from desc, using defaults
 * when a key is missing, and then copies data_obj elements into WeatherItem objects. Only result
 * leaves this class, through getResult, and OlaWeatherClient uses it as the weather answer.
 */
package zte.com.cn.driver.mode.weather.ola;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 天气数据解析类
 */
public class WeatherData extends BaseResponseData {

    /**
     * Defaults to "no result" when desc lacks the key; those 9 characters are under the
     * 20-character limit, so checkWeatherResult treats that answer as an error.
     */
    private String result;
    /**
     * Defaults to 0 when desc lacks error_code; it is only logged.
     */
    private int errorCode;
    private String subtype;
    private List<WeatherItem> weatherList;
    /**
     * The initial text is kept only until a parse whose first data element has is_querying; a
     * missing temp_time then gives an empty string.
     */
    private String updateTime = "2036.3.3 8:00 更新";

    @Override
    public boolean parse(String respType, JSONArray data, JSONObject desc){
        // super.parse always returns true, so bRet only turns false below.
        boolean bRet = true;
        bRet = super.parse(respType, data, desc);
        DMLog.logInfo("PASE Enter");
        // Set after super.parse so that getRespType reports weather whatever type was passed in.
        this.setRespType("weather");
        // A fresh list on every parse, so items never accumulate across calls.
        this.weatherList = new ArrayList<>(6);

        // 解析状态
        parseStatus(desc != null ? desc : new JSONObject());

        // 解析天气状态
        try {
            // The incoming true is passed through, so the result becomes false only when an
            // element lacks is_querying.
            bRet = parseWeatherItems(data, bRet);
        } catch (JSONException e) {
            // A data element that is not an object throws here; any items added before it stay in
            // weatherList.
            bRet = false;
            DMLog.logError(e);
        }

        DMLog.logInfo("PASE weatherlistSize = "+ this.weatherList.size());
        DMLog.logInfo("PASE result = "+ this.result);

        return bRet;
    }

    /**
     * Each key is set either way, so a reused object never keeps stale status values; the caller
     * never passes null.
     */
    private void parseStatus(JSONObject desc) {
        if (desc.has("result")){
            this.result = desc.optString("result");
        }else{
            this.result = "no result";
        }

        if (desc.has("error_code")){
            this.errorCode = desc.optInt("error_code");
        }else{
            this.errorCode = 0;
        }
        if(desc.has("subtype")){
            this.subtype = desc.optString("subtype");
        }else{
            this.subtype = "none";
        }
        DMLog.logInfo("errorCode = "+this.errorCode);
    }

    /**
     * Returns false and stops at the first element without is_querying, keeping the items already
     * added. Items are taken from the first element whose is_querying is 1 onward: values 0, 0, 1,
     * 0 add the last two.
     */
    private boolean parseWeatherItems(JSONArray data, boolean bRet) throws JSONException {
        // A null data array leaves weatherList empty and the flag unchanged.
        if(data != null) {
            DMLog.logInfo("PASE data_obj.length() = " + data.length());

            boolean bHasRealDate = false;

            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                // 判断是否有异常数据
                if (!obj.has("is_querying")) {
                    bRet = false;
                    break;
                }

                if (i == 0) {
                    // updateTime always comes from the first element, even when that element is
                    // not added.
                    this.updateTime = obj.optString("temp_time");
                }
                // 从第一个查询项开始添加数据
                if (obj.optInt("is_querying") == 1 || bHasRealDate) {
                    // Once set, the flag stays true, so every later element is added whatever its
                    // own is_querying.
                    bHasRealDate = true;
                    addWeatherItem(obj);
                }
            }
        }
        return bRet;
    }

    /**
     * Every field uses an opt getter, so a missing or mistyped key gives 0 or an empty string and
     * never throws.
     */
    private void addWeatherItem(JSONObject obj) {
        DMLog.logInfo("addWeatherData Eenter ! ");
        WeatherItem item = new WeatherItem();
        item.setRealDate(obj.optLong("real_date"));
        item.setCity(obj.optString("city"));
        item.setDate(obj.optInt("date"));
        item.setDescription(obj.optString("description"));
        item.setQuerying(obj.optInt("is_querying"));
        item.setPm25(obj.optInt("pm25"));
        item.setTemperatureHigh(obj.optString("temperature_high"));
        item.setTemperatureLow(obj.optString("temperature_low"));
        item.setWeatherEnd(obj.optInt("weather_end"));
        item.setWeatherStart(obj.optInt("weather_start"));
        item.setWind(obj.optString("wind"));
        item.setTemp(obj.optString("temp"));
        item.setTempTime(obj.optString("temp_time"));
        item.setPm25Type(obj.optString("pm25_type"));
        item.setRealtimeWeather(obj.optInt("realtime_weather"));
        item.setExponentValue(obj.optString("exponent_value"));
        if(this.weatherList != null) {
            this.weatherList.add(item);
        }

    }
    /**
     * Null until the first parse.
     */
    public String getResult(){
        return this.result;
    }

}
