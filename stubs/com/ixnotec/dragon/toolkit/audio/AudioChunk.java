/*
 * Stand-in for the toolkit's audio chunk (vendor class, not in the tree): PCM samples (or encoded
 * bytes) with their format and timing.
 */
package com.ixnotec.dragon.toolkit.audio;

public class AudioChunk extends AbstractAudioChunk {
    public final short[] audioShorts;
    public final byte[] audioBytes;

    public AudioChunk(AudioType audioType, short[] audioShorts, long audioTimestamp) {
        this(audioType, audioShorts, null, audioTimestamp);
    }

    public AudioChunk(AudioType audioType, short[] audioShorts) {
        this(audioType, audioShorts, null, 0);
    }

    public AudioChunk(AudioType audioType, short[] audioShorts, TtsMarker[] markers) {
        this(audioType, audioShorts, markers, 0);
    }

    private AudioChunk(AudioType audioType, short[] audioShorts, TtsMarker[] markers, long audioTimestamp) {
        super(audioType, audioType.getDuration(audioShorts), audioTimestamp);
        this.audioShorts = audioShorts;
        this.audioBytes = null;
    }

    /** An encoded chunk; its duration is given in ms. */
    public AudioChunk(AudioType audioType, byte[] audioBytes, int durationMs) {
        super(audioType, durationMs, 0);
        this.audioShorts = null;
        this.audioBytes = audioBytes;
    }

    protected AudioChunk(AudioType audioType, short[] audioShorts, int durationMs, long audioTimestamp) {
        super(audioType, durationMs, audioTimestamp);
        this.audioShorts = audioShorts;
        this.audioBytes = null;
    }
}
