/*
 * Gathers a login result: the user, the bound devices and the user's channels. The constructor
 * fills all three with empty objects, so a fresh instance returns no null from its getters; only
 * the setters can put null back.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录相关信息
 */
public class LoginUserDetail extends BaseObject {
	/** 用户信息 */
	public User mUser;
	/** 绑定的设备列表 */
	public List<DaldatecDevice> mBindedDevices = null;
	/** 创建的频道列表 */
	public List<Channel> mChannelList = null;

	public LoginUserDetail() {
		mChannelList = new ArrayList<Channel>();
		mBindedDevices = new ArrayList<DaldatecDevice>();
		mUser = new User();
	}

	public User getUser() {
		return mUser;
	}

	/**
	 * Rebuilds the list when a setter left it null, then appends. A list given to setBindedDevices
	 * is appended to directly, and addChannel follows the same rule.
	 */
	public void addBindedDevice(DaldatecDevice song) {
		if (mBindedDevices == null)
			mBindedDevices = new ArrayList<DaldatecDevice>();

		mBindedDevices.add(song);
	}

	public List<DaldatecDevice> getBindedDevices() {
		return mBindedDevices;
	}

	public void setBindedDevices(List<DaldatecDevice> bindedDevices) {
		this.mBindedDevices = bindedDevices;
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
		// A null list is left out of the text entirely. The entries of a non-null list are joined
		// without any separator.
		if (mBindedDevices != null) {
			b.append(", mBindedDevices={");
			for (DaldatecDevice song : mBindedDevices) {
				b.append(song.toString());
			}
			b.append("},");
		}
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
