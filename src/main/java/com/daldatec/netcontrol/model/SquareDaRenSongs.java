/*
 * List of recommended SongTable entries plus a return code and message. toString prints every
 * entry, so output length grows with the list.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场达人推荐列表
 */
public class SquareDaRenSongs extends BaseObject {

    public List<SongTable> mLists = null;

    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Creates the list on first call, then appends.
     */
    public void addSongTable(SongTable songinfo) {
        if (null == mLists)
            mLists = new ArrayList<SongTable>();
        mLists.add(songinfo);
    }

    @Override
    public String toString() {
        // The header text is shared with other list classes, so log lines from this class start
        // the same way as theirs.
        StringBuilder temp = new StringBuilder();
        temp.append("SquareNewSongs [mErrorCode=")
                .append(mErrorCode)
                .append(", mErrorDescription=")
                .append(mErrorDescription);
        temp.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
        // The song section is omitted entirely when the list is null; with entries A and B it
        // reads ", mSongInfo={AB},".
        if (null != mLists) {
            temp.append(", mSongInfo={");
            for (SongTable squareDailySongsInfo : mLists) {
                temp.append(squareDailySongsInfo.toString());
            }
            temp.append("},");
        }
        return temp.toString();
    }
}
