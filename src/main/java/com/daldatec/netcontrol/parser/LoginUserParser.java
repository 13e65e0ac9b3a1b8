/*
 * Builds a LoginUserDetail from a login response in up to three independent parts: "userinfo" via
 * UserParser, the bound devices in "deviceinfo"."devicelist" via DaldatecDeviceParser, and the
 * channels in "listinfo"."lists" via ChannelDetailParser. Each part is set only when its top-level
 * key exists.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LoginUserDetail;
import com.daldatec.netcontrol.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginUserParser extends JsonParser<LoginUserDetail> {

    @Override
    public LoginUserDetail parseObject(JSONObject object) {
        return parseFromJson(object);
    }

    private static LoginUserDetail parseFromJson(JSONObject object) {
        LoginUserDetail userDetail = new LoginUserDetail();
        if (object.has("userinfo")) {
        	JSONObject userInfo = object.optJSONObject("userinfo");
            // has() only checks presence, so "userinfo" must hold an object for toString to be
            // called on it.
            userDetail.mUser = (User) new UserParser().parse(userInfo.toString());
        }
        if (object.has("deviceinfo")) {
        	JSONObject deviceInfo = object.optJSONObject("deviceinfo");
            // A missing "devicelist" passes null, which JsonArrayParser turns into an empty list.
            JSONArray deviceArr = deviceInfo.optJSONArray("devicelist");
            userDetail.setBindedDevices(JsonArrayParser.parseArray(deviceArr, new DaldatecDeviceParser()));
        }
        if (object.has("listinfo")) {
        	JSONObject userInfo = object.optJSONObject("listinfo");
        	JSONArray channelArr = userInfo.optJSONArray("lists");
            userDetail.setChannelList(JsonArrayParser.parseArray(channelArr, new ChannelDetailParser()));
        }
        return userDetail;
    }

}
