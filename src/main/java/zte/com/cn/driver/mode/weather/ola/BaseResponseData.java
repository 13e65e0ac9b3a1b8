/*
 * Base holder for one entry of the weather server response, keeping its response type, the
 * description's "type" field and the data array.
 */
package zte.com.cn.driver.mode.weather.ola;

import org.json.JSONArray;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

public class BaseResponseData {
    protected String respType = null;
    protected String descType = null;
    protected JSONArray dataArray = null;


    /**
     * Always returns true. A null desc or data leaves the previous descType or dataArray, and a
     * desc without "type" gives descType "" via optString.
     */
    public boolean parse(String respType, JSONArray data, JSONObject desc){

        boolean result = true;
        String type = respType;

        this.respType = type;

        if(desc != null){
            this.descType = desc.optString("type");
        }

        if(data != null){
            this.dataArray = data;
        }

        DMLog.logInfo("BaseData Parse: " + "descType = " + descType + "; respType = " + this.respType);

        return result;
    }

    public String getRespType(){
        DMLog.logInfo("BaseData getRespType = " + this.respType);
        return  this.respType;
    }

    public void setRespType(String type){
        this.respType = type;
    }

}
