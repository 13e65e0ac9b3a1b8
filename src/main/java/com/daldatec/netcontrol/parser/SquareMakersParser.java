/*
 * Parses a response into a SquareMakers holding the status strings, three counts and an optional
 * lists array of song lists parsed by SongListParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareMakers;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SquareMakersParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMakers result = new SquareMakers();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// Each count falls back to 0 when it is absent or not numeric, so a 0 can mean either a
		// real zero or a missing value.
		result.mFriendscount = pObject.optInt("friendscount");
		result.mFollowerscount = pObject.optInt("followerscount");
		result.mLovecount = pObject.optInt("lovecount");
		// Parsing happens only when the lists key is present; otherwise mSongTableList keeps its
		// initial value.
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}

	/**
	 * Same steps as parseObject.
	 */
	private static SquareMakers parseMakers(JSONObject pObject) {
		SquareMakers result = new SquareMakers();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		result.mFriendscount = pObject.optInt("friendscount");
		result.mFollowerscount = pObject.optInt("followerscount");
		result.mLovecount = pObject.optInt("lovecount");
		if(pObject.has("lists")) {
			JSONArray array = pObject.optJSONArray("lists");
			result.mSongTableList = JsonArrayParser.parseArray(array, new SongListParser());
		}
		return result;
	}
}
