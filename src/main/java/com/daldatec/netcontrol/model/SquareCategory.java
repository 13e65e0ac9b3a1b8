/*
 * First-level category of the audio square: tag and category identifiers, sort key, date, image, a
 * style number, and the SongTable lists in it. The list is created lazily by addSongTable.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场（一层目录）
 */

public class SquareCategory extends BaseObject {

    /**
     * Null until addSongTable runs.
     */
    public List<SongTable> mSongTableList;

    /** 标签 ID */
    public String mTagId;

    /** 标签名 */
    public String mTagName;
    /**
     * 排序
     */
    public String mSort;

    /**
     * Creates the list on first call, then appends in call order.
     */
    public void addSongTable(SongTable songtable) {
        if (null == mSongTableList) {
            mSongTableList = new ArrayList<SongTable>();
        }
        mSongTableList.add(songtable);
    }

    public String mDate;

    public String mImageurl;

    public String mCategoryid;

    public String mCategoryname;

    public int mStype;

    @Override
    public String toString() {
        // The list is printed through its own toString, which prints each SongTable, or the word
        // null when nothing was added.
        return "SquareCategory [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mTagId="
                + mTagId + ", mTagName=" + mTagName + ", mSort=" + mSort
                + ", mSongTableList=" + mSongTableList + "]";
    }
}
