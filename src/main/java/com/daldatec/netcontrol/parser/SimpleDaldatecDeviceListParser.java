/*
 * Turns a response holding a "maclists" array into a SimpleDaldatecDeviceList, one simple device
 * per array entry.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SimpleDaldatecDeviceList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleDaldatecDeviceListParser extends JsonParser {

    /**
     * Parses each entry of "maclists" with SimpleDaldatecDeviceParser. Without that key, the simple
     * device list keeps its default value.
     */
    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        // A new list object is made for each call, so results from separate responses share no
        // state.
        SimpleDaldatecDeviceList deviceList = new SimpleDaldatecDeviceList();
        // has only checks presence, so a "maclists" that is null or not an array still reaches
        // parseArray, as null from optJSONArray.
        if (jsonObject.has("maclists")) {
            JSONArray array = jsonObject.optJSONArray("maclists");
            deviceList.setSimpleDevices(JsonArrayParser.parseArray(array, new SimpleDaldatecDeviceParser()));
        }
        return deviceList;
    }

    /**
     * Same logic as parseObject, typed as SimpleDaldatecDeviceList; jsonObject must not be null
     * here either.
     */
    private static SimpleDaldatecDeviceList parseDeviceList(JSONObject jsonObject) {
        SimpleDaldatecDeviceList deviceList = new SimpleDaldatecDeviceList();
        if (jsonObject.has("maclists")) {
            JSONArray array = jsonObject.optJSONArray("maclists");
            deviceList.setSimpleDevices(JsonArrayParser.parseArray(array, new SimpleDaldatecDeviceParser()));
        }
        return deviceList;
    }
}
