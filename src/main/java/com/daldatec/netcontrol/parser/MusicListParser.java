/*
 * Parses two response shapes into a MusicList: a bare "songlist" array of tracks, or a list record
 * with id, image, name, count and optional tag and track arrays.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.MusicList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MusicListParser extends JsonParser {
	@Override
	public final MusicList parseObject(JSONObject object) {
		MusicList musicList = new MusicList();
		// is a song list
		if (object.has("songlist")) {
			JSONArray array = object.optJSONArray("songlist");
			musicList.setItems(JsonArrayParser.parseArray(array,
					new MusicParser()));
		} else {
			musicList.mId = object.optLong("listid");
			musicList.mImage = object.optString("listimage");
			musicList.mName = object.optString("listname");
			musicList.mCount = object.optInt("musiccount", 0);
			if (object.has("taglists")) {
				JSONArray array = object.optJSONArray("taglists");
				musicList.setListTags(JsonArrayParser.parseArray(array, new ListTagParser()));
			}
			if (object.has("musiclists")) {
				JSONArray array = object.optJSONArray("musiclists");
				musicList.setItems(JsonArrayParser.parseArray(
						array, new MusicParser()));
			}
		}
		return musicList;
	}
}
