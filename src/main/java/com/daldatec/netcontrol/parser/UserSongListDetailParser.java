/*
 * Builds a UserSongListDetail from two optional sections: the devices bound to the user and the
 * user's channel lists. Each section is a wrapper object holding an array, and each array entry
 * goes through its own parser, DaldatecDeviceParser or ChannelDetailParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.UserSongListDetail;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 用户歌单列表解析类</br>
 *
 */
public final class UserSongListDetailParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		UserSongListDetail userSongListDetail = new UserSongListDetail();
		
		if (jsonObj.has("deviceinfo")) {
			// The devices sit two levels down, at "deviceinfo" then "devicelist". Each entry goes
			// through DaldatecDeviceParser.
			JSONArray array = jsonObj.optJSONObject("deviceinfo").optJSONArray("devicelist");
            userSongListDetail.setBindedDevices(JsonArrayParser.parseArray(array, new DaldatecDeviceParser()));
		}
		// Like the device section, the channel list is nested one object deep, at "listinfo" then
		// "lists", e.g. {"listinfo":{"lists":[...]}}.
		if (jsonObj.has("listinfo")) {
			JSONArray array = jsonObj.optJSONObject("listinfo").optJSONArray("lists");
			userSongListDetail.setChannelList(
					JsonArrayParser.parseArray(array, new ChannelDetailParser()));
		}
		
		return userSongListDetail;
	}
	
	private static UserSongListDetail buildUserSongListDetail(JSONObject jsonObj) {

		UserSongListDetail userSongListDetail = new UserSongListDetail();

		// buildUserSongListDetail walks the same two paths with the same parsers.
		if (jsonObj.has("deviceinfo")) {
			JSONArray array = jsonObj.optJSONObject("deviceinfo").optJSONArray("devicelist");
            userSongListDetail.setBindedDevices(JsonArrayParser.parseArray(array, new DaldatecDeviceParser()));
		}
		if (jsonObj.has("listinfo")) {
			JSONArray array = jsonObj.optJSONObject("listinfo").optJSONArray("lists");
			userSongListDetail.setChannelList(
					JsonArrayParser.parseArray(array, new ChannelDetailParser()));
		}
		
		return userSongListDetail;
	}
	
}
