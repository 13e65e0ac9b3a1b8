/*
 * Holds a user's friend, follower, subscription, collection and comment counts, all ints starting
 * at zero.
 */
package com.daldatec.netcontrol.model;

/**
 * 用户个人主页的好友数量统计 
 *
 */
public class UserCount extends BaseObject implements Cloneable{
	
	public int mFriendsCount;

	public int mFollowersCount;

	public int mSubscribeCount;

	public int mCollectCount;//收藏条数

	public int mCommentCount;//评论条数
	
	@Override
	public UserCount clone(){
		UserCount o = null;
		try {
			o = (UserCount)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	

	@Override
	public String toString() {
		return "Count [mFriendsCount=" + mFriendsCount + ", mFollowersCount=" + mFollowersCount + ", mSubscribeCount="
				+ mSubscribeCount + ", mCollectCount=" + mCollectCount + ", mCommentCount=" + mCommentCount + "]";
	}
	
	
}
