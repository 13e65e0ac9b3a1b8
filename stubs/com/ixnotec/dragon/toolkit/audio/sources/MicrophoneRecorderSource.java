/*
 * Stand-in for the toolkit's mono microphone source (vendor class, not in the tree).
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public class MicrophoneRecorderSource extends MicrophoneRecorderSourceBase<AudioChunk> {
    public MicrophoneRecorderSource(int audioSource, AudioType audioType, int bufferMs, int chunkMs, Handler workerHandler) {
        super(audioSource, audioType, bufferMs, chunkMs, workerHandler);
    }

    public MicrophoneRecorderSource(int audioSource, AudioType audioType, int chunkMs, Handler workerHandler) {
        super(audioSource, audioType, chunkMs, workerHandler);
    }

    @Override
    protected AudioChunk createNewAudioChunk(AudioType audioType, short[] shorts, long timestamp) {
        return new AudioChunk(audioType, shorts, timestamp);
    }
}
