/*
 * Maps one music record into a SquareMusicItem holding its ids, name, album and singer details,
 * music URL, album image and lyric.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareMusicItem;

import org.json.JSONObject;

public final class SquareMusicItemParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareMusicItem result = new SquareMusicItem();
		result.mId = pObject.optLong("musicid");
		result.mName = pObject.optString("musicname");
		result.mSrc = pObject.optInt("musicsrc", 0);
		// albumid is read as an int while musicid and singeid are read as longs; a missing
		// musicsrc or albumid gives 0.
		result.mAlbumId = pObject.optInt("albumid", 0);
		result.mAlbum = pObject.optString("album");
		result.mSinger = pObject.optString("singer");
		result.mSingeId = pObject.optLong("singeid");
		result.mMusiccurl = pObject.optString("musiccurl");
		result.mAlbumImage = pObject.optString("albumimage");
		// lyric is copied as a plain string; nothing here fetches or parses it.
		result.mLyric = pObject.optString("lyric");
		return result;
	}
	/**
	 * Same mapping as parseObject.
	 */
	private static SquareMusicItem parseMusicItem(JSONObject pObject) {
		SquareMusicItem result = new SquareMusicItem();
		result.mId = pObject.optLong("musicid");
		result.mName = pObject.optString("musicname");
		result.mSrc = pObject.optInt("musicsrc", 0);
		result.mAlbumId = pObject.optInt("albumid", 0);
		result.mAlbum = pObject.optString("album");
		result.mSinger = pObject.optString("singer");
		result.mSingeId = pObject.optLong("singeid");
		result.mMusiccurl = pObject.optString("musiccurl");
		result.mAlbumImage = pObject.optString("albumimage");
		result.mLyric = pObject.optString("lyric");
		
		return result;
	}

}
