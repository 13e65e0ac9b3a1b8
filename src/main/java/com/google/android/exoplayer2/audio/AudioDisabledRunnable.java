/*
 * Delivers the disabled event on the dispatcher's handler thread. It calls ensureUpdated on the
 * counters first, so they are brought up to date before onAudioDisabled reads them.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.decoder.DecoderCounters;

class AudioDisabledRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;
    final DecoderCounters counters;

    AudioDisabledRunnable(AudioEventListener.EventDispatcher dispatcher,
                          DecoderCounters counters) {
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    @Override
    public void run() {
        counters.ensureUpdated();
        dispatcher.listener.onAudioDisabled(counters);
    }
}
