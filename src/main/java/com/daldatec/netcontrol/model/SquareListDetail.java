/*
 * Second-level detail of an audio square list: the list's own descriptive fields, owner details,
 * counters, and the Music tracks in it. Fields are public and also exposed through getter and
 * setter pairs. The track list is created on first addMusicList and stays null otherwise. Unlike
 * SongTable, no string field has a default value, so avatar and nickname start as null.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场列表详情(二层目录)
 */
public class SquareListDetail extends BaseObject {
    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Null until the first addMusicList call.
     */
    public List<Music> mMusicList = null;

    /**
     * Creates the list on first call, then appends in order without filtering duplicates.
     */
    public void addMusicList(Music musicListItem) {
        if (null == mMusicList)
            mMusicList = new ArrayList<Music>();
        mMusicList.add(musicListItem);
    }

    /**
     * Returns the live list, or null when no track was added.
     */
    public List<Music> getMusicList() {
        return mMusicList;
    }

    /**
     * No empty-string default here, unlike SongTable.avatar, so readers must handle null.
     */
    public String avatar;
    public long listId;
    public int listSrc;
    public String listName;
    public String listImage;
    public String desc;
    public int tag_id;
    public int listType;
    public String date;
    /**
     * An int, while SongTable.uid is a long; copying across needs a narrowing cast, and a value
     * such as 3000000000 would not fit.
     */
    public int uid;
    /**
     * Starts null, unlike SongTable.nickname, which starts empty.
     */
    public String nickname;
    public int musiccount;
    public int hearcount;
    public int commentcount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMusiccount() {
        return musiccount;
    }

    public void setMusiccount(int musiccount) {
        this.musiccount = musiccount;
    }

    public int getHearcount() {
        return hearcount;
    }

    public void setHearcount(int hearcount) {
        this.hearcount = hearcount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    @Override
    public String toString() {
        // Prints identifying fields only; counters, owner data and tracks are left out.
        return "SquareListDetail [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mListName="
                + listName + ", mListId=" + listId + ", mDate=" + date
                + ", mListImage=" + listImage + ", mDescription=" + desc + "]";
    }
}
