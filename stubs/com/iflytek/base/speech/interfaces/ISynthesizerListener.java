/*
 * Stand-in for the synthesizer listener interface (vendor type, not in the tree): the playback events
 * SpeechSynthesizer reports (SpeechSynthesizerExt implements it).
 */
package com.iflytek.base.speech.interfaces;

public interface ISynthesizerListener {
    void onPlayBeginCallBack();
    void onPlayPauseCallBack();
    void onPlayResumeCallBack();
    void onProgressCallBack(int pos);
    void onPlayCompletedCallBack(int errorCode);
    void onInterruptedCallback();
}
