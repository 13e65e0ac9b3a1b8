/*
 * Holds a user's bound devices and followed channels, and the constructor creates both lists. The
 * add methods recreate a list only if a setter stored null. The getters and setters hand over the
 * list references themselves, so changes made on either side show in this object.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class UserSongListDetail extends BaseObject {
	

	/**
	 * 用户关联绑定的设备
	 */
	public List<DaldatecDevice> mBindedDevices = null;

	/**
	 * 歌单关注的专辑信息
	 */
	public List<Channel> mChannelList = null;

	public UserSongListDetail() {
		mChannelList = new ArrayList<Channel>();
		mBindedDevices = new ArrayList<DaldatecDevice>();
	}
	
	public void addBindedDevice(DaldatecDevice device) {
		if (mBindedDevices == null) {
			mBindedDevices = new ArrayList<DaldatecDevice>();
		}
		mBindedDevices.add(device);
	}
	
	public List<DaldatecDevice> getBindedDevices() {
		return mBindedDevices;
	}


	public void setBindedDevices(List<DaldatecDevice> mBindedDevices) {
		this.mBindedDevices = mBindedDevices;
	}
	

	
	public void addChannel(Channel channel) {
		if(mChannelList == null) {
			mChannelList = new ArrayList<Channel>();
		}
		mChannelList.add(channel);
	}

	
	public List<Channel> getChannelList() {
		return mChannelList;
	}

	
	public void setChannelList(List<Channel> mChannelList) {
		this.mChannelList = mChannelList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("UserSongListDetail [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		// Non-null lists always print, even empty ones: a fresh object gives mBindedDevices={},,
		// mChannelList={},] after the error fields. The doubled comma comes from each section's
		// closing "}," followed by the next section's ", " prefix.
		if (mBindedDevices != null) {
			sb.append(", mBindedDevices={");
			for (DaldatecDevice device : mBindedDevices) {
				sb.append(device.toString());
			}
			sb.append("},");
		}
		
		if (mChannelList != null) {
			sb.append(", mChannelList={");
			for (Channel channel : mChannelList) {
				sb.append(channel.toString());
			}
			sb.append("},");
		}
		
		sb.append("]");
		return sb.toString();
	}

	
}
