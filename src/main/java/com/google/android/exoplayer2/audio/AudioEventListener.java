/*
 * Defines the callbacks for audio playback events, plus an EventDispatcher that posts each event
 * to a Handler so listener methods run on that handler's thread instead of the caller's. Each
 * dispatch method wraps its arguments in a small Runnable that holds the dispatcher and the
 * values, and that Runnable calls the matching listener method. With no listener, dispatching does
 * nothing.
 */
package com.google.android.exoplayer2.audio;

import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.Assertions;

public interface AudioEventListener {

    void onAudioSessionId(int audioSessionId);

    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onAudioInputFormatChanged(Format format);

    void onAudioDecoderInitialized(String decoderName,
                                   long initializedTimestampMs,
                                   long initializationDurationMs);

    void onAudioEnabled(DecoderCounters counters);

    void onAudioDisabled(DecoderCounters counters);

    final class EventDispatcher {

        private final Handler handler;
        /**
         * Package-private so the event Runnable classes can read it when they run.
         */
        final AudioEventListener listener;

        public EventDispatcher(Handler handler, AudioEventListener listener) {
            // A handler is required only when there is a listener, and checkNotNull rejects a null
            // handler in that case. With no listener the handler stays null, which is why each
            // dispatch method checks listener before posting.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        public void dispatchEnabled(DecoderCounters counters) {
            if (listener != null) {
                handler.post(new AudioEnabledRunnable(this, counters));
            }
        }

        public void dispatchDecoderInitialized(final String decoderName, final long initializedTimestampMs,
                                               final long initializationDurationMs) {

            if (listener != null) {
                handler.post(new DecoderInitializedRunnable(this, decoderName,
                        initializedTimestampMs, initializationDurationMs));
            }
        }

        public void dispatchInputFormatChanged(Format format) {
            if (listener != null) {
                handler.post(new InputFormatChangedRunnable(this, format));
            }
        }

        /**
         * The three values are captured in the Runnable at post time, not read again when it runs.
         */
        public void dispatchUnderrun(final int bufferSize, final long bufferSizeMs,
                                     final long elapsedSinceLastFeedMs) {
            if (listener != null) {
                handler.post(new UnderrunRunnable(this, bufferSize,
                        bufferSizeMs, elapsedSinceLastFeedMs));
            }
        }

        public void dispatchDisabled(DecoderCounters counters) {
            if (listener != null) {
                handler.post(new AudioDisabledRunnable(this, counters));
            }
        }

        public void dispatchSessionId(final int audioSessionId) {
            if (listener != null) {
                handler.post(new SessionIdRunnable(this, audioSessionId));
            }
        }
    }
}
