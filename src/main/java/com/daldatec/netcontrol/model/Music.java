/*
 * Describes one track with its ids, artist, album, links, source codes and file details. Its
 * identity is the pair mSrc and mId, which equals and hashCode both use, while sort order comes
 * from the initial of mNameKey.
 */
package com.daldatec.netcontrol.model;

import com.daldatec.util.NameIndexUtils;

public class Music extends BaseObject implements Cloneable, Comparable<Music> {
	public String mName;
	public long mId;
	public long mSingerId;
	public String mSinger;
	public long mAlbumId;
	public String mAlbum;
	/**
	 * 音乐url
	 */
	public String mUrl;
	/**
	 * 音乐封面url
	 */
	public String mAlbumImage;
	public String mSmallAlbumImage;
	public long mDuration;// 歌曲时长 单位秒
	public long mRemoteId;// 云端音乐id

	public Count mCount;
	public int mSrc;// 数据源
	public int mRemoteSrc;// 云端数据源

	public String mLyric;// 歌词链接

	/**
	 * 音乐源在MUSIC_BOX场合，为其他源的状态
	 * 1：音乐源已有该音乐，且可在MUSIC_BOX中缓存。 2：音乐源没有该音乐，MUSIC_BOX中没有缓存。
	 * 3：音乐名为空，无法连接服务器获取音乐。 4：该歌曲已经在缓存列表中。 5：该歌曲尚未缓存。
	 */
	public int mStatus;

	public String mNameKey;

	public String mLyricText;

	/** 音质品质 extreme,high,lossless,normal */
	public String mQuality = "normal";

	/** 文件路径 **/
	public String mFilePath = "";
	/** 文件大小 **/
	public long mFileSize = 0;

	@Override
	public String toString() {

		return "Music [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mSongId=" + mId + ", mName=" + mName
				+ ", mAlbumId=" + mAlbumId + ", mAlbum=" + mAlbum
				+ ", mSingerId=" + mSingerId + ", mSinger=" + mSinger
				+ ", mUrl=" + mUrl + ", mAlbumImage=" + mAlbumImage
				+ ", Count=" + mCount + "]";
	}

	@Override
	public Music clone() {
		Music clone = null;
		try {
			clone = (Music) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Music song = (Music) o;

		if (mSrc != song.mSrc)
			return false;

		if (mId != song.mId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds mId's high and low halves together and adds mSrc. For mId 5 and mSrc 2 this gives
		// 37*17+5 = 634, then 37*634+2 = 23460.
		int result = 17;
		result = 37 * result + (int) (mId ^ (mId >>> 32));
		result = 37 * result + mSrc;
		return result;
	}

	@Override
	public int compareTo(Music another) {
		// Compares the upper-cased initials from NameIndexUtils.getInitial, so two tracks with the
		// same initial compare as 0 even when equals is false.
		String source = NameIndexUtils.getInitial(mNameKey).toUpperCase();
		String target = NameIndexUtils.getInitial(another.mNameKey)
				.toUpperCase();
		return source.compareTo(target);
	}

}
