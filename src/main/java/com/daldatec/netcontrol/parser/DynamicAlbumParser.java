/*
 * Collects the tracks of one dynamic album from the response's "listinfo" array. Each element
 * becomes a DynamicAlbum carrying the music id, name, URL, description, duration text and
 * counters, and is added in order to a container DynamicAlbum that is returned.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DynamicAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pasar 动态专辑
 */
public final class DynamicAlbumParser extends JsonParser<DynamicAlbum>  {
	
	@Override
	public DynamicAlbum parseObject(JSONObject object) {
		return parseFromJson(object);
	}	

	private static DynamicAlbum parseFromJson(JSONObject object) {		
		DynamicAlbum dynamic = new DynamicAlbum();
		// Without a "listinfo" array the container is returned empty; both branches return the
		// same object.
		JSONArray ja = object.optJSONArray("listinfo");
		if(ja != null){
			for(int i=0;i<ja.length();i++){
				DynamicAlbum album = new DynamicAlbum();
				JSONObject obj = ja.optJSONObject(i);	
				
				album.setMusicId(obj.optInt("musicid"));
				album.setNickName(obj.optString("nickname"));
				album.setAvatar(obj.optString("avatar"));
				album.setListType(obj.optInt("type"));
				album.setMusicName(obj.optString("musicname"));
				
				album.setListImage(obj.optString("listimage"));
				album.setDesc(obj.optString("desc"));
				album.setMusicUrl(obj.optString("musicurl"));
				// Duration is kept as the raw string here, whereas MusicParser2 converts it to
				// milliseconds.
				album.setDuration(obj.optString("duration"));
				album.setHearCount(obj.optInt("hearcount"));
				
				album.setShareCount(obj.optInt("sharecount"));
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
