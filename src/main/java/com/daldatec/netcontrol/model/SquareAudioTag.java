/*
 * Tag block of the audio square: a lazily created list of tag items plus a separately stored tag
 * count.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * SquareAudioData的tags数据
 */
public class SquareAudioTag extends BaseObject {

    public List<SquareAudioTagListItem> mSquareAudioTagList = null;

    /**
     * Creates the list on first call, then appends; it does not touch tagcount.
     */
    public void addSquareAudioTagListItem(
            SquareAudioTagListItem squareAudioTagListItem) {
        if (null == mSquareAudioTagList)
            mSquareAudioTagList = new ArrayList<SquareAudioTagListItem>();
        mSquareAudioTagList.add(squareAudioTagListItem);
    }

    /**
     * Set independently of the list, so it can differ from the number of items actually added.
     */
    public int tagcount;

    @Override
    public String toString() {
        return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", tagcount=" + tagcount + "]";
    }

}
