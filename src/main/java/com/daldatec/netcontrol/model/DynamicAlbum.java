/*
 * Carries one album entry: list, uploader, counter and single-track fields, plus nested albums of
 * the same type and an optional music list. Getters and setters expose the private fields
 * directly, except that the date is stored raw and formatted only when read.
 */
package com.daldatec.netcontrol.model;

import com.daldatec.netcontrol.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicAlbum extends BaseObject {

	private static final long serialVersionUID = 6222793637717068293L;
	private int listId;
	private String listName;
	private int listSrc;
	private String listImage;
	private int tagId;
	private int listType;
	private String date;
	private String desc;
	private String nickName;
	private int uid;
	private String avatar;
	private int musicCount;
	private int loveCount;
	private int commenCount;
	private int shareCount;
	private int hearCount;
	private int musicId;
	private String musicSrc;
	private String musicName;
	private String duration;
	private String musicUrl;
	/**
	 * Starts empty, but setAlbumArrays can replace it with any list, including null.
	 */
	private ArrayList<DynamicAlbum> mAlbumArrays = new ArrayList<DynamicAlbum>();

	/**
	 * Stays null until addMusic or setmMusic runs, so callers of getmMusic must handle null.
	 */
	public List<Music> mMusic = null;

	public ArrayList<DynamicAlbum> getAlbumArrays() {
		return mAlbumArrays;
	}

	public void setAlbumArrays(ArrayList<DynamicAlbum> albumArrays) {
		this.mAlbumArrays = albumArrays;
	}

	/**
	 * Creates the list on first use, so adding works whether or not setmMusic was called. A list
	 * passed in through setmMusic is appended to directly.
	 */
	public void addMusic(Music music) {
		if (mMusic == null)
			mMusic = new ArrayList<Music>();

		mMusic.add(music);
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<Music> getmMusic() {
		return mMusic;
	}

	public void setmMusic(List<Music> mMusic) {
		this.mMusic = mMusic;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public int getListSrc() {
		return listSrc;
	}

	public void setListSrc(int listSrc) {
		this.listSrc = listSrc;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getMusicCount() {
		return musicCount;
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}

	public int getCommenCount() {
		return commenCount;
	}

	public void setCommenCount(int commenCount) {
		this.commenCount = commenCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getHearCount() {
		return hearCount;
	}

	public void setHearCount(int hearCount) {
		this.hearCount = hearCount;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMusicSrc() {
		return musicSrc;
	}

	public void setMusicSrc(String musicSrc) {
		this.musicSrc = musicSrc;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Parses the stored string as a decimal long and passes it, with the yyyy-MM-dd pattern, to
	 * DateUtils.formatTime. A null or non-numeric value, such as text this getter already
	 * formatted, throws NumberFormatException.
	 */
	public String getDate() {
		return DateUtils
				.formatTime(Long.parseLong(date), "yyyy-MM-dd");
	}

	/**
	 * Stores the value unparsed, so the numeric check happens only when getDate runs.
	 */
	public void setDate(String date) {
		this.date = date;
	}

}
