/*
 * Builds a Music from one track object. The static buildMusic lets callers do this without a
 * parser instance, and parseObject simply delegates to it.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.Count;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.util.StringHelper;

import org.json.JSONObject;

public final class MusicParser extends JsonParser {
	@Override
	public final Music parseObject(JSONObject object) {
		return buildMusic(object);
	}

	public static Music buildMusic(JSONObject object) {
		Music music = new Music();
		music.mId = object.optLong("musicid");
		music.mName = object.optString("musicname");
		music.mSrc = object.optInt("musicsrc", 0);
		music.mAlbumId = object.optInt("albumid", 0);
		music.mAlbum = object.optString("album");
		music.mSinger = object.optString("singer");
		music.mSingerId = object.optInt("singerid", 0);
		music.mUrl = object.optString("musicurl");

		// duration arrives in seconds, stored in milliseconds
		String durationStr = object.optString("duration");
		// If parseDuration yields 215, then 215000 is stored; the long literal keeps the product
		// in 64-bit arithmetic.
		music.mDuration = StringHelper.parseDuration(durationStr) * 1000L;

		music.mAlbumImage = object.optString("albumimage");
		music.mSmallAlbumImage = object.optString("logo");
		music.mLyric = object.optString("lyric");
		music.mLyricText = object.optString("lyric_text");
		music.mStatus = object.optInt("list_valid", 0);

		// The whole track object is serialized again and run through CountParser.parse, so the
		// counters come from the same JSON; the cast is needed because the raw parser type returns
		// BaseObject.
		CountParser itemParser = new CountParser();
		music.mCount = (Count) itemParser.parse(object.toString());
		return music;
	}
}
