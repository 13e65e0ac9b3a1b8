/*
 * Turns a device-list JSON response into a DaldatecDeviceList: the count comes from "devicenum"
 * and each entry of "binddevicelist" is handed to DaldatecDeviceParser through JsonArrayParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DaldatecDeviceList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DaldatecDeviceListParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        DaldatecDeviceList deviceList = new DaldatecDeviceList();
        // The count is read on its own and never checked against the list, so {"devicenum":2} with
        // five list entries still gives a count of 2; a missing key gives 0.
        deviceList.mCount = jsonObject.optInt("devicenum", 0);
        if (jsonObject.has("binddevicelist")) {
            JSONArray array = jsonObject.optJSONArray("binddevicelist");
            deviceList.setBindedDevices(JsonArrayParser.parseArray(array, new DaldatecDeviceParser()));
        }
        return deviceList;
    }

    private static DaldatecDeviceList parseDeviceList(JSONObject jsonObject) {
        DaldatecDeviceList deviceList = new DaldatecDeviceList();
        deviceList.mCount = jsonObject.optInt("devicenum", 0);
        if (jsonObject.has("binddevicelist")) {
            JSONArray array = jsonObject.optJSONArray("binddevicelist");
            deviceList.setBindedDevices(JsonArrayParser.parseArray(array, new DaldatecDeviceParser()));
        }
        return deviceList;
    }
}
