/*
 * Builds a Channel from one element of a channel list. It copies the same scalar fields as
 * ChannelDetailParser. Here, though, "musiclists" is read as one JSON object rather than an array,
 * and no counters or tags are read.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;

import org.json.JSONObject;

public final class ChannelParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static Channel buildFromJson(JSONObject jsonObject) {
		Channel channel = new Channel();
		// A missing listid yields -1, while the other numbers default to 0.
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
		
		if (jsonObject.has("musiclists")) {
			JSONObject object = jsonObject.optJSONObject("musiclists");
			// If "musiclists" is an array or any non-object value, optJSONObject returns null and
			// no item is added.
			if(null != object) {
				MusicParser musicParser = new MusicParser();
				channel.addItem(musicParser.buildMusic(object));
				// The number is set from the item list's size after the add, not from
				// "musiccount".
				channel.setNumber(channel.getItems().size());
			}
		}
		
		return channel;
	}

}
