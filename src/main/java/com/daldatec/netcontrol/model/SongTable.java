/*
 * Holds one song list or album entry together with its owner details, play counters and an
 * optional list of Music tracks. Scalar fields are public and also reachable through getter and
 * setter pairs, so a parser or caller can fill them either way. The track list stays null until
 * addMusic or setmMusic is called, and getMusic returns whatever reference is current. The
 * nickname and avatar fields start as empty strings rather than null. toString prints the
 * inherited error fields plus a few identifying fields, and never walks the track list.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场音乐
 */
public class SongTable extends BaseObject {

    public long listId;
    public int listSrc;
    public String listName;
    public String listImage;
    public String midImage;
    public String focusImage;
    public String desc;
    public int tag_id;
    public int listType;
    public String date;
    public long uid;
    /**
     * Defaults to an empty string, so reads are non-null unless a caller explicitly stores null
     * through setNickname or the public field.
     */
    public String nickname = "";
    public int musiccount;
    public int hearcount;
    public int commentcount;
    public String soundurl;
    public String duration;
    /**
     * Same empty-string default as nickname; setAvatar can still overwrite it with null.
     */
    public String avatar = "";
    public int sharecount;
    public int lovecount;
    public int musicSrc;
    public long albumid;
    public String update;
    public long sort;
    public int stype;
    public int lastDataId;

    /**
     * Lazily created: null until the first addMusic call or an explicit setmMusic, so readers must
     * null-check.
     */
    public List<Music> mMusic = null;

    /**
     * 当前音频列表的标识：专辑
     */
    public final static int TYPE_ALBUM = 2;
    /**
     * 当前音频列表的标识：节目单
     */
    public final static int TYPE_PROGRAME = 1;

    /**
     * Creates an ArrayList on first use and then appends, so two calls on a fresh object give a
     * two-element list; duplicates are not filtered.
     */
    public void addMusic(Music m) {
        if (null == mMusic) {
            mMusic = new ArrayList<Music>();
        }
        mMusic.add(m);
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

    public String getMidImage() {
        return midImage;
    }

    public String getFocusImage() {
        return focusImage;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public void setMidImage(String midImage) {
        this.midImage = midImage;
    }

    public void setFocusImage(String focusImage) {
        this.focusImage = focusImage;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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

    public String getSoundurl() {
        return soundurl;
    }

    public void setSoundurl(String soundurl) {
        this.soundurl = soundurl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getSharecount() {
        return sharecount;
    }

    public void setSharecount(int sharecount) {
        this.sharecount = sharecount;
    }

    public int getLovecount() {
        return lovecount;
    }

    public void setLovecount(int lovecount) {
        this.lovecount = lovecount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMusicSrc() {
        return musicSrc;
    }

    public void setMusicSrc(int musicSrc) {
        this.musicSrc = musicSrc;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getLastDataId() {
        return lastDataId;
    }

    public void setLastDataId(int lastDataId) {
        this.lastDataId = lastDataId;
    }

    /**
     * Returns the live list reference, or null if no track was ever added; changes made through it
     * affect this object.
     */
    public List<Music> getMusic() {
        return mMusic;
    }

    /**
     * Replaces the list reference rather than copying it, so a later addMusic appends into the
     * caller's list; passing null resets the lazy state.
     */
    public void setmMusic(List<Music> mMusic) {
        this.mMusic = mMusic;
    }

    @Override
    public String toString() {
        // Only the name, id, date, image and description are printed besides the inherited error
        // fields; counters, owner data and tracks are left out to keep log lines short.
        return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mListName=" + listName + ", mListId=" + listId
                + ", mDate=" + date + ", mListImage=" + listImage
                + ", mDescription=" + desc + "]";
    }

}
