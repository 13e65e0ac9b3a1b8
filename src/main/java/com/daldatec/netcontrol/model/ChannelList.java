/*
 * Wraps a list of Channel results with BaseObject's error fields. getChannelList replaces a null
 * list with an empty one, and setChannelList stores whatever it is given.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelList extends BaseObject implements Cloneable {

	public List<Channel> mChannels = new ArrayList<Channel>();

	public ChannelList() {

	}

	public List<Channel> getChannelList() {
		if (mChannels == null) {
			mChannels = new ArrayList<Channel>();
		}
		return mChannels;
	}

	public void setChannelList(List<Channel> channels) {
		mChannels = channels;
	}

}
