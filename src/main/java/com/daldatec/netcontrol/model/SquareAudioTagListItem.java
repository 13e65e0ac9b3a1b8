/*
 * Single tag entry with an id, title and image address, printed by toString.
 */
package com.daldatec.netcontrol.model;

/**
 * booklist的列表
 */
public class SquareAudioTagListItem extends BaseObject {

    @Override
    public String toString() {
        return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", tagId=" + tagId + ", title=" + title
                + ", image_url=" + image_url + "]";
    }

    /**
     * A long here, while SongTable.tag_id is an int, so copying between them needs a cast.
     */
    public long tagId;
    public String title;
    public String image_url;

}
