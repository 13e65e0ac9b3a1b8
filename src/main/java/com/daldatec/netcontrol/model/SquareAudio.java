/*
 * Root object for the audio square response: a return code, a message and one SquareAudioData
 * payload.
 */
package com.daldatec.netcontrol.model;

/**
 * 音乐广场根JSON数据
 */
public class SquareAudio extends BaseObject {

    public String mRetcode = null;
    public String mRetmsg = null;
    public SquareAudioData mData = null;

    /**
     * Creates the payload eagerly, so mData is non-null after construction unless a caller
     * overwrites it.
     */
    public SquareAudio() {
        super();
        mData = new SquareAudioData();
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder()
                .append("SquareAudio [mErrorCode=").append(mErrorCode)
                .append(", mErrorDescription=").append(mErrorDescription);
        // Appends the return code and message to the error fields; the payload is not printed.
        return temp.toString()
                + (", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
    }
}
