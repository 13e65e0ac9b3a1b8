/*
 * Stand-in for the toolkit's microphone source base (vendor class, not in the tree): records 16-bit
 * PCM with an AudioRecord on a thread of its own and hands each chunk (built by the subclass from the
 * interleaved samples) to RecorderSource.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public abstract class MicrophoneRecorderSourceBase<T extends AbstractAudioChunk> extends RecorderSource<T> {
    private static final int DEFAULT_CHUNK_MS = 100;

    protected int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    protected int channelCount = 1;
    private final int audioSource;
    private final int bufferMs;
    private final int chunkMs;
    private volatile boolean recording;
    private Thread thread;

    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType, int bufferMs, int chunkMs, Handler workerHandler) {
        super(audioType, workerHandler);
        this.audioSource = audioSource;
        this.bufferMs = bufferMs;
        this.chunkMs = chunkMs;
    }

    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType, int chunkMs, Handler workerHandler) {
        this(audioSource, audioType, 4 * chunkMs, chunkMs, workerHandler);
    }

    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType) {
        this(audioSource, audioType, DEFAULT_CHUNK_MS, null);
    }

    public MicrophoneRecorderSourceBase(AudioType audioType, int audioSource, Handler workerHandler) {
        this(audioSource, audioType, DEFAULT_CHUNK_MS, workerHandler);
    }

    public MicrophoneRecorderSourceBase(AudioType audioType, Handler workerHandler) {
        this(MediaRecorder.AudioSource.VOICE_RECOGNITION, audioType, DEFAULT_CHUNK_MS, workerHandler);
    }

    public MicrophoneRecorderSourceBase(AudioType audioType) {
        this(audioType, (Handler) null);
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startRecordingInternal(final AudioType audioType) {
        final int frame = audioType.getSampleCount(chunkMs) * channelCount;
        int minSize = AudioRecord.getMinBufferSize(audioType.frequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(audioSource, audioType.frequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, 2 * channelCount * audioType.getSampleCount(bufferMs)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            return false;
        }
        recording = true;
        thread = new Thread(() -> {
            while (recording) {
                short[] shorts = new short[frame];
                int n = record.read(shorts, 0, frame);
                if (n < 0)
                    break;
                if (n > 0)
                    handleNewAudio(createNewAudioChunk(audioType, n == frame ? shorts : java.util.Arrays.copyOf(shorts, n),
                            SystemClock.uptimeMillis()));
            }
            record.stop();
            record.release();
            handleSourceClosed(!recording);
        }, "MicrophoneRecorder");
        thread.start();
        handleStarted();
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        recording = false;
    }

    protected abstract T createNewAudioChunk(AudioType audioType, short[] shorts, long timestamp);
}
