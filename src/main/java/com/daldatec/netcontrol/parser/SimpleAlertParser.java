/*
 * Copies the fields of one alert entry into a SimpleAlert, one key per field;
 * SimpleAlertListParser applies it to each element of "lists".
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SimpleAlert;

import org.json.JSONObject;

public final class SimpleAlertParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        SimpleAlert alert = new SimpleAlert();
        alert.remindId = jsonObject.optLong("remindId");
        alert.remindCat = jsonObject.optInt("remindCat");
        alert.remindName = jsonObject.optString("remindName");
        // The JSON key is "remindSource", but the value lands in triggerSource.
        alert.triggerSource = jsonObject.optInt("remindSource");
        // Begin and end times are kept as the raw strings; nothing here parses or compares them.
        alert.beginTime = jsonObject.optString("begintime");
        alert.endTime = jsonObject.optString("endtime");
        // enable is read as an int, so 1 or "1" gives 1, while a JSON true or false falls back to
        // 0.
        alert.enable = jsonObject.optInt("enable");
        alert.logo = jsonObject.optString("logo");
        alert.description = jsonObject.optString("desc");
        return alert;
    }

    /**
     * Same mapping as parseObject, returning SimpleAlert.
     */
    private static SimpleAlert parseAlert(JSONObject jsonObject) {
        SimpleAlert alert = new SimpleAlert();
        alert.remindId = jsonObject.optLong("remindId");
        alert.remindCat = jsonObject.optInt("remindCat");
        alert.remindName = jsonObject.optString("remindName");
        alert.triggerSource = jsonObject.optInt("remindSource");
        alert.beginTime = jsonObject.optString("begintime");
        alert.endTime = jsonObject.optString("endtime");
        alert.enable = jsonObject.optInt("enable");
        alert.logo = jsonObject.optString("logo");
        alert.description = jsonObject.optString("desc");
        return alert;
    }

}
