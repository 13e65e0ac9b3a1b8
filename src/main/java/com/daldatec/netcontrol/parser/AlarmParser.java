/*
 * Turns an alarm response into a LoveAlertList: each object in the "alarmInfo" array becomes an
 * alarm through LoveAlertParser, and "macaddr" is copied as mac.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LoveAlertList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlarmParser extends JsonParser<LoveAlertList> {
    @Override
    public LoveAlertList parseObject(JSONObject object) {
        LoveAlertList loveAlertList = new LoveAlertList();
        if (object.has("alarmInfo")) {
            JSONArray array = object.optJSONArray("alarmInfo");
            loveAlertList.alarms = JsonArrayParser.parseArray(array, new LoveAlertParser());
            // The MAC is read only when "alarmInfo" exists; a missing "macaddr" yields an empty
            // string.
            loveAlertList.mac = object.optString("macaddr");
        }
        return loveAlertList;

    }
}
