/*
 * Reads three counters, each 0 when absent, and a channel list that sits one level deep under
 * "lists".
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.MakerChannelList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MakerChannelListParser extends JsonParser {

	public MakerChannelListParser(){
		super();
	}


	@Override
	public final MakerChannelList parseObject(JSONObject object) {
		MakerChannelList makerChannelList = new MakerChannelList();
		makerChannelList.mLoveCount = object.optInt("lovecount",0);
		makerChannelList.mFollowersCount = object.optInt("followerscount",0);
		makerChannelList.mFriendsCount = object.optInt("friendscount",0);
		
		// The outer "lists" is an object whose own "lists" array holds the entries, and each entry
		// is parsed with ChannelDetailParser.
		if(object.has("lists")){
			JSONObject jsonObject = object.optJSONObject("lists");
			JSONArray jsonStringList = jsonObject.optJSONArray("lists");
			makerChannelList.setChannelList(JsonArrayParser.parseArray(jsonStringList, new ChannelDetailParser()));
			
		}
		return makerChannelList;
	}
}
