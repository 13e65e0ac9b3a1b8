/*
 * Holds the decoder name and both timing values captured at dispatch, and passes them unchanged to
 * onAudioDecoderInitialized when the dispatcher's handler runs it. The listener is read from the
 * dispatcher at run time.
 */
package com.google.android.exoplayer2.audio;

class DecoderInitializedRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;

    final String decoderName;

    final long initializedTimestampMs;

    final long initializationDurationMs;

    DecoderInitializedRunnable(AudioEventListener.EventDispatcher dispatcher, String decoderName,
                               long initializedTimestampMs, long initializationDurationMs) {
        this.dispatcher = dispatcher;
        this.decoderName = decoderName;
        this.initializedTimestampMs = initializedTimestampMs;
        this.initializationDurationMs = initializationDurationMs;
    }

    @Override
    public void run() {
        dispatcher.listener.onAudioDecoderInitialized(decoderName,
                initializedTimestampMs,
                initializationDurationMs);
    }
}
