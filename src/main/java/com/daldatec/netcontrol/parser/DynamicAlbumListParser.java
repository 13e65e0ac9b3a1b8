/*
 * Reads the "albumlists" array of a response into one DynamicAlbum that acts as a container. Each
 * element becomes its own DynamicAlbum with list metadata and counters, appended to the
 * container's album list in array order.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DynamicAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pasar 动态专辑列表
 */
public final class DynamicAlbumListParser extends JsonParser<DynamicAlbum> {
	
	@Override
	public DynamicAlbum parseObject(JSONObject object) {
		return parseFromJson(object);
	}	

	private static DynamicAlbum parseFromJson(JSONObject object) {		
		DynamicAlbum dynamic = new DynamicAlbum();
		
		// optJSONArray returns null when the key is missing or is not an array, so the container
		// comes back with no albums added.
		JSONArray ja = object.optJSONArray("albumlists");
		if(ja != null){
			for(int i=0;i<ja.length();i++){
				DynamicAlbum album = new DynamicAlbum();
				JSONObject obj = ja.optJSONObject(i);	
				
				album.setListId(obj.optInt("listid"));
				album.setNickName(obj.optString("nickname"));
				album.setAvatar(obj.optString("avatar"));
				album.setListType(obj.optInt("type"));
				album.setTagId(obj.optInt("tag_id"));
				
				album.setListName(obj.optString("listname"));
				album.setListImage(obj.optString("listimage"));
				album.setMusicCount(obj.optInt("musiccount"));
				album.setHearCount(obj.optInt("hearcount"));
				album.setShareCount(obj.optInt("sharecount"));
				
				// The "commentcount" value goes to setCommenCount; any missing numeric key
				// defaults to 0 through optInt.
				album.setCommenCount(obj.optInt("commentcount"));
				album.setLoveCount(obj.optInt("lovecount"));
				album.setDate(obj.optString("date"));
				dynamic.getAlbumArrays().add(album);
			}
			return dynamic;
		}else{
			return dynamic;
		}		
	}
}
