/*
 * Turns a response about locally discovered devices into a LocalDeviceList: each object in its
 * "data" array is parsed by LocalDeviceParser2 and collected through JsonArrayParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LocalDeviceList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于将本地发现的设备的json字符串转换成其对应的JavaBean对象
 */
public final class LocalDeviceParser extends JsonParser<LocalDeviceList> {

    @Override
    public LocalDeviceList parseObject(JSONObject object) {
        return parseFromJson(object);
    }

    /**
     * 根据给定的json对象生成本地设备列表对象
     *
     * @param object 表示本地设备列表的json对象
     * @return 生成的对象
     */
    private static LocalDeviceList parseFromJson(JSONObject object) {
        LocalDeviceList deviceList = new LocalDeviceList();
        // When "data" is absent, localDevices is not assigned here; a "data" value that is not an
        // array gives an empty list.
        if (object.has("data")) {
            JSONArray array = object.optJSONArray("data");
            deviceList.localDevices = JsonArrayParser.parseArray(array, new LocalDeviceParser2());
        }
        return deviceList;
    }
}
