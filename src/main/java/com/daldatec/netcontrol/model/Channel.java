/*
 * Holds one channel's metadata, music items, tags and a Count of counters, on top of BaseObject's
 * error fields. Two channels are equal when they have the same list id and list source, whatever
 * their names or items. The item and tag lists are rebuilt as empty lists if they were set to
 * null. clone copies the item list and the Count but shares the Music objects and the tag list.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * this contains the logical information of a channel.
 */
public class Channel extends BaseObject implements Cloneable {

	public String mListName = "";
	public long mListId;
	public int mListSrc;

	public String mListImage;
	public String mMidImage;
	public String mDescription;
	public int mListType;
	public int mTagId;
	public long mCreateUid;
	public String mCreateName = "";
	public String mAvatar = "";

	/**
	 * Anything zero or below is stored as 0: setNumber(-3) stores 0 and setNumber(12) stores 12.
	 */
	public void setNumber(int number) {
		if (number <= 0) {
			this.mMusicCount = 0;
		} else {
			this.mMusicCount = number;
		}
	}

	public void setUpdateDate(String mUpdateDate) {
		this.mUpdateDate = mUpdateDate;
	}

	public String getUpdateDate() {
		return mUpdateDate;
	}

	public int mMusicCount;
	public String mUpdateDate;

	public List<Music> mItems = new ArrayList<Music>();
	public List<ListTag> mTags = new ArrayList<ListTag>();
	public Count mCount = new Count();

	/**
	 * Recreates the list if setItems(null) cleared it, so adding never throws for a null list.
	 */
	public void addItem(Music musicInfo) {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}

		mItems.add(musicInfo);
	}

	/**
	 * Returns the live list, so a caller's changes alter this channel.
	 */
	public List<Music> getItems() {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}

		return mItems;
	}

	/**
	 * Stores the caller's list as it is, null included; getItems and addItem cope with null later.
	 */
	public void setItems(List<Music> items) {
		mItems = items;
	}

	public void addTag(ListTag listTagInfo) {
		if (mTags == null) {
			mTags = new ArrayList<ListTag>();
		}

		mTags.add(listTagInfo);
	}

	public List<ListTag> getTags() {
		if (mTags == null) {
			mTags = new ArrayList<ListTag>();
		}

		return mTags;
	}

	public void setTags(List<ListTag> tags) {
		mTags = tags;
	}

	public String getListName() {
		return mListName;
	}

	public void setListName(String value) {
		this.mListName = value;
	}

	public long getListId() {
		return mListId;
	}

	public void setListId(long mListId) {
		this.mListId = mListId;
	}

	public int getListSrc() {
		return mListSrc;
	}

	public void setListSrc(int mListSrc) {
		this.mListSrc = mListSrc;
	}

	public String getListImage() {
		return mListImage;
	}

	public void setListImage(String mListImage) {
		this.mListImage = mListImage;
	}

	public String getMidImage() {
		return mMidImage;
	}

	public void setMidImage(String mListImage) {
		this.mMidImage = mListImage;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mListDescription) {
		this.mDescription = mListDescription;
	}

	public int getListType() {
		return mListType;
	}

	public void setListType(int mCategory) {
		this.mListType = mCategory;
	}

	public int getNumber() {
		return mMusicCount;
	}

	public void setTagId(int mTagId) {
		this.mTagId = mTagId;
	}

	public int getTagId() {
		return mTagId;
	}

	public void setCreateUid(long mCreateUid) {
		this.mCreateUid = mCreateUid;
	}

	public long getCreateUid() {
		return mCreateUid;
	}

	public void setCreateName(String mCreateName) {
		this.mCreateName = mCreateName;
	}

	public String getCreateName() {
		return mCreateName;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getAvatar() {
		return mAvatar;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// Channel.
		if (getClass() != obj.getClass())
			return false;
		Channel other = (Channel) obj;
		if (mListId != other.mListId)
			return false;
		if (mListSrc != other.mListSrc)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 37;
		int result = 17;
		// The long id is folded into an int. For example, id 5 and source 2 give 37*17+5=634, then
		// 37*634+2=23460.
		result = prime * result + (int) (mListId ^ (mListId >>> 32));
		result = prime * result + mListSrc;
		return result;
	}

	/**
	 * super.clone copies every field shallowly. The item list is then replaced with a new list of
	 * the same Music references, and the Count is cloned on its own. mTags is not replaced, so the
	 * clone and the original share one tag list. Returns null if cloning throws.
	 */
	@Override
	public Channel clone() {
		Channel o = null;
		try {
			o = (Channel) super.clone();

			if (this.mItems != null) {
				List<Music> items = new ArrayList<Music>();
				for (Music item : this.mItems) {
					Music newItem = item;
					items.add(newItem);
				}
				o.setItems(items);
			}
			if (this.mCount != null) {
				Count count = this.mCount.clone();
				o.mCount = count;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			o = null;
		}

		return o;
	}

	@Override
	public String toString() {
		return "Channel [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mListName=" + mListName + ", mListId=" + mListId
				+ ", mUpdateDate=" + mUpdateDate + ", mListImage="
				+ mListImage + ", mDescription=" + mDescription
				+ ", mCount=" + mCount + ", mMusicCount="
				+ mMusicCount + ", mItems=" + mItems + "] " + ", mAvatar=" + mAvatar+ ", mCreateName=" + mCreateName;
	}

}
