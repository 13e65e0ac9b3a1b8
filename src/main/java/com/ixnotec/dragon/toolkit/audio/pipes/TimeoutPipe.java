package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

/**
 * TimeoutPipe notifies its listener once the duration of buffered audio reaches the given timeout.
 *
 * @param <T>
 *            AudioChunk type.
 */
public class TimeoutPipe<T extends AudioChunk> extends BufferingPipe<T> {

    /**
     * Pipe listener
     */
    public interface Listener {
        /**
         * Listener for timeout event.
         */
        void onTimeout();
    }

    private final int timeoutMs;
    private final Listener listener;

    private int bufferedMs;

    private boolean timedOut;

    /**
     * Constructor
     *
     * @param timeoutMs
     *            timeout period
     * @param listener
     *            timeout listener
     */
    public TimeoutPipe(int timeoutMs, Listener listener) {
        ArgumentChecks.checkArgument("timeoutMs", "greater than 0", timeoutMs > 0);
        ArgumentChecks.checkArgNotNull("listener", listener);

        this.timeoutMs = timeoutMs;
        this.listener = listener;
    }

    /** {@inheritDoc} **/
    @Override
    protected void onChunkBuffered(T chunk) {
        super.onChunkBuffered(chunk);

        // Durations add up in milliseconds; for example, chunks of 20 ms against a 100 ms timeout
        // fire on the fifth chunk.
        bufferedMs += chunk.audioDuration;

        // The flag makes the listener fire at most once per connected source, however much audio
        // arrives after the threshold.
        if (bufferedMs >= timeoutMs && !timedOut) {
            timedOut = true;
            listener.onTimeout();
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void connectAudioSource(AudioSource<T> source) {
        // Counters are reset before connecting, so a new source starts its timeout from zero.
        bufferedMs = 0;
        timedOut = false;
        super.connectAudioSource(source);
    }
}
