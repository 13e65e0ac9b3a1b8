/*
 * New songs response: return code, message and a lazily created list of SquareNewSongsInfo groups,
 * each printed in full by toString.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场新歌列表
 */
public class SquareNewSongs extends BaseObject {

    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Null until the first addSquareDailySongsInfo call.
     */
    public List<SquareNewSongsInfo> mSongInfo = null;

    /**
     * Creates the list on first call, then appends groups in call order.
     */
    public void addSquareDailySongsInfo(
            SquareNewSongsInfo squareDailySongsInfoTemp) {
        if (null == mSongInfo)
            mSongInfo = new ArrayList<SquareNewSongsInfo>();
        mSongInfo.add(squareDailySongsInfoTemp);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("SquareNewSongs [mErrorCode=")
                .append(mErrorCode)
                .append(", mErrorDescription=")
                .append(mErrorDescription);
        temp.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
        // The section is left out when the list is null; otherwise each group's toString is
        // concatenated inside braces.
        if (null != mSongInfo) {
            temp.append(", mSongInfo={");
            for (SquareNewSongsInfo squareDailySongsInfo : mSongInfo) {
                temp.append(squareDailySongsInfo.toString());
            }
            temp.append("},");
        }
        return temp.toString();
    }
}
