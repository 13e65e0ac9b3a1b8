/*
 * Stand-in for the toolkit's audio format descriptor (vendor class, not in the tree): encoding and
 * sample rate (and, for SSE-processed audio, the SSE configuration VoCon reads), with the
 * sample/duration arithmetic its callers use.
 */
package com.ixnotec.dragon.toolkit.audio;

public final class AudioType {
    public enum Encoding { PCM_16, SPEEX, OPUS, UNKNOWN }

    public static final AudioType PCM_16k = new AudioType(Encoding.PCM_16, 16000);
    public static final AudioType PCM_22k = new AudioType(Encoding.PCM_16, 22050);
    public static final AudioType PCM_48k = new AudioType(Encoding.PCM_16, 48000);
    public static final AudioType SPEEX_WB = new AudioType(Encoding.SPEEX, 16000);
    public static final AudioType UNKNOWN = new AudioType(Encoding.UNKNOWN, 0);

    public final Encoding encoding;
    public final int frequency;
    public final byte[] sse;

    public AudioType(Encoding encoding, int frequency) {
        this(encoding, frequency, null);
    }

    public AudioType(Encoding encoding, int frequency, byte[] sse) {
        this.encoding = encoding;
        this.frequency = frequency;
        this.sse = sse;
    }

    /** Duration in ms of the given PCM samples. */
    public int getDuration(short[] samples) {
        return frequency == 0 ? 0 : (int) (samples.length * 1000L / frequency);
    }

    /** Number of samples in the given duration in ms. */
    public int getSampleCount(int durationMs) {
        return (int) (durationMs * (long) frequency / 1000);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioType && ((AudioType) o).encoding == encoding && ((AudioType) o).frequency == frequency;
    }

    @Override
    public int hashCode() {
        return encoding.hashCode() * 31 + frequency;
    }

    @Override
    public String toString() {
        return encoding + "/" + frequency;
    }
}
