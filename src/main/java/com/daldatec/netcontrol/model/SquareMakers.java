/*
 * Maker's home page data: return code and message, friend, follower and like counts, and the
 * maker's SongTable lists. The list is created on the first addSongTableList call.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场制作人主页数据
 */
public class SquareMakers extends BaseObject {

    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Null until something is added; getSongTableList passes that null through.
     */
    public List<SongTable> mSongTableList = null;

    public int mFriendscount;

    public int mFollowerscount;

    public int mLovecount;

    /**
     * Creates the list on first call, then appends.
     */
    public void addSongTableList(SongTable songtaltetemp) {
        if (null == mSongTableList)
            mSongTableList = new ArrayList<SongTable>();
        mSongTableList.add(songtaltetemp);
    }

    public List<SongTable> getSongTableList() {
        return mSongTableList;
    }

    @Override
    public String toString() {
        // Prints the three counters, but not the list or the return code.
        return "SquareListDetail [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription
                + ", friendscount=" + mFriendscount + ", followerscount="
                + mFollowerscount + ", lovecount=" + mLovecount + "]";
    }
}
