/*
 * Builds a full Channel from one JSON list object, including its counters, its music entries and
 * its tags. Scalar list fields are copied with org.json's opt getters. Absent numbers become 0 and
 * absent strings become empty, except the list id. Counters go through CountParser, and the two
 * arrays go through JsonArrayParser with MusicParser and ListTagParser. parseChannel is public and
 * static, so other parsers such as ChannelInfoParser reuse it without an instance.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.Count;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelDetailParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return parseChannel(object);
	}

	public static Channel parseChannel(JSONObject jsonObject) {
		Channel channel = new Channel();
		// A missing listid yields -1 rather than optLong's usual 0.
		channel.mListId = jsonObject.optLong("listid", -1);
		channel.mListSrc = jsonObject.optInt("listsrc");
		channel.mListType = jsonObject.optInt("listtype");
		channel.mListName = jsonObject.optString("listname");
		channel.mListImage = jsonObject.optString("listimage");
		channel.mMidImage = jsonObject.optString("midimage");
		channel.mDescription = jsonObject.optString("desc");
		channel.mMusicCount = jsonObject.optInt("musiccount");
		channel.mUpdateDate = jsonObject.optString("date");
		channel.mTagId = jsonObject.optInt("tag_id");
		channel.mCreateUid = jsonObject.optLong("uid");
		channel.mCreateName = jsonObject.optString("nickname");
		channel.mAvatar = jsonObject.optString("avatar");
		
		// the counters are read from the same object as the list fields
		CountParser countParser = new CountParser();
		// The object is turned back into text so it can go through CountParser's inherited parse
		// entry point, and the result is cast to Count.
		channel.mCount = (Count) countParser.parse(jsonObject.toString());
		
		if (jsonObject.has("musiclists")) {
			JSONArray array = jsonObject.optJSONArray("musiclists");
			channel.setItems(JsonArrayParser.parseArray(array,
					new MusicParser()));
			// Tag lists are read only inside the musiclists branch. An object with taglists but no
			// musiclists gets no tags.
			if (jsonObject.has("taglists")) {
				JSONArray tagsArray = jsonObject.optJSONArray("taglists");
				channel.setTags(JsonArrayParser.parseArray(tagsArray,
						new ListTagParser()));
			}
		}
		
		return channel;
	}

}
