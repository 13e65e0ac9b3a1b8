/*
 * Simulates a microphone by emitting a zero-filled 320-sample PCM_16k chunk every 100 ms once
 * recording starts. The loop stops only after stopRecordingInternal sets a flag the next tick
 * checks.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Used to mock a phone's microphone; produces silent audio chunks.
 */
public class RecorderSourceImpersonator extends RecorderSource<AudioChunk> {

    boolean stopRequested;

    boolean active;

    /** Create an impersonating recorder like the one used for a phone. */
    public RecorderSourceImpersonator(AudioType audioType) {
        // Passing a non-null handler stops the base class from creating its own worker thread. The
        // new Handler uses the looper of the constructing thread, so recording tasks run there.
        super(audioType, new Handler());
    }

    /** @see RecorderSource#startRecordingInternal(AudioType) */
    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        if (audioType.equals(AudioType.PCM_16k)) {
            this.active = true;
            this.stopRequested = false;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, new short[320]);
                    handleNewAudio(chunk);
                    // The stop flag is checked only after the chunk above is handed over, so one
                    // more silent chunk follows each stop request before the source closes.
                    if (stopRequested) {
                        stopRequested = false;
                        active = false;
                        handleSourceClosed();
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);

            return true;
        }
        // False makes the base class close the source and report onError.
        return false;
    }

    /** @see RecorderSource#stopRecordingInternal() */
    @Override
    protected void stopRecordingInternal() {
        this.stopRequested = true;
    }

    /** @see AudioSource#isActive() */
    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.equals(AudioType.PCM_16k);
    }
}
