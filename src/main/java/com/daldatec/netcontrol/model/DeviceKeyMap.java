/*
 * Binds a device key index and tag to the channels assigned to that key. It also keeps a current
 * list id, which starts at INVALID_CURRENT_LIST_ID (-1). Looking up a list id scans the channel
 * list in order. clone gives the copy its own list but shares the Channel objects.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceKeyMap extends BaseObject implements Cloneable {
	/**
	 * Not final, so assigning it changes the starting mCurrentListId only for instances created
	 * afterwards.
	 */
	public static int INVALID_CURRENT_LIST_ID = -1;
	public int mKeyindex = 0;
	public int mDeviceTag = 0;
	public String mDeviceTagName = "";

	public int mCurrentListId = INVALID_CURRENT_LIST_ID;

	public List<Channel> mKeyMusicLists = null;

	public DeviceKeyMap() {
		mKeyMusicLists = new ArrayList<Channel>();
	}

	public int getKeyIndex() {
		return mKeyindex;
	}

	public void setKeyIndex(int index) {
		this.mKeyindex = index;
	}

	public int getDeviceTag() {
		return mDeviceTag;
	}

	public void setDeviceTag(int deviceTag) {
		this.mDeviceTag = deviceTag;
	}

	public String getDeviceTagName() {
		return mDeviceTagName;
	}

	public List<Channel> getKeyMusicLists() {
		return mKeyMusicLists;
	}

	/**
	 * Returns the first channel whose mListId matches, ignoring list source. With channels of ids
	 * 3 and 7 and listId 7, it returns the second one. Returns null for a null or empty list or
	 * when nothing matches.
	 */
	public Channel getMusicListByListId(long listId) {
		if (mKeyMusicLists == null || mKeyMusicLists.size() <= 0) {
			return null;
		}

		Iterator<Channel> iter = mKeyMusicLists.iterator();
		while (iter.hasNext()) {
			Channel list = iter.next();
			if (list.mListId == listId) {
				return list;
			}
		}

		return null;
	}

	/**
	 * Stores the list as it is; with null, lookups return null and getKeyMusicLists returns null.
	 */
	public void setKeyMusicLists(List<Channel> musicList) {
		this.mKeyMusicLists = musicList;
	}

	/**
	 * The copy gets a new list holding the same Channel references, so adding or removing channels
	 * in the copy leaves the original list alone.
	 */
	@Override
	public DeviceKeyMap clone() {
		DeviceKeyMap o = null;
		try {
			o = (DeviceKeyMap) super.clone();

			if (this.mKeyMusicLists != null) {
				List<Channel> items = new ArrayList<Channel>();
				for (Channel item : this.mKeyMusicLists) {
					Channel newItem = item;
					items.add(newItem);
				}
				o.setKeyMusicLists(items);
			}

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			o = null;
		}

		return o;
	}

	@Override
	public String toString() {
		return "BaseObject [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mErrorDescription=" + mErrorDescription + ", mKeyindex="
				+ mKeyindex + ", mDeviceTag=" + mDeviceTag + ", mDeviceTagName="
				+ mDeviceTagName + ", mCurrentListId=" + mCurrentListId + "]";
	}

}
