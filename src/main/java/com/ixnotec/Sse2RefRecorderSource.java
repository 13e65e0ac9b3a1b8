/*
 * Records interleaved three-channel microphone audio and splits each buffer into per-channel
 * chunks bundled as a MultiChannelAudioChunk. startRecordingInternal sets the channel
 * configuration and count before the base class starts recording. createNewAudioChunk then
 * de-interleaves each buffer and stamps all three channels with one running timestamp.
 */
package com.ixnotec;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSourceBase;

public class Sse2RefRecorderSource extends MicrophoneRecorderSourceBase<MultiChannelAudioChunk> {
    /**
     * Running timestamp shared by all channels; 0 means no chunk has been created yet.
     */
    private long timestamps = 0;

    public Sse2RefRecorderSource(int gain, AudioType audioType) {
        super(gain, audioType);
    }

    public Sse2RefRecorderSource(int gain, AudioType audioType, int bufferSize, int audioChunkDurationMilis, Handler handler) {
        super(gain, audioType, bufferSize, audioChunkDurationMilis, handler);
    }

    public Sse2RefRecorderSource(int gain, AudioType audioType, int audioChunkDurationMilis, Handler handler) {
        super(gain, audioType, audioChunkDurationMilis, handler);
    }

    public Sse2RefRecorderSource(AudioType audioType) {
        super(audioType);
    }

    public Sse2RefRecorderSource(AudioType audioType, int gain, Handler handler) {
        super(audioType, gain, handler);
    }

    public Sse2RefRecorderSource(AudioType audioType, Handler handler) {
        super(audioType, handler);
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        // Assigned before calling the base method so that recording starts with three channels.
        channelConfig = -2147483641;
        channelCount = 3;
        return super.startRecordingInternal(audioType);
    }

    @Override
    protected MultiChannelAudioChunk createNewAudioChunk(AudioType audioType, short[] shorts, long timestamp) {
        // Frame i holds samples 3i, 3i+1 and 3i+2, e.g. 480 shorts give 160 per channel; any
        // remainder that is not a whole frame is ignored.
        short[] ch1 = new short[shorts.length / channelCount];
        short[] ch2 = new short[shorts.length / channelCount];
        short[] ch3 = new short[shorts.length / channelCount];
        for (int i = 0; i < shorts.length / channelCount; i++) {
            ch1[i] = shorts[channelCount * i];
            ch2[i] = shorts[channelCount * i + 1];
            ch3[i] = shorts[channelCount * i + 2];
        }
        // The first chunk takes the recorder's timestamp. Each later chunk adds the duration of
        // its own channel samples, e.g. 20 ms chunks starting at 1000 give 1020 next.
        if (timestamps == 0) {
            timestamps = timestamp;
        } else {
            timestamps += audioType.getDuration(ch3);
        }
        AudioChunk chunk1 = new AudioChunk(audioType, ch1, timestamps);
        AudioChunk chunk2 = new AudioChunk(audioType, ch2, timestamps);
        AudioChunk chunk3 = new AudioChunk(audioType, ch3, timestamps);
        // The third channel's chunk is passed first, followed by the first and second.
        MultiChannelAudioChunk multiChannelAudioChunk = new  MultiChannelAudioChunk(chunk3, chunk1, chunk2);
        return multiChannelAudioChunk;
    }
}
