/*
 * Turns the server's JSON array into one BaseResponseData per entry, choosing WeatherData for type
 * "weather" and OtherData for every other type.
 */
package zte.com.cn.driver.mode.weather.ola;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 返回数据解析类
 */
public final class ResponseParser {

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     * An entry that is not an object or lacks "type" is logged and skipped while the rest are
     * still parsed.
     */
    public static List<BaseResponseData> parseServerResponse(JSONArray aResp){
        // 返回对象
        List<BaseResponseData> dataRet = null;
        if(aResp != null && aResp.length() > 0) {
            DMLog.logInfo("parseServerResp size = " + aResp.length());

            dataRet = new ArrayList<>();

            BaseResponseData singleData = null;
            JSONObject aobj = null;
            JSONArray dataarray = null;
            JSONObject descObj = null;
            String type = null;

            for (int i = 0; i < aResp.length(); i++) {

                try {
                    //  取出数组中的各种类型的对象
                    aobj = aResp.getJSONObject(i);
                    type = aobj.getString("type");

                    singleData = createData(type);

                    // 非天气类型统一按other处理
                    if (!"weather".equals(type)) {
                        // The class has already been chosen from the raw type, but parse receives
                        // "other", so respType loses the original value; e.g. type "music" gives
                        // an OtherData with respType "other".
                        type = "other";
                    }
                    // 获取data对象
                    dataarray = aobj.optJSONArray("data_obj");
                    // 获取desc对象
                    descObj = aobj.optJSONObject("desc_obj");


                    // 解析数据
                    singleData.parse(type, dataarray, descObj);

                    // 将单个对象添加到数组
                    dataRet.add(singleData);

                } catch (JSONException e) {
                  DMLog.logError(e);
                }
                DMLog.logErrorMessage("IF single Data!=null size = "+dataRet.size());

            }
        }
        if(dataRet != null){
            DMLog.logErrorMessage("beforReturn size = " + dataRet.size());
        }
        return dataRet;
    }

    /**
     * Sets respType "other" ahead of parse, which sets it again from its argument.
     */
    private static BaseResponseData createData(String aType){
        BaseResponseData s = null;
        if ("weather".equals(aType)) {
            DMLog.logInfo("if = weather");
            s = new WeatherData();
        } else {
            DMLog.logInfo("if = else");
            s = new OtherData();
            s.setRespType("other");

        }
        return s;
    }
}
