/*
 * Maps one device JSON object onto a DaldatecDevice, reading its plain fields directly and handing
 * each entry of "keylists" to DeviceKeyMapParser to build the key map.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DaldatecDevice;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DaldatecDeviceParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        DaldatecDevice device = new DaldatecDevice();
        // optString yields "" for a missing key, so toLowerCase never sees null; the stored MAC is
        // lower case, e.g. "AA:BB:CC" becomes "aa:bb:cc".
        device.mDeviceMac = jsonObject.optString("macaddr").toLowerCase();
        device.mDeviceName = jsonObject.optString("devicename");
        device.mBindKeyNumber = jsonObject.optString("playlistkey");
        device.mModel = jsonObject.optString("model");
        // A missing or non-numeric "uid" leaves the id at 0.
        device.mUserid = jsonObject.optLong("uid");
        // Without "keylists" setKeyMap is not called at all, so the device keeps its default key
        // map rather than getting an empty one.
        if (jsonObject.has("keylists")) {
            JSONArray array = jsonObject.optJSONArray("keylists");
            device.setKeyMap(JsonArrayParser.parseArray(array, new DeviceKeyMapParser()));
        }
        return device;
    }

    private static DaldatecDevice parseDevice(JSONObject jsonObject) {
        DaldatecDevice device = new DaldatecDevice();
        device.mDeviceMac = jsonObject.optString("macaddr").toLowerCase();
        device.mDeviceName = jsonObject.optString("devicename");
        device.mBindKeyNumber = jsonObject.optString("playlistkey");
        device.mModel = jsonObject.optString("model");
        device.mUserid = jsonObject.optLong("uid");
        if (jsonObject.has("keylists")) {
            JSONArray array = jsonObject.optJSONArray("keylists");
            device.setKeyMap(JsonArrayParser.parseArray(array, new DeviceKeyMapParser()));
        }
        return device;
    }

}
