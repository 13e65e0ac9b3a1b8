/*
 * More song lists response: a list count, return code, message and a lazily created SongTable
 * list.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场更多歌单
 */
public class SquareMoreSongs extends BaseObject {

    /**
     * Stored as given; not derived from the list, so it can differ from its size.
     */
    public int mListcount;

    public String mRetcode = null;

    public String mRetmsg = null;

    public List<SongTable> mSongTableList = null;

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
        return "SquareListDetail [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mListcount="
                + mListcount + "]";
    }

}
