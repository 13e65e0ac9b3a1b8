/*
 * One new songs group: a language label and its SongTable lists, which are created on the first
 * addSongTable call.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 新歌速递数据
 */
public class SquareNewSongsInfo extends BaseObject {

    public String mLanguage;
    public List<SongTable> mLists;

    public void addSongTable(SongTable songListItem) {
        if (null == mLists)
            mLists = new ArrayList<SongTable>();
        mLists.add(songListItem);
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, or as null when empty.
        return "SquareNewSongsInfo [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mLanguage="
                + mLanguage + ", mLists=" + mLists + "]";
    }
}
