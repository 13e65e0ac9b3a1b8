/*
 * Captures the buffer size, its length in milliseconds and the time since the last feed when
 * dispatchUnderrun is called. It passes all three, in that order, to onAudioUnderrun on the
 * handler thread.
 */
package com.google.android.exoplayer2.audio;

class UnderrunRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;

    final int bufferSize;

    final long bufferSizeMs;

    final long elapsedSinceLastFeedMs;

    UnderrunRunnable(AudioEventListener.EventDispatcher dispatcher, int bufferSize,
                     long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this.dispatcher = dispatcher;
        this.bufferSize = bufferSize;
        this.bufferSizeMs = bufferSizeMs;
        this.elapsedSinceLastFeedMs = elapsedSinceLastFeedMs;
    }

    @Override
    public void run() {
        dispatcher.listener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }
}
