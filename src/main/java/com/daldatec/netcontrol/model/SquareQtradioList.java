/*
 * Radio list response: return code and message, a channel id and name, a list of SquareQtradioTag
 * entries and a list of SongTable entries. Both lists are created on their first add. toString
 * prints each non-null list, tags first.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场电台列表
 */
public class SquareQtradioList extends BaseObject {

    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Null until addSquareQtradioTag runs.
     */
    public List<SquareQtradioTag> mTagLists = null;

    /**
     * Holds SongTable entries despite the name; null until addSongTable runs.
     */
    public List<SongTable> mMusicList = null;

    public int mChannelid;

    public String mChannelname;

    /**
     * Creates the tag list on first call, then appends.
     */
    public void addSquareQtradioTag(SquareQtradioTag squareStationTag) {
        if (null == mTagLists)
            mTagLists = new ArrayList<SquareQtradioTag>();
        mTagLists.add(squareStationTag);
    }

    /**
     * Creates the song list on first call, then appends.
     */
    public void addSongTable(SongTable songListItem) {
        if (null == mMusicList)
            mMusicList = new ArrayList<SongTable>();
        mMusicList.add(songListItem);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("SquareNewSongs [mErrorCode=")
                .append(mErrorCode)
                .append(", mErrorDescription=")
                .append(mErrorDescription);
        temp.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
        // Tags are printed first, each by its own toString; the section is skipped when the list
        // is null.
        if (null != mTagLists) {
            temp.append(", mTagLists={");
            for (SquareQtradioTag tagList : mTagLists) {
                temp.append(tagList.toString());
            }
            temp.append("},");
        }
        // In the printed output, this list appears under the label mFocusList.
        if (null != mMusicList) {
            temp.append(", mFocusList={");
            for (SongTable musiclist : mMusicList) {
                temp.append(musiclist.toString());
            }
            temp.append("},");
        }
        return temp.toString();
    }
}
