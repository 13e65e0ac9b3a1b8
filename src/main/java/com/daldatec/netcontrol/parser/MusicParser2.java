/*
 * Reads a single track from the response's "data" object into a Music instance, copying ids,
 * names, source, album, singer, URL, lyrics and images. Without "data" the result is null.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.util.StringHelper;

import org.json.JSONObject;

public final class MusicParser2 extends JsonParser<Music> {
	
	@Override
	public Music parseObject(JSONObject object) {
		return parseFromJson(object);
	}
	
    /**
     * 根据给定的json对象生成Music实例，解析失败时返回null
     * @param object 包含Music数据的json对象
     * @return 生成的Music实例
     */
    private static Music parseFromJson(JSONObject object) {
        Music music = null;
        if(object.has("data")){
        	JSONObject data =object.optJSONObject("data");
	        try {
	        	Music parsed = new Music();
	            parsed.mId = data.optLong("musicid");
	            parsed.mName = data.optString("musicname");
	            parsed.mSrc = data.optInt("musicsrc", 0);
	            parsed.mAlbumId = data.optInt("albumid", 0);
	            parsed.mAlbum = data.optString("album");
	            parsed.mSinger = data.optString("singer");
	            parsed.mSingerId = data.optInt("singerid", 0);
	            parsed.mUrl = data.optString("musicurl");
	            // parseDuration turns the duration text into a number, which is multiplied by
	            // 1000L, so a parsed value of 215 becomes 215000; the long literal keeps the
	            // product in long arithmetic.
	            long duration = StringHelper.parseDuration(data.optString("duration")) * 1000L;
	            parsed.mDuration = duration;
                parsed.mAlbumImage = data.optString("albumimage");
                parsed.mSmallAlbumImage = data.optString("logo");
	            parsed.mLyric = data.optString("lyric");
                parsed.mLyricText = data.optString("lyric_text");
                // music is assigned only after every field is set, so an exception thrown midway,
                // for example when "data" is not an object, leaves the result null instead of half
                // filled.
                music = parsed;
	        } catch (Exception e) {
	        }
        }
        return music;
    }
}
