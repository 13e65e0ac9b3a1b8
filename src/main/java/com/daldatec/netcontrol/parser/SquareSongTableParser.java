/*
 * Maps one song table from ranking and square lists into a SongTable, including its nested
 * "musiclists" array parsed by MusicParser. It fills the same model as SongListParser but reads a
 * different set of keys, so the two parsers cannot be swapped for each other. buildSongTable
 * repeats the same mapping statically.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SongTable;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 歌单解析类</br>
 *
 */
public final class SquareSongTableParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		SongTable songTable = new SongTable();
		// The id comes from "songlistid", not "listid" as in SongListParser; when absent it
		// becomes -1.
		songTable.listId = jsonObj.optLong("songlistid", -1);			
		songTable.listSrc = jsonObj.optInt("listsrc");		
		songTable.listType = jsonObj.optInt("listtype");		
		songTable.tag_id = jsonObj.optInt("tag_id");		
		songTable.listName = jsonObj.optString("listname");		
		songTable.desc = jsonObj.optString("desc");		
		songTable.uid = jsonObj.optInt("uid");		
		songTable.nickname = jsonObj.optString("nickname");		
		songTable.avatar = jsonObj.optString("avatar");		
		songTable.listImage = jsonObj.optString("listimage");		
		songTable.midImage = jsonObj.optString("midimage");		
		// Unlike SongListParser, this sets no stype, focusImage, date, hearcount or commentcount,
		// so those keep the SongTable defaults.
		songTable.musiccount = jsonObj.optInt("musiccount");

		// Music entries are parsed only when the key is present; otherwise mMusic stays
		// unassigned.
		if (jsonObj.has("musiclists")) {
			JSONArray array = jsonObj.optJSONArray("musiclists");
			songTable.mMusic =
					JsonArrayParser.parseArray(array, new MusicParser());
		}

		return songTable;
	}
	
	private static SongTable buildSongTable(JSONObject jsonObj) {

		SongTable songTable = new SongTable();
		songTable.listId = jsonObj.optLong("songlistid", -1);			
		songTable.listSrc = jsonObj.optInt("listsrc");		
		songTable.listType = jsonObj.optInt("listtype");		
		songTable.tag_id = jsonObj.optInt("tag_id");		
		songTable.listName = jsonObj.optString("listname");		
		songTable.desc = jsonObj.optString("desc");		
		songTable.uid = jsonObj.optInt("uid");		
		songTable.nickname = jsonObj.optString("nickname");		
		songTable.avatar = jsonObj.optString("avatar");		
		songTable.listImage = jsonObj.optString("listimage");		
		songTable.midImage = jsonObj.optString("midimage");		
		songTable.musiccount = jsonObj.optInt("musiccount");

		if (jsonObj.has("musiclists")) {
			JSONArray array = jsonObj.optJSONArray("musiclists");
			songTable.mMusic =
					JsonArrayParser.parseArray(array, new MusicParser());
		}

		return songTable;
	}
	
}
