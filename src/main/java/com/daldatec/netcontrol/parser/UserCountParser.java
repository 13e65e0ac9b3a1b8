/*
 * Copies a user's five counters into a UserCount, each read with optInt so that a missing counter
 * is 0. UserParser feeds it the same JSON it reads the profile from.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.UserCount;

import org.json.JSONObject;

/**
 * 用户统计信息解析类</br>
 *
 */
public final class UserCountParser extends JsonParser{

	@Override
	public final BaseObject parseObject(JSONObject jsonObj) {
		UserCount userCount= new UserCount();
		
		userCount.mCommentCount = jsonObj.optInt("commentcount");
		// Field and key differ here: "lovecount" fills mCollectCount.
		userCount.mCollectCount = jsonObj.optInt("lovecount");
		userCount.mFriendsCount = jsonObj.optInt("friendscount");
		userCount.mFollowersCount = jsonObj.optInt("followerscount");
		userCount.mSubscribeCount = jsonObj.optInt("subscribecount");
		
		return userCount;
	}
	
	private static UserCount buildUserCount(JSONObject jsonObj) {
		UserCount userCount= new UserCount();
		
		userCount.mCommentCount = jsonObj.optInt("commentcount");
		userCount.mCollectCount = jsonObj.optInt("lovecount");
		userCount.mFriendsCount = jsonObj.optInt("friendscount");
		userCount.mFollowersCount = jsonObj.optInt("followerscount");
		userCount.mSubscribeCount = jsonObj.optInt("subscribecount");
		
		return userCount;
	}

}
