/*
 * Maps one discovered device object to a LocalDevice with its numeric id, IP address, lowercased
 * MAC address and SSID. LocalDeviceParser uses it for each element of its "data" array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LocalDevice;

import org.json.JSONObject;

/**
 * 用于将本地发现的设备的json字符串转换成其对应的JavaBean对象
 */
public final class LocalDeviceParser2 extends JsonParser<LocalDevice> {

    @Override
    public LocalDevice parseObject(JSONObject object) {
        return parseFromJson(object);
    }

    /**
     * 根据给定的json对象生成本地设备对象
     *
     * @param object 表示本地设备的json对象
     * @return 生成的LocalDevice对象
     */
    private static LocalDevice parseFromJson(JSONObject object) {
        LocalDevice localDevice = new LocalDevice();
        localDevice.id = object.optLong("id");
        localDevice.ipAddress = object.optString("fw_ip", "");
        // The MAC text is lowercased, so "AA:BB" is stored as "aa:bb". The "" default means a
        // missing key yields an empty string rather than null before toLowerCase runs.
        localDevice.macAddress = object.optString("macaddr", "").toLowerCase();
        localDevice.ssid = object.optString("ssid", "");
        return localDevice;
    }
}
