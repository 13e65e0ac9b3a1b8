/*
 * Builds a User from a profile object: id, nickname, images, text fields, gender and registration
 * place, then attaches a UserCount parsed from the same object. buildUser is a static copy of the
 * same steps.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.User;
import com.daldatec.netcontrol.model.UserCount;

import org.json.JSONObject;

/**
 * 用户信息解析类</br>
 *
 */
public final class UserParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		User user = new User();
		
		// uid is read as a long here, so ids beyond the int range are kept.
		user.mUserId = jsonObj.optLong("uid");
		user.mNickName = jsonObj.optString("nickname");
		user.mAvatorImage = jsonObj.optString("avatar");
		user.mDescription = jsonObj.optString("desc");
		user.mEmail = jsonObj.optString("email");
		// Keys and fields differ in places, e.g. "bgimage" fills mBackgroud and "avatar" fills
		// mAvatorImage.
		user.mBackgroud = jsonObj.optString("bgimage");
		user.mBirthday = jsonObj.optString("birthday");
		// gender is an int here, while SingerParser reads its gender as a string.
		user.mGender = jsonObj.optInt("gender");
		user.mRegLocation = jsonObj.optString("reglocation");
		UserCountParser userCountParser = new UserCountParser();
		// The counters sit at the top level of this same object, so it is serialized back to text,
		// passed to UserCountParser.parse, and the result is cast to UserCount.
		UserCount count = (UserCount)userCountParser.parse(jsonObj.toString());
		user.mCount = count;
		return user;
	}
	
	private static User buildUser(final JSONObject jsonObj) {
		User user = new User();
		
		user.mUserId = jsonObj.optLong("uid");
		user.mNickName = jsonObj.optString("nickname");
		user.mAvatorImage = jsonObj.optString("avatar");
		user.mDescription = jsonObj.optString("desc");
		user.mEmail = jsonObj.optString("email");
		user.mBackgroud = jsonObj.optString("bgimage");
		user.mBirthday = jsonObj.optString("birthday");
		user.mGender = jsonObj.optInt("gender");
		user.mRegLocation = jsonObj.optString("reglocation");
		UserCountParser userCountParser = new UserCountParser();
		UserCount count = (UserCount)userCountParser.parse(jsonObj.toString());
		user.mCount = count;
		return user;
	}
	

}
