/*
 * Reads the single "url" key of a response into a BaseUrl; through optString a missing key gives
 * an empty mUrl, not null.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.BaseUrl;

import org.json.JSONObject;

/***
 * BaseUrl相关类解析类</br>
 *
 */
public final class BaseUrlParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		
		BaseUrl baseUrl = new BaseUrl();
		
		baseUrl.mUrl = jsonObj.optString("url");
		
		return baseUrl;
	}
	
	private static BaseUrl buildBaseUrl(JSONObject jsonObj) {
		BaseUrl baseUrl = new BaseUrl();
		
		baseUrl.mUrl = jsonObj.optString("url");
		
		return baseUrl;
	}

}
