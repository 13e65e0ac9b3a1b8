/*
 * Stand-in for the Aisound output listener (vendor type, not in the tree): audio, progress and engine
 * messages of a local synthesis.
 */
package com.iflytek.yd.speech.aisound;

public interface AisoundListener {
    void onOutPutCallBack(byte[] audioData, int pos);
    void onProcessCallBack(int procBegin);
    void onSendCommandCallBack(int cmd, String params);
}
