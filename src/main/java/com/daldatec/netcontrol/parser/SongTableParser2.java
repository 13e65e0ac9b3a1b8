/*
 * Builds a SongTable from one list entry of a Qtradio response. It copies the id, source, name,
 * images, description, tag and type. When "musiclists" is a JSON object, it attaches that single
 * music entry via MusicParser.buildMusic.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;

import org.json.JSONObject;

public final class SongTableParser2 extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static SongTable buildFromJson(JSONObject jsonObject) {
		SongTable item = new SongTable();
		// A missing listid yields -1, matching ChannelParser.
		item.listId = jsonObject.optLong("listid", -1);
		item.listSrc = jsonObject.optInt("listsrc");
		item.listName = jsonObject.optString("listname");
		item.listImage = jsonObject.optString("listimage");
		item.midImage = jsonObject.optString("midimage");
		item.desc = jsonObject.optString("desc");
		item.tag_id = jsonObject.optInt("tag_id");
		item.listType = jsonObject.optInt("listtype");
		if (jsonObject.has("musiclists")) {
			JSONObject object = jsonObject.optJSONObject("musiclists");
			if (null != object) {
				MusicParser parser = new MusicParser();
				item.addMusic(parser.buildMusic(object));
				// The count is fixed at 1 because exactly one music object was just added. Any
				// "musiccount" key in the JSON is ignored.
				item.setMusiccount(1);
			}
		}
		return item;
	}

}
