/*
 * Builds a SimpleAlertList whose alerts come from the "lists" array, each entry parsed by
 * SimpleAlertParser through JsonArrayParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SimpleAlertList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleAlertListParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        SimpleAlertList list = new SimpleAlertList();
        // Without "lists" the alerts field is never assigned; a "lists" value that is not an array
        // reaches parseArray as null.
        if (jsonObject.has("lists")) {
            JSONArray array = jsonObject.optJSONArray("lists");
            list.alerts = JsonArrayParser.parseArray(array, new SimpleAlertParser());
        }
        return list;
    }

    /**
     * Same logic as parseObject, typed as SimpleAlertList.
     */
    private static SimpleAlertList parseAlertList(JSONObject jsonObject) {
        SimpleAlertList list = new SimpleAlertList();
        if (jsonObject.has("lists")) {
            JSONArray array = jsonObject.optJSONArray("lists");
            list.alerts = JsonArrayParser.parseArray(array, new SimpleAlertParser());
        }
        return list;
    }

}
