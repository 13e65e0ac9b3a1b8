/*
 * Payload of the audio square response: an update stamp, category list, focus song lists and a tag
 * block. Both lists start null and are created by their add methods on first use.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * SquareAudio的data数据
 */
public class SquareAudioData extends BaseObject {
    /**
     * Null until addSquareCategory runs, so an empty response leaves it null rather than empty.
     */
    public List<SquareCategory> mCategoryList;

    public String mUpdated_at;
    public List<SongTable> mFocus_list;
    public SquareAudioTag mTags;

    /**
     * Creates the focus list on first use, then appends in call order.
     */
    public void addSongTable(SongTable songinfo) {
        if (null == mFocus_list)
            mFocus_list = new ArrayList<SongTable>();
        mFocus_list.add(songinfo);
    }

    public void addSquareCategory(SquareCategory category) {
        if (null == mCategoryList)
            mCategoryList = new ArrayList<SquareCategory>();
        mCategoryList.add(category);
    }

    @Override
    public String toString() {
        return "SquareAudioData [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription + ", mUpdated_at="
                + mUpdated_at + "]";
    }

}
