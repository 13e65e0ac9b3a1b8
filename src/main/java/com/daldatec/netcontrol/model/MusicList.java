/*
 * Holds one song list's id, name, cover, count, tags and tracks.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class MusicList extends BaseObject {
	/**
	 * 歌单id，如果为歌单简单列表，则为歌单id，在歌单中按特地分类显示时为分类名称
	 * 
	 */
	public long mId;
	/**
	 * 歌单名称，如果为歌单简单列表，则为歌单名称，在歌单中按特地分类显示时也为分类名称
	 */
	public String mName;
	/**
	 * 歌单封面url地址，可能为空
	 */
	public String mImage;
	/**
	 * 本歌单包含的歌曲列表条目数
	 */
	public int mCount;

	/**
	 * 本歌单包含的标签
	 */
	public List<ListTag> mListTags = new ArrayList<ListTag>();
	/**
	 * Starts empty. Both add methods recreate their list if a setter left it null, while the
	 * getters return whatever is stored, null included.
	 */
	public List<Music> mItems = new ArrayList<Music>();

	public void addListTag(ListTag listTag) {
		if (mListTags == null)
			mListTags = new ArrayList<ListTag>();

		mListTags.add(listTag);

	}

	public List<ListTag> getListTags() {
		return mListTags;
	}

	public void setListTags(List<ListTag> listTags) {
		this.mListTags = listTags;
	}

	public void addItem(Music songDetail) {
		if (mItems == null)
			mItems = new ArrayList<Music>();

		mItems.add(songDetail);
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		this.mItems = items;
	}

	/**
	 * Returns the mCount field as stored; no method here updates it when items are added.
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * mItems is printed through the list's own toString, which for the standard lists prints each
	 * Music through its toString.
	 */
	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListId=" + mId + ", mListName="
				+ mName + ", mListImage=" + mImage + ", mCount=" + mCount
				+ ", mItems=" + mItems + "]";
	}

}
