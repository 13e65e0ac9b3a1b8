/*
 * Runs on the dispatcher's handler and passes the counters to the listener's onAudioEnabled.
 * Unlike the disabled path, it does not call ensureUpdated first.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.decoder.DecoderCounters;

class AudioEnabledRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;

    final DecoderCounters counters;

    AudioEnabledRunnable(AudioEventListener.EventDispatcher dispatcher, DecoderCounters counters) {
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    @Override
    public void run() {
        dispatcher.listener.onAudioEnabled(counters);
    }
}
