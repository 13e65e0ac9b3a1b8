/*
 * Stand-in for the toolkit's multi-channel chunk (vendor class, not in the tree): the samples of
 * channelCount channels one channel after another in audioShorts.
 */
package com.ixnotec.dragon.toolkit.audio;

public class MultiChannelAudioChunk extends AudioChunk {
    public final int channelCount;

    public MultiChannelAudioChunk(AudioType audioType, short[] planarShorts, int channelCount, SpeechStatus status) {
        this(audioType, planarShorts, channelCount, 0L);
    }

    public MultiChannelAudioChunk(AudioType audioType, short[] planarShorts, int channelCount, long timestamp) {
        super(audioType, planarShorts, audioType.getDuration(planarShorts) / Math.max(channelCount, 1), timestamp);
        this.channelCount = channelCount;
    }

    /** Joins one chunk per channel; the first gives the timing. */
    public MultiChannelAudioChunk(AudioChunk... channels) {
        this(channels[0].audioType, join(channels), channels.length, channels[0].audioTimestamp);
    }

    private static short[] join(AudioChunk[] channels) {
        int n = channels[0].audioShorts.length;
        short[] out = new short[n * channels.length];
        for (int i = 0; i < channels.length; i++)
            System.arraycopy(channels[i].audioShorts, 0, out, i * n, n);
        return out;
    }

    /** The samples of one channel as a chunk of their own. */
    public AudioChunk getChannel(int channel) {
        int n = audioShorts.length / channelCount;
        short[] out = new short[n];
        System.arraycopy(audioShorts, channel * n, out, 0, n);
        return new AudioChunk(audioType, out, audioTimestamp);
    }
}
