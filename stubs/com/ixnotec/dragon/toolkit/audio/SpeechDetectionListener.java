/*
 * Stand-in for the toolkit's speech detection callback (vendor interface, not in the tree).
 */
package com.ixnotec.dragon.toolkit.audio;

public interface SpeechDetectionListener {
    void onStartOfSpeech();

    void onEndOfSpeech();
}
