package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.AudioFormat;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;

/**
 * Microphone input source which records two channels and outputs deinterleaved
 * {@link MultiChannelAudioChunk}s.
 */
public class StereoMicrophoneRecorderSource extends MicrophoneRecorderSourceBase<MultiChannelAudioChunk> {

    /** Creates an audio source that reads audio from the microphone with the specific capture
     * parameters.
     *
     * @param type the capture parameters.
     */
    public StereoMicrophoneRecorderSource(AudioType type) {
        super(type);
    }

    /** Creates an audio source that reads audio from the microphone with the specific capture
     * parameters.
     *
     * @param bufferSize passed on to the base recorder.
     * @param type the capture parameters.
     */
    public StereoMicrophoneRecorderSource(int bufferSize, AudioType type) {
        super(bufferSize, type);
    }

    /**
     * Creates an audio source that reads audio from the microphone with the specific capture
     * parameters and worker handler.
     *
     * @param type the capture parameters.
     * @param workerHandler the handler on which recording work runs.
     */
    public StereoMicrophoneRecorderSource(AudioType type, Handler workerHandler) {
        super(type, workerHandler);
    }
    
    /**
     * Creates an audio source that reads audio from the microphone with the specific capture
     * parameters and worker handler.
     *
     * @param type the capture parameters.
     * @param bufferSize passed on to the base recorder.
     * @param workerHandler the handler on which recording work runs.
     */
    public StereoMicrophoneRecorderSource(AudioType type, int bufferSize, Handler workerHandler) {
        super(type, bufferSize, workerHandler);
    }

    /**
     * Creates an audio source that reads audio from the microphone with the specific capture
     * parameters and worker handler.
     *
     * @param bufferSize passed on to the base recorder.
     * @param type the capture parameters.
     * @param frameDurationMs passed on to the base recorder.
     * @param workerHandler the handler on which recording work runs.
     */
    public StereoMicrophoneRecorderSource(int bufferSize, AudioType type, int frameDurationMs, Handler workerHandler) {
        super(bufferSize, type, frameDurationMs, workerHandler);
    }

    /**
     * Creates an audio source that reads audio from the microphone with the specific capture
     * parameters and worker handler.
     *
     * @param bufferSize passed on to the base recorder.
     * @param type the capture parameters.
     * @param frameDurationMs passed on to the base recorder.
     * @param maximumInstantLevel passed on to the base recorder.
     * @param workerHandler the handler on which recording work runs.
     */
    public StereoMicrophoneRecorderSource(int bufferSize, AudioType type, int frameDurationMs, int maximumInstantLevel,
            Handler workerHandler) {
        super(bufferSize, type, frameDurationMs, maximumInstantLevel, workerHandler);
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        // These are set before the base start, which presumably reads them to set up capture;
        // changing the order would record in mono.
        this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        this.channelCount = 2;
        return super.startRecordingInternal(audioType);
    }

    @Override
    protected MultiChannelAudioChunk createNewAudioChunk(AudioType audioType, short[] data, long timestamp) {

        short[] outData = new short[data.length];
        // Any trailing samples that do not fill a whole frame (data.length not divisible by
        // channelCount) are left as zeros in outData.
        final int n = data.length / channelCount; // # of samples per channel

        // Convert from interleaved ( L R L R....L R ) to deinterleaved ( L L L .. L R R R ...R )
        for (int i = 0; i < channelCount; i++) {
            for (int j = 0; j < n; j++) {
                // For example, with 2 channels and data L0 R0 L1 R1, n = 2, giving L0 L1 R0 R1:
                // channel i goes to the block that starts at i*n.
                outData[i * n + j] = data[j * channelCount + i];
            }
        }

        // The timestamp argument is not passed to the chunk.
        return new MultiChannelAudioChunk(audioType, outData, channelCount,
                AbstractAudioChunk.SpeechStatus.UNKNOWN);
    }
}
