/*
 * Records 16 kHz PCM through a native recorder, polling it on the starting thread's looper and
 * passing each chunk on through handleNewAudio. startRecordingInternal creates and starts one
 * recorder and schedules a poller at half the buffer length. The poller drains all available
 * chunks, signals handleStarted on the first one, and reschedules itself while recording.
 * stopRecordingInternal flushes the remaining chunks, stops and releases the recorder, resets the
 * flags and signals that the source closed. Clearing the recorder makes any pending poller's
 * identity check fail, so that poller exits.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * RecorderSource implementation for native recording.
 */
final class NativeRecorderSource extends RecorderSource<AudioChunk>
{
    private final NativeAudio nativeAudio;

    /**
     * Non-null only between a successful start and stop; the poller compares its captured recorder
     * against this field to know whether it is still current.
     */
    NativeAudio.Recorder recorder;
    boolean recording;
    boolean sourceStarted;

    /**
     * Construct a NativeRecorderSource object.
     * 
     * @param audioType - Defines audio codec
     * @param nativeAudio - The native audio object, used to construct the NativeRecorder
     * @param handler - Handler to trigger events on
     */
    NativeRecorderSource(AudioType audioType, NativeAudio nativeAudio, Handler handler)
    {
        super(audioType, handler);
        this.nativeAudio = nativeAudio;
    }

    @Override
    protected final boolean isCodecSupported(AudioType audioType)
    {
        return (audioType.encoding == AudioType.Encoding.PCM_16 && audioType.frequency == 16000);
    }

    @Override
    protected final boolean startRecordingInternal(final AudioType audioType)
    {
        // Only one recorder may be active per source; a second start fails until stop clears it.
        if (recorder != null)
        {
            Logger.error(this, "Recorder already active");
            return (false);
        }
        else
        {
            // The captured reference ties this poller to this recorder, so a poller from an
            // earlier start exits once the field changes.
            final NativeAudio.Recorder activeRecorder = recorder = nativeAudio.createRecorder(audioType.frequency);
            if (recorder == null)
            {
                return (false);
            }
            final int bufferSizeMs = recorder.getBufferSizeMs();
            // Binds to the calling thread's Looper, so polling and handleNewAudio run on the
            // thread that started recording.
            final Handler h = new Handler();

            recorder.start();

            // This runnable polls for new audio data every half-buffer length and sends
            // new audio chunks up the chain, as long as this recorder is still the active one.
            h.postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    // Each poll reads repeatedly until no chunk is ready, so a backlog is
                    // delivered in one pass.
                    while (activeRecorder == recorder)
                    {
                        AudioChunk chunk = recorder.read();
                        if (chunk != null)
                        {
                            if (!sourceStarted)
                            {
                                sourceStarted = true;
                                handleStarted();
                            }
                            handleNewAudio(chunk);
                        }
                        else
                        {
                            if (recording)
                            {
                                // With a 400 ms buffer this polls every 200 ms; once recording is
                                // cleared, no further poll is scheduled.
                                h.postDelayed(this, bufferSizeMs / 2);
                            }
                            break;
                        }
                    }
                }
            }, bufferSizeMs / 2);

            // Set after scheduling; the first poll runs later, so it already sees true.
            recording = true;
            return (true);
        }
    }

    @Override
    protected final void stopRecordingInternal()
    {
        if (recording)
        {
            // Flush remaining buffers one last time
            AudioChunk chunk = null;
            // Reads until empty before stopping, so audio captured since the last poll is still
            // delivered.
            do
            {
                chunk = recorder.read();
                if (chunk != null)
                {
                    handleNewAudio(chunk);
                }
            }
            while (chunk != null);

            recorder.stop();
            recorder.release();
            recorder = null;
            recording = false;
            // Reset so that the next recording fires handleStarted again on its first chunk.
            sourceStarted = false;

            handleSourceClosed();
        }
    }
}
