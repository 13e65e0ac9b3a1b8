/*
 * Wraps a plain list of SongTable entries that grows through addSongTable, which creates the list
 * on first call.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场的相关列表
 */
public class SquareAudioList extends BaseObject {

    /**
     * Stays null when nothing was added; readers must null-check.
     */
    public List<SongTable> mLists = null;

    public void addSongTable(SongTable songinfo) {
        if (null == mLists)
            mLists = new ArrayList<SongTable>();
        mLists.add(songinfo);
    }

    @Override
    public String toString() {
        return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + "]";
    }

}
