/*
 * Stand-in for the toolkit's audio chunk base (vendor class, not in the tree): the format and the
 * timing of one piece of audio.
 */
package com.ixnotec.dragon.toolkit.audio;

public abstract class AbstractAudioChunk {
    public enum SpeechStatus { UNKNOWN, SPEECH, NO_SPEECH }

    public final AudioType audioType;
    public final long audioTimestamp;
    public final int audioDuration;
    public final long audioEndTimestamp;

    protected AbstractAudioChunk(AudioType audioType, int audioDuration, long audioTimestamp) {
        this.audioType = audioType;
        this.audioDuration = audioDuration;
        this.audioTimestamp = audioTimestamp;
        this.audioEndTimestamp = audioTimestamp + audioDuration;
    }
}
