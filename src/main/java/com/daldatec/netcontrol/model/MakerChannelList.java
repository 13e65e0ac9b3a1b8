/*
 * Holds a user's channels along with friend, follower and love counts that start at 0. The
 * constructor creates the channel list, and addChannel rebuilds it if setChannelList left it null.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户能够创建频道列表
 */
public class MakerChannelList extends BaseObject {
	public List<Channel> mChannelList = null;
	public int mFriendsCount = 0;
	public int mFollowersCount = 0;
	public int mLoveCount = 0;

	public MakerChannelList() {

		mChannelList = new ArrayList<Channel>();

	}

	public void addChannel(Channel channel) {
		if (mChannelList == null)

			mChannelList = new ArrayList<Channel>();

		mChannelList.add(channel);
	}

	public List<Channel> getChannelList() {
		return mChannelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.mChannelList = channelList;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("UserSongListDetail [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);

		// A null list is left out of the text. Each channel adds its own toString, with no
		// separator between channels.
		if (mChannelList != null) {
			b.append(", mChannelList={");
			for (Channel channel : mChannelList) {
				b.append(channel.toString());
			}
			b.append("},");
		}
		b.append("]");
		return b.toString();
	}
}
