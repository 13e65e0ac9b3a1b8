/*
 * One tag category of the audio square: its id, name and the SongTable lists filed under it. The
 * list is created lazily by either getItems or addListItem.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场，标签分类
 */
public class SquareAudioTagCategory extends BaseObject {

    @Override
    public String toString() {
        return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", tag_id=" + tag_id + ", tagname="
                + tagname + "]";
    }

    public long tag_id;
    public String tagname;

    /**
     * Unlike most getters in this package, this one creates an empty list when none exists, so
     * callers always get a non-null, mutable list.
     */
    public List<SongTable> getItems() {
        if (null == mLists) {
            mLists = new ArrayList<SongTable>();
        }
        return mLists;
    }

    public List<SongTable> mLists = null;

    /**
     * Appends to the same list getItems hands out, so items added here are visible through earlier
     * getItems results.
     */
    public void addListItem(SongTable songListItem) {
        if (null == mLists)
            mLists = new ArrayList<SongTable>();
        mLists.add(songListItem);
    }

}
