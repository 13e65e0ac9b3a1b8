/*
 * Response entry for any non-weather type, adding a subtype read from the description's "type"
 * field and defaulting to "hwf" when the description or that field is absent; OlaWeatherClient
 * checks this subtype for "weather".
 */
package zte.com.cn.driver.mode.weather.ola;

import org.json.JSONArray;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 其他类型返回的数据解析
 */
public class OtherData extends BaseResponseData {

    private String subType = "hwf";

    @Override
    public boolean parse(String respType, JSONArray data, JSONObject desc){
        DMLog.logInfo("OtherData Enter respType = " + respType);

        boolean flag = super.parse(respType, data, desc);

        if(desc != null && desc.has("type")){
            this.subType = desc.optString("type");
        }else{
            this.subType = "hwf";
        }

        return  flag;
    }


    public String getSubType(){
        DMLog.logErrorMessage("OtherData getSubType = " + this.subType);
        return this.subType;
    }

}
