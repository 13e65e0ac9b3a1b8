/*
 * Turns a response that holds one singer under "data" into a Singer, copying ids, names,
 * descriptive text and counters. parseObject and the static buildSinger apply the same
 * key-to-field mapping, so the two stay in line only if they are edited together.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Singer;

import org.json.JSONObject;

/***
 * 歌手信息解析类</br>
 *
 */
public final class SingerParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		Singer singer = new Singer();
		// No "data" key means a Singer with default fields is returned instead of null.
		if(jsonObj.has("data")) {
			JSONObject jsonObject = jsonObj.optJSONObject("data");		
			// The id is read as a long, so ids beyond the int range survive; a missing id gives 0.
			singer.mId = jsonObject.optLong("singerid");	
			singer.mName = jsonObject.optString("singername");		
			// The explicit 0 matches optInt's own default, so an absent source reads as 0 either
			// way.
			singer.mSrc = jsonObject.optInt("singersrc", 0);			
			singer.mGender = jsonObject.optString("gender");			
			singer.mDescription = jsonObject.optString("description");			
			// Key names differ from field names here and below, e.g. "english_name" fills
			// mEnglishName and "logo" fills mLogoUrl.
			singer.mEnglishName = jsonObject.optString("english_name");			
			singer.mLogoUrl = jsonObject.optString("logo");			
			singer.mCategory = jsonObject.optString("category");
			singer.mAlbumsCount = jsonObject.optInt("albums_count");
			singer.mRecommends = jsonObject.optInt("recommends");
			singer.mPlayCount = jsonObject.optInt("play_count");
			singer.mCompany = jsonObject.optString("company");		
		}
		
		return singer;
	}
	
	private static Singer buildSinger(final JSONObject jsonObj) {

		Singer singer = new Singer();
		if(jsonObj.has("data")) {
			JSONObject jsonObject = jsonObj.optJSONObject("data");		
			singer.mId = jsonObject.optLong("singerid");	
			singer.mName = jsonObject.optString("singername");		
			singer.mSrc = jsonObject.optInt("singersrc", 0);			
			singer.mGender = jsonObject.optString("gender");			
			singer.mDescription = jsonObject.optString("description");			
			singer.mEnglishName = jsonObject.optString("english_name");			
			singer.mLogoUrl = jsonObject.optString("logo");			
			singer.mCategory = jsonObject.optString("category");
			singer.mAlbumsCount = jsonObject.optInt("albums_count");
			singer.mRecommends = jsonObject.optInt("recommends");
			singer.mPlayCount = jsonObject.optInt("play_count");
			singer.mCompany = jsonObject.optString("company");		
		}

		return singer;
	}

}
