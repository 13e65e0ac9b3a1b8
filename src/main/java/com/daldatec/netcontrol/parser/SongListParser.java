/*
 * Maps one song list JSON object, read at its top level, into a SongTable, then turns its
 * "musiclists" array into music entries through JsonArrayParser and MusicParser. The static
 * buildSongList keeps the same mapping. SquareAudioListParser uses this class for each entry of
 * its "lists" array.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单信息解析类</br>
 */
public final class SongListParser extends JsonParser {
		@Override
		public final BaseObject parseObject(final JSONObject jsonObj) {

			SongTable songTable = new SongTable();
			// A missing "listid" gives -1 instead of 0, so an absent id stays distinct from a real
			// id of 0.
			songTable.listId = jsonObj.optLong("listid",-1);
			songTable.listSrc = jsonObj.optInt("listsrc");
			songTable.listName = jsonObj.optString("listname");
			songTable.listImage = jsonObj.optString("listimage");
			songTable.midImage = jsonObj.optString("midimage");
			songTable.focusImage = jsonObj.optString("focusimage");
			songTable.desc = jsonObj.optString("desc");
			songTable.tag_id = jsonObj.optInt("tag_id");
			songTable.listType = jsonObj.optInt("listtype");
			songTable.date = jsonObj.optString("date");
			// uid is read as an int here, whereas UserParser reads "uid" as a long.
			songTable.uid = jsonObj.optInt("uid");
			songTable.nickname = jsonObj.optString("nickname");
			songTable.musiccount = jsonObj.optInt("musiccount");
			songTable.hearcount = jsonObj.optInt("hearcount");
			songTable.commentcount = jsonObj.optInt("commentcount");
			songTable.avatar = jsonObj.optString("avatar");
			// stype is set to 1 for every list parsed here rather than read from the JSON;
			// SquareSongTableParser does not set it.
			songTable.stype = 1;
			// When the key is absent mMusic is not assigned at all and keeps whatever value a new
			// SongTable starts with.
			if (jsonObj.has("musiclists")) {
				JSONArray array = jsonObj.optJSONArray("musiclists");
				songTable.mMusic = JsonArrayParser.parseArray(array, new MusicParser());
			}
			return songTable;

		}

		private static SongTable buildSongList(JSONObject jsonObj) {
			SongTable songTable = new SongTable();
			songTable.listId = jsonObj.optLong("listid",-1);
			songTable.listSrc = jsonObj.optInt("listsrc");
			songTable.listName = jsonObj.optString("listname");
			songTable.listImage = jsonObj.optString("listimage");
			songTable.midImage = jsonObj.optString("midimage");
			songTable.focusImage = jsonObj.optString("focusimage");
			songTable.desc = jsonObj.optString("desc");
			songTable.tag_id = jsonObj.optInt("tag_id");
			songTable.listType = jsonObj.optInt("listtype");
			songTable.date = jsonObj.optString("date");
			songTable.uid = jsonObj.optInt("uid");
			songTable.nickname = jsonObj.optString("nickname");
			songTable.musiccount = jsonObj.optInt("musiccount");
			songTable.hearcount = jsonObj.optInt("hearcount");
			songTable.commentcount = jsonObj.optInt("commentcount");
			songTable.avatar = jsonObj.optString("avatar");
			songTable.stype = 1;
			if (jsonObj.has("musiclists")) {
				JSONArray array = jsonObj.optJSONArray("musiclists");
				songTable.mMusic = JsonArrayParser.parseArray(array, new MusicParser());
			}
			return songTable;
		}
	}
