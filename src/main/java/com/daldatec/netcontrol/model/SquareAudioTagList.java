/*
 * Root object for the tag list response: a flat list of all SongTable entries, a list of tag
 * categories, and the return code and message. Both lists are created on their first add.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 音乐广场根目录
 */
public class SquareAudioTagList extends BaseObject {

    public List<SongTable> mAll_ists = null;

    public List<SquareAudioTagCategory> mCategoryLists = null;

    /**
     * Creates the all-lists collection on first call, then appends in order.
     */
    public void addAll_ists(SongTable songListItem) {
        if (null == mAll_ists)
            mAll_ists = new ArrayList<SongTable>();
        mAll_ists.add(songListItem);
    }

    /**
     * Same lazy creation for the category collection.
     */
    public void addCategoryLists(
            SquareAudioTagCategory squareAudioTagCategoryItem) {
        if (null == mCategoryLists)
            mCategoryLists = new ArrayList<SquareAudioTagCategory>();
        mCategoryLists.add(squareAudioTagCategoryItem);
    }

    /**
     * Returns the all-lists collection directly; null when addAll_ists was never called.
     */
    public List<SongTable> getSongTableList() {
        return mAll_ists;
    }

    @Override
    public String toString() {
        return "SquareListDetail [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + "]";
    }

    /**
     * The return code and message are not included in toString, so they must be logged separately.
     */
    public String mRetcode = null;

    public String mRetmsg = null;

}
