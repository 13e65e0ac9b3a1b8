/*
 * Stand-in for the synthesizer interface (vendor type, not in the tree): the calls SpeechSynthesizer
 * implements.
 */
package com.iflytek.base.speech.interfaces;

import android.os.Bundle;

public interface ISpeechSynthesizer {
    void speak(String text, Bundle param, ISynthesizerListener listener);
    int stopSpeak(ISynthesizerListener listener);
    int pauseSpeak(ISynthesizerListener listener);
    int resumeSpeak(ISynthesizerListener listener);
    boolean isSpeaking(ISynthesizerListener listener);
}
